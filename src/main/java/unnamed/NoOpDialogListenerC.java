/*
 * A dialog button listener with an empty click handler, leaving the dialog's own dismissal as the
 * button's only effect.
 */
package unnamed;

import android.content.DialogInterface;

class NoOpDialogListenerC implements
        android.content.DialogInterface.OnClickListener {
    final RecordingsFragment fragment;

    NoOpDialogListenerC(final RecordingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // NO-OPERATION
    }
}
