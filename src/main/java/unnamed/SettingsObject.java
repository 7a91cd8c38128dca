/*
 * Holds the chosen audio source and output quality and converts each among three forms: the enum
 * name stored on disk, the display label, and the ordinal used as a list position.
 */
package unnamed;

import android.media.MediaRecorder;

public class SettingsObject {

    private static final String TAG = "SettingsObject";

    private AudioSource inputSource = AudioSource.VOICE_CALL;

    private OutputFormat outputFormat = OutputFormat.HIGH;

    /**
     * Any source other than VOICE_CALL maps to MediaRecorder's MIC constant.
     */
    public int getAudioSource() {
        int audioSource = MediaRecorder.AudioSource.MIC;
        if(inputSource == AudioSource.VOICE_CALL) {
            audioSource = MediaRecorder.AudioSource.VOICE_CALL;
        }
        return audioSource;
    }

    public int getAudioSourceOrdinal() {
        return inputSource.ordinal();
    }

    public String getAudioSourceToDisplay() {
        return inputSource.getValue();
    }

    public String getAudioSourceToPersist() {
        return inputSource.name();
    }

    public OutputFormat getOutputFormat() {
        return outputFormat;
    }

    public int getOutputFormatOrdinal() {
        return outputFormat.ordinal();
    }

    public String getOutputFormatToDisplay() {
        return outputFormat.getValue();
    }

    public String getOutputFormatToPersist() {
        return outputFormat.name();
    }

    /**
     * valueOf needs the exact constant name, as written by the ToPersist getters; an unknown name
     * or null throws and falls back to MIC, not to the VOICE_CALL field default.
     */
    public void setAudioSource(String savedSettingSource) {
        try {
            this.inputSource = AudioSource.valueOf(savedSettingSource);
        }catch (Exception ex) {
            this.inputSource = AudioSource.MIC;
        }
    }

    public void setOutputFormat(String savedSettingOutputFormat) {
        try {
            this.outputFormat = OutputFormat.valueOf(savedSettingOutputFormat);
        }catch (Exception ex) {
            this.outputFormat = OutputFormat.HIGH;
        }
    }

}
