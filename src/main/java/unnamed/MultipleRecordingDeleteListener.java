/*
 * Deletes every recording in the fragment's selection when the bulk-delete dialog is confirmed,
 * then empties the selection, turns off the selection menus, redraws the list and shows a
 * confirmation message.
 */
package unnamed;

import android.content.DialogInterface;

import com.cyvelix.asl.autoVoiceRecorder.R;

import java.util.Iterator;

class MultipleRecordingDeleteListener implements DialogInterface.OnClickListener {
    final RecordingsFragment fragment;

    MultipleRecordingDeleteListener(final RecordingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Iterator<Recording> itr = fragment.selectedRecordings.iterator();

        while (itr.hasNext()) {
            Recording rec = itr.next();
            // The position is looked up inside the loop, just before each deletion, so it reflects
            // the list as it stands after the earlier deletions.
            int position = fragment.savedRecordings.indexOf(rec);
            fragment.deleteItem(position);
        }

        // The selection is emptied only after the loop, because clearing it during iteration would
        // invalidate the iterator.
        fragment.selectedRecordings.clear();
        fragment.getParentActivity().updateOptionsMenu(false);
        fragment.getParentActivity().updateSelectAllMenu(false);
        fragment.displayView();
        RecorderUtils.showPopUpMsg(
                fragment.getActivity().getString(R.string.multipleDltMsg),
                fragment.getActivity().getApplicationContext());
    }

}
