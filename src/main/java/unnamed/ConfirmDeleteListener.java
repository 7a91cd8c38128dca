/*
 * Positive-button handler of the delete prompt. A running task first has its recording service
 * stopped. Any task that has not finished is marked DELETED. The task is then dropped from the
 * task manager and the list is redrawn.
 */
package unnamed;

import android.content.DialogInterface;

import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.service.TimedRecordingService;

class ConfirmDeleteListener implements DialogInterface.OnClickListener
{
    final TaskRemover remover;
    final RecordTimerTask task;

    ConfirmDeleteListener(TaskRemover remover, RecordTimerTask task)
    {
        this.remover = remover;
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which)
    {

        if (task.getTaskState() == TaskState.RUNNING)
        {
            RecorderUtils.stopService(remover.fragment.parentActivity, TimedRecordingService.class);
        }
        // Finished tasks keep their state, and every other state, including a running task that
        // was just stopped, becomes DELETED.
        if (task.getTaskState() != TaskState.FINISHED)
        {
            task.setTaskState(TaskState.DELETED);
        }
        TimerTaskManager.getInstance().removeTimerTask(task);
        remover.fragment.displayView(remover.fragment.getActivity());

    }
}
