package unnamed;

import android.content.DialogInterface;

/**
 * Button listener with no action; clicking only closes the dialog.
 */
class NoOpDialogListenerB implements
        android.content.DialogInterface.OnClickListener {
    final RecordingListFragment fragment;

    NoOpDialogListenerB(final RecordingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // NO OPERATION
    }
}
