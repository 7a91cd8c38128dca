package unnamed;

/**
 * Dispatches a recording option chosen for a list item to the owning
 * fragment.
 * 
 */
public class RecordingOptionDispatcher {
    final RecordingsFragment fragment;

    /**
     * Create a new listener
     * 
     * @param fragment
     *            the fragment that owns the option.
     */
    public RecordingOptionDispatcher(final RecordingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 
     * @param option
     *            the recording option the user performed
     * 
     * @param position
     *            position in the list view of the item to apply this option
     * 
     */
    public void processOption(RecordingOption option, int position) {
        // Each option acts on the same list position it was given. Delete goes through
        // deleteSelectedItem. Any option without a case here is ignored.
        switch (option) {
        case Play:
            fragment.playInMediaPlayer(position);
            break;
        case Delete:
            fragment.deleteSelectedItem(position);
            break;
        case Details:
            fragment.showDetails(position);
            break;
        case Share:
            fragment.shareItem(position);
            break;
        }
    }
}
