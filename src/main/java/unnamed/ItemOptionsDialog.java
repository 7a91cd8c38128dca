package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

/**
 This class provides the options that can be performed on a recorded item i.e play, share, details, delete.
 This is a dialog fragment.
 */

public class ItemOptionsDialog extends ActionDialogFragment{

	private String displayName;
	int position;
	RecordingOptionDispatcher itemOptionListener;

	/**
	 * When the framework recreates the dialog through this constructor, position is 0 and the
	 * listener is null, so onCreate closes it.
	 */
	public ItemOptionsDialog(){
		//this constructor is needed by the framework and just leave it empty.
	}

	public ItemOptionsDialog(int position, String displayName, RecordingOptionDispatcher listener){
		this.position = position;
		this.itemOptionListener = listener;
		this.displayName = displayName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (itemOptionListener == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The items are AppConstants.OPTIONS in enum order, so the clicked index is a
		// RecordingOption ordinal.
		builder.setTitle(this.displayName)
				.setItems(AppConstants.OPTIONS, new ItemOptionClickListener(this));

		return builder.create();
	}

}
