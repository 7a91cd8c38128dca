/*
 * A dialog button listener whose click does nothing, so the button only closes the dialog; the
 * stored fragment is never read.
 */
package unnamed;

import android.content.DialogInterface;

class NoOpDialogListenerA implements
        android.content.DialogInterface.OnClickListener {
    final RecordingsFragment fragment;

    NoOpDialogListenerA(final RecordingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // NO-OPERATION
    }
}
