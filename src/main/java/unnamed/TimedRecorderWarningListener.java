/*
 * OK button handler for the timed recorder warning; it only logs a line and starts nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;

class TimedRecorderWarningListener implements DialogInterface.OnClickListener {

	final RecorderActions owner;

	TimedRecorderWarningListener(RecorderActions owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.i("TAG", "Please stop the timed recorder first.");
	}

}
