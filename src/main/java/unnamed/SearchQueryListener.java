/*
 * Forwards search view events to the saved recordings fragment: typing runs a search with false,
 * submitting runs it with true, and closing refreshes the list.
 */
package unnamed;

import android.widget.SearchView;

import com.cyvelix.asl.autoVoiceRecorder.savedrecordings.SavedRecordingsActivity;

public class SearchQueryListener implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {

    final SavedRecordingsActivity activity;

    public SearchQueryListener(SavedRecordingsActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onClose() {
        SavedRecordingsActivity.getShowRecordingsFragment(activity).refreshView();
        // Every handler returns false, so SearchView also carries out its default handling, such
        // as clearing the query on close.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        SavedRecordingsActivity.getShowRecordingsFragment(activity).searchSaveRecs(newText, false);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        SavedRecordingsActivity.getShowRecordingsFragment(activity).searchSaveRecs(query, true);
        return false;
    }
}
