/*
 * A dialog button listener that performs no action, so pressing the button just closes the dialog;
 * the fragment field goes unused.
 */
package unnamed;

import android.content.DialogInterface;

class NoOpDialogListenerB implements
        android.content.DialogInterface.OnClickListener {
    final RecordingsFragment fragment;

    NoOpDialogListenerB(final RecordingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // NO OPERATION
    }
}
