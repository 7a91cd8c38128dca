/*
 * Forwards a tap on a recording row to the adapter's event listener, using the row position
 * captured when the row view was built.
 */
package unnamed;

import android.view.View;

class RecordingItemClickListener implements android.view.View.OnClickListener {
    final RecordingListAdapter adapter;
    final int position;

    RecordingItemClickListener(final RecordingListAdapter adapter,
            final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.onEventListener.onListItemClicked(position);
    }
}
