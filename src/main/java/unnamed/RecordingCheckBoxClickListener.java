/*
 * Keeps the adapter's shared selection set in step with one row's checkbox, and tells the event
 * listener when the options and select-all menus should turn on or off.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

class RecordingCheckBoxClickListener implements View.OnClickListener {

    final RecordingListAdapter adapter;
    final Recording recording;

    RecordingCheckBoxClickListener(final RecordingListAdapter adapter,
            final Recording recording) {
        this.adapter = adapter;
        this.recording = recording;
    }

    @Override
    public void onClick(View v) {
        boolean isSelected = ((CheckBox) v).isChecked();
        if (isSelected) {
            adapter.selRecordings.add(recording);
            adapter.onEventListener.updateMenuOptions(true);
            // Select-all turns on only when the selection covers every row, for example when the
            // third of three items is checked.
            if (adapter.selRecordings.size() == adapter.data.size())
                adapter.onEventListener.updateSelectAllMenu(true);
        } else {
            adapter.selRecordings.remove(recording);
            // Unchecking the last selected item, which leaves size 0, turns the options menu off,
            // and any count below the full list turns select-all off.
            if (adapter.selRecordings.isEmpty())
                adapter.onEventListener.updateMenuOptions(false);
            if (adapter.selRecordings.size() < adapter.data.size())
                adapter.onEventListener.updateSelectAllMenu(false);
        }
    }

}
