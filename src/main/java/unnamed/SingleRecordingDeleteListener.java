/*
 * Deletes one recording when its delete dialog is confirmed, redraws the list and shows a message
 * naming that recording.
 */
package unnamed;

import android.content.DialogInterface;

import com.cyvelix.asl.autoVoiceRecorder.R;

class SingleRecordingDeleteListener implements
        android.content.DialogInterface.OnClickListener {
    final int position;
    /**
     * Held so that its name is still available for the message after the item at position has been
     * deleted.
     */
    final Recording recording;
    final RecordingsFragment fragment;

    SingleRecordingDeleteListener(final RecordingsFragment fragment,
            final int position, final Recording selRecording) {
        this.fragment = fragment;
        this.position = position;
        this.recording = selRecording;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteItem(position);
        fragment.displayView();
        RecorderUtils.showPopUpMsg(recording.getDisplayName() + " "
                + fragment.getActivity().getString(R.string.singleDltMsg),
                fragment.getActivity().getApplicationContext());
    }
}
