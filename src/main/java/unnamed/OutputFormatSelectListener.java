/*
 * Applies the output format chosen in the settings dialog to the shared settings object, then
 * redraws the settings list, persists the settings and marks the fragment as updated.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

class OutputFormatSelectListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingsListFragment fragment;

    OutputFormatSelectListener(final SettingsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog alert = (AlertDialog) dialog;
        // The checked row, not the which argument, picks the value, so row index N must correspond
        // to the OutputFormat constant with ordinal N.
        int selOutputFormat = alert.getListView().getCheckedItemPosition();
        OutputFormat outFormat = OutputFormat.values()[selOutputFormat];
        fragment.selSettings.setOutputFormat(outFormat.name());
        fragment.displayView(fragment.getActivity());
        SettingsManager.getInstance().persistSettings();
        fragment.isUpdated = true;
    }

}
