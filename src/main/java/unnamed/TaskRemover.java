/*
 * Shows the confirmation prompt for a list row's task. Running tasks get the stop-recording
 * wording and icon, and all others get the delete wording. Confirming goes to
 * ConfirmDeleteListener, which reaches back through fragment to stop the service and redraw;
 * cancelling goes to DismissListener.
 */
package unnamed;

import android.app.AlertDialog;

import com.cyvelix.asl.autoVoiceRecorder.R;

public class TaskRemover
{
    final TimerListFragment fragment;

    public TaskRemover(TimerListFragment fragment)
    {
        this.fragment = fragment;
    }

    public void remove(RecordTimerTask selTimerTask)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
        if (selTimerTask.getTaskState() == TaskState.RUNNING)
        {
            alert.setMessage(R.string.stopRecordingMsg).setTitle(R.string.stopRecordingTitle);
            alert.setIcon(R.drawable.stop_recording_icon);
        }
        else
        {
            alert.setMessage(R.string.singleConfirmDltMsg).setTitle(R.string.deleteSingItemMsg);
            alert.setIcon(R.drawable.ic_delete_icon_title);
        }
        alert.setPositiveButton(R.string.okBtn, new ConfirmDeleteListener(this, selTimerTask));
        alert.setNegativeButton(R.string.cancelBtn, new DismissListener(this));
        AlertDialog dialog = alert.create();
        dialog.show();
        // Called after show, when the dialog's button views have been created.
        RecorderUtils.addStyleToAlertDialog(dialog);
    }
}
