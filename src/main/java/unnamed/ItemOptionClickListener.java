/*
 * Turns a tap in the item options dialog into a RecordingOption and passes it, with the dialog's
 * list position, to the dialog's dispatcher.
 */
package unnamed;

import android.content.DialogInterface;

class ItemOptionClickListener implements DialogInterface.OnClickListener {

	final ItemOptionsDialog dialog;

	ItemOptionClickListener(ItemOptionsDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row index in AppConstants.OPTIONS, so the checks follow enum
		// ordinals, for example 3 gives Delete; an index that matches no ordinal does nothing.
		if (RecordingOption.Delete.isSelOption(which)) {
			this.dialog.itemOptionListener.processOption(RecordingOption.Delete,
					this.dialog.position);
		} else if (RecordingOption.Play.isSelOption(which)) {
			this.dialog.itemOptionListener.processOption(RecordingOption.Play, this.dialog.position);
		} else if (RecordingOption.Details.isSelOption(which)){
			this.dialog.itemOptionListener.processOption(RecordingOption.Details,
					this.dialog.position);
		} else if (RecordingOption.Share.isSelOption(which)){
			this.dialog.itemOptionListener.processOption(RecordingOption.Share,
					this.dialog.position);
		}
	}

}
