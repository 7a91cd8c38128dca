/*
 * Connects row events from the recordings list to the owning fragment: taps play the recording,
 * long presses open an options dialog, and selection changes toggle the parent activity's menus.
 */
package unnamed;

public class RecordingItemEventListener {
    final RecordingsFragment fragment;

    public RecordingItemEventListener(final RecordingsFragment fragment) {
        this.fragment = fragment;
    }

    public void onListItemClicked(int position) {
        fragment.playInMediaPlayer(position);
    }

    public void onLongListItemClicked(int position) {

        Recording recording = fragment.getSavedRecordingMetaData(position);
        // No dialog is shown when the fragment returns no metadata for the position.
        if (recording != null) {
            // Choices made in the options dialog are passed to the fragment's itemOptionListener.
            ItemOptionsDialog itemOptionsDialog = new ItemOptionsDialog(
                    position, recording.getDisplayName(),
                    fragment.itemOptionListener);

            itemOptionsDialog.show(fragment.getFragmentManager(),
                    AppConstants.ITEM_OPTIONS);
        }

    }

    public void updateMenuOptions(final boolean isVisible) {
        fragment.getParentActivity().updateOptionsMenu(isVisible);
    }

    public void updateSelectAllMenu(final boolean isVisible) {
        fragment.getParentActivity().updateSelectAllMenu(isVisible);
    }

}
