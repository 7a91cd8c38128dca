package unnamed;

import android.content.DialogInterface;

/**
 * Dialog button listener with an empty body; the dialog just closes.
 */
class NoOpDialogListenerD implements
        android.content.DialogInterface.OnClickListener {
    final RecordingListFragment fragment;

    NoOpDialogListenerD(final RecordingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // NO-OPERATION
    }
}
