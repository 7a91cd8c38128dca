/*
 * Forwards a long press on a recording row to the adapter's event listener; returning false
 * reports the long press as not consumed.
 */
package unnamed;

import android.view.View;

class RecordingLongClickListener implements View.OnLongClickListener {
    final RecordingListAdapter adapter;
    final int position;

    RecordingLongClickListener(final RecordingListAdapter adapter,
            final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        this.adapter.onEventListener.onLongListItemClicked(position);
        return false;
    }
}
