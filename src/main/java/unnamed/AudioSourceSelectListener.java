/*
 * Applies the audio source chosen in the settings dialog to the shared settings object, then
 * redraws the settings list, persists the settings and marks the fragment as updated.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

class AudioSourceSelectListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingsListFragment fragment;

    AudioSourceSelectListener(final SettingsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog alert = (AlertDialog) dialog;
        // The checked row, not the which argument, picks the value, so row index N must correspond
        // to the AudioSource constant with ordinal N.
        int selAudioSrc = alert.getListView().getCheckedItemPosition();
        AudioSource audioSource = AudioSource.values()[selAudioSrc];
        fragment.selSettings.setAudioSource(audioSource.name());
        fragment.displayView(fragment.getActivity());
        SettingsManager.getInstance().persistSettings();
        fragment.isUpdated = true;
    }

}
