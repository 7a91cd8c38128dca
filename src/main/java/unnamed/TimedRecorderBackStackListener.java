/*
 * Reacts to each back-stack change while the set-timer fragment exists: a range with both times
 * positive becomes a new timer task, a rejected task shows an error dialog, and the switch button
 * follows whether the form is showing or leaving. The form's timers are reset on every such
 * change, after being read.
 */
package unnamed;

import android.app.FragmentManager;

import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.TimedRecorderActivity;

public class TimedRecorderBackStackListener implements FragmentManager.OnBackStackChangedListener {

    final TimedRecorderActivity activity;

    public TimedRecorderBackStackListener(TimedRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        if(TimedRecorderActivity.getSetTimerFragment(activity) != null) {
            long startTime = TimedRecorderActivity.getSetTimerFragment(activity).getStartTime();
            long endTime = TimedRecorderActivity.getSetTimerFragment(activity).getEndTime();
            // A task is added only if both times are above zero; a zero start, for instance, skips
            // it.
            if(startTime > 0 && endTime > 0) {
                try {
                    TimedRecorderActivity.getTimerFragment(activity).addTimerTask(startTime,endTime, TimedRecorderActivity.getCurrentInstance(activity));
                }catch (MessageException e) {
                    TimedRecorderActivity.showErrorDialogFor(activity, e.getMessageId());
                }
            }
            // The switch is disabled while the set-timer form is shown and enabled again while it
            // is being removed.
            if (TimedRecorderActivity.getSetTimerFragment(activity).isAdded()) {
                TimedRecorderActivity.setSwitchButtonEnabled(activity, false);
            } else if(TimedRecorderActivity.getSetTimerFragment(activity).isRemoving()) {
                TimedRecorderActivity.setSwitchButtonEnabled(activity, true);
            }
            TimedRecorderActivity.getSetTimerFragment(activity).resetTimers();
        }
    }
}
