/*
 * Dialog click handler that takes no action for any button; it only keeps the
 * TimedRecorderActivity it was constructed with.
 */
package unnamed;

import android.content.DialogInterface;

import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.TimedRecorderActivity;

public class IgnoreDialogClickListener implements DialogInterface.OnClickListener {

    final TimedRecorderActivity activity;

    public IgnoreDialogClickListener(TimedRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
