/*
 * Dialog click handler that pops the fragment back stack for any button, but only while the
 * activity has a timer fragment; otherwise the click does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.TimedRecorderActivity;

public class PopBackStackClickListener implements DialogInterface.OnClickListener {

    final TimedRecorderActivity activity;

    public PopBackStackClickListener(TimedRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(TimedRecorderActivity.getTimerFragment(activity) != null) {
            activity.getFragmentManager().popBackStack();
        }
    }
}
