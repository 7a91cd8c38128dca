package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.cyvelix.asl.autoVoiceRecorder.R;
import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.service.TimedRecordingService;

/**
 * Broadcast receiver for handling low battery. Detects if the battery level is less than 3,
 * pops the proper message and stops the service.
 */
public class LowBatteryReceiver extends BroadcastReceiver {

    final TimedRecordingService service;

    public LowBatteryReceiver(TimedRecordingService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Raw level, not divided by EXTRA_SCALE. A missing extra defaults to 0 and therefore stops
        // the service.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        if (level < 3) {
            RecorderUtils.showPopUpMsg(R.string.lowBatteryNotification,
                    context);
            // The service is stopped only below level 3; at 3 or above nothing happens.
            service.stopSelf();
        }
    }
}
