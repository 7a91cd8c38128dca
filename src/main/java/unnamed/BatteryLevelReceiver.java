/*
 * Watches battery broadcasts for the call recording service and, once the reported level is below
 * 3, shows a low battery message and stops that service.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.cyvelix.asl.autoVoiceRecorder.R;
import com.cyvelix.asl.autoVoiceRecorder.processrecording.ProcessRecordingService;

public class BatteryLevelReceiver extends BroadcastReceiver {

	final ProcessRecordingService service;

	public BatteryLevelReceiver(ProcessRecordingService service){
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The raw level is used without scaling; a missing extra reads as 0 and so also stops the
		// service.
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		if(level < 3){
			RecorderUtils.showPopUpMsg(R.string.lowBatteryNotification, context);
			service.stopSelf();
		}
	}
}
