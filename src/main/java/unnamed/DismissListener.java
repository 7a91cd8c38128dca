/*
 * Negative-button handler of the delete prompt; its onClick is empty, so cancelling only closes
 * the dialog and the task stays.
 */
package unnamed;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener
{
    final TaskRemover remover;

    DismissListener(TaskRemover remover)
    {
        this.remover = remover;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
