/*
 * Drives timed recording from the switch button: turning it on starts the scheduled timers, opens
 * the timer fragment and marks the activity running; turning it off stops the recording service,
 * clears fragments, marks it not running and stops the timers. The switch state is saved to
 * default shared preferences.
 */
package unnamed;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;

import com.cyvelix.asl.autoVoiceRecorder.R;
import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.TimedRecorderActivity;
import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.service.TimedRecordingService;

public class TimedRecordingFragment extends MainActivityHolder {

    public static final String IS_TIMED_REC_STOPPED = "isTimedRecorderStopped";

    private AlarmScheduler alarm;
    /**
     * Starts the timed recording timer.
     */
    @SuppressWarnings("deprecation")
    private void startTimedRecorder() {
        if(alarm == null) {
            alarm = new AlarmScheduler(getMainActivity());
        }
        alarm.startScheduleTimers();
    }

    private void stopTimedRecorder() {
        // alarm is created only by startTimedRecorder, so this needs an earlier start in the same
        // fragment instance.
        alarm.stopScheduledTimers();
    }

    @OnClickAction(id = R.id.switchBtn)
    public void startTimedRecording(View view) {
        TimedRecorderActivity activity = (TimedRecorderActivity) getMainActivity();
        // The stored flag is the inverse of the switch: checked saves false.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(IS_TIMED_REC_STOPPED, !((Switch) view).isChecked()).apply();
        if(((Switch) view).isChecked()){
            startTimedRecorder();
            activity.openTimerFragment();
            activity.setIsRunning(true);
        } else {
            RecorderUtils.stopService(getMainActivity(), TimedRecordingService.class);
            activity.clearFragments();
            activity.setIsRunning(false);
            stopTimedRecorder();
        }
    }

}
