/*
 * Shows a short explanatory dialog with a single OK button when a setting row's info icon is
 * tapped; the message is chosen by the configure option the row was built for.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.cyvelix.asl.autoVoiceRecorder.R;

class SettingInfoClickListener implements View.OnClickListener {
    final SettingsListAdapter adapter;
    private ConfigureOption settingButton;

    SettingInfoClickListener(final SettingsListAdapter adapter,
            final ConfigureOption settingButton) {
        this.adapter = adapter;
        this.settingButton = settingButton;
    }

    @Override
    public void onClick(View v) {
        // The dialog is built with the context that the settings adapter was created with.
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        String okBtn = adapter.context.getString(R.string.okBtn);
        // No dialog is shown for any value other than the two cases handled here.
        switch (settingButton) {
        case CONFIGURE_AUDIO_SOURCE:
            builder.setMessage(adapter.context.getString(R.string.confAudioSrcMsg));
            // With a null listener, the OK button only closes the dialog.
            builder.setNeutralButton(okBtn, null);
            AlertDialog resultDialog = builder.create();
            resultDialog.show();
            break;

        case CONFIGURE_OUTPUTFORMAT:
            builder.setMessage(adapter.context.getString(R.string.confOutputFormatMsg));
            builder.setNeutralButton(okBtn, null);
            AlertDialog outputFormatDialog = builder.create();
            outputFormatDialog.show();
            break;
        }
    }
}
