/*
 * A dialog button listener that ignores its click, so the button only closes the dialog; the held
 * fragment is never used.
 */
package unnamed;

import android.content.DialogInterface;

class NoOpDialogListenerD implements
        android.content.DialogInterface.OnClickListener {
    final RecordingsFragment fragment;

    NoOpDialogListenerD(final RecordingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // NO-OPERATION
    }
}
