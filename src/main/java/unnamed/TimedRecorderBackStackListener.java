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
        // Runs on every back stack change, whether the change is a push or a pop.
        if(TimedRecorderActivity.getTimerFragment(activity) != null) {
            long startTime = TimedRecorderActivity.getTimerFragment(activity).getStartTime();
            long endTime = TimedRecorderActivity.getTimerFragment(activity).getEndTime();
            // A task is added only when both times are set to positive values.
            if(startTime > 0 && endTime > 0) {
                try {
                    TimedRecorderActivity.getTaskScheduler(activity).addTimerTask(startTime,endTime, TimedRecorderActivity.getTaskOption(activity));
                }catch (MessageException e) {
                    // Scheduling errors are shown as a message rather than thrown.
                    TimedRecorderActivity.showMessage(activity, e.getMessageId());
                }
            }
            // The task list is hidden while the timer fragment is shown and reappears while it is
            // being removed.
            if (TimedRecorderActivity.getTimerFragment(activity).isAdded()) {
                TimedRecorderActivity.setTaskListVisible(activity, false);
            } else if(TimedRecorderActivity.getTimerFragment(activity).isRemoving()) {
                TimedRecorderActivity.setTaskListVisible(activity, true);
            }
            // The times are cleared so the same pair is not added again on the next back stack
            // change.
            TimedRecorderActivity.getTimerFragment(activity).resetTimers();
        }
    }
}
