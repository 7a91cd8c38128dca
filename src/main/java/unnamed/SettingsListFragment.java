/*
 * Shows the settings list and lets the user change each option through a single-choice dialog.
 * Tapping a row opens a dialog with the current value checked; on OK, the option's listener writes
 * the new value into selSettings, calls displayView to redraw, persists through SettingsManager
 * and sets isUpdated, which isUpdated() exposes.
 */
package unnamed;

import android.app.Activity;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SettingsListFragment extends ListFragment {
    /**
     * Taken from SettingsManager in onCreate and shared with the adapter and the selection
     * listeners, which change it in place.
     */
    SettingsObject selSettings;
    /**
     * Starts false and becomes true once any setting is confirmed through its dialog.
     */
    boolean isUpdated;
    private static final String TAG = SettingsListFragment.class.getName();

    public SettingsListFragment() {
        isUpdated = false;
    }

    private void createOptionDialogFragment(final ConfigureOption selOption,
            final DialogInterface.OnClickListener optionListener,
            int selOptionOrdinal, List optionValues) {
        SingleChoiceDialogFragment optionDialog = new SingleChoiceDialogFragment(
                selOption.toString(), optionListener, optionValues,
                selOptionOrdinal);
        // The option's text serves as both the dialog title and the fragment tag.
        optionDialog.show(getFragmentManager(), selOption.toString());
    }

    private void performOnClick(ConfigureOption option) {
        switch (option) {
        case CONFIGURE_AUDIO_SOURCE:
            // The current value's ordinal marks the checked row, which is the same index the
            // listener later maps back through values().
            createOptionDialogFragment(option, new AudioSourceSelectListener(
                    this), selSettings.getAudioSourceOrdinal(),
                    AudioSource.getDisplayValues());
            break;
        case CONFIGURE_OUTPUTFORMAT:
            createOptionDialogFragment(option, new OutputFormatSelectListener(
                    this), selSettings.getOutputFormatOrdinal(),
                    OutputFormat.getDisplayValues());
            break;
        }
    }

    public void displayView(Activity activity) {
        // Each call builds a new adapter listing every ConfigureOption in declaration order, so
        // the rows pick up changed settings.
        List buttonsList = new ArrayList();
        for (ConfigureOption configOpts : ConfigureOption.values())
            buttonsList.add(configOpts);
        SettingsListAdapter customAdapter = new SettingsListAdapter(activity,
                selSettings, buttonsList);
        setListAdapter(customAdapter);
    }

    public boolean isUpdated() {
        return this.isUpdated;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings must be loaded before displayView, because the adapter reads them; before the
        // store is initialized this returns a new default object.
        this.selSettings = SettingsManager.getInstance().getSettings();
        displayView(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onListItemClick(ListView parentListView, View v, int position,
            long id) {
        ConfigureOption selectedOption = (ConfigureOption) parentListView
                .getItemAtPosition(position);
        performOnClick(selectedOption);
    }

}
