/*
 * Shows a titled single-choice list with OK and Cancel buttons. OK runs the supplied listener,
 * which reads the checked row from the dialog itself; Cancel only closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cyvelix.asl.autoVoiceRecorder.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SingleChoiceDialogFragment extends DialogFragment {
    private String title;
    private List items;
    private int checkedItem;
    private DialogInterface.OnClickListener itemSelectedListener;

    @SuppressWarnings("rawtypes")
    public SingleChoiceDialogFragment(String title,
            DialogInterface.OnClickListener dialogClickListener, List itemList,
            int checkedItem) {
        this.title = title;
        this.itemSelectedListener = dialogClickListener;
        this.checkedItem = checkedItem;
        // Items are copied as their toString values, so any object list works and later changes to
        // the passed list do not affect the dialog.
        this.items = new ArrayList<String>();
        Iterator I = itemList.iterator();
        while (I.hasNext())
            items.add(I.next().toString());

    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);
        // checkedItem sets the initially checked row; with a null item listener, a row tap only
        // moves the check.
        builder.setSingleChoiceItems(
                (String[]) items.toArray(new String[items.size()]),
                checkedItem, null);

        builder.setPositiveButton(R.string.okBtn, this.itemSelectedListener);
        builder.setNegativeButton(R.string.cancelBtn, null);

        return builder.create();
    }
}
