/*
 * Two recording inputs, each with a display label; getDisplayValues returns the labels in
 * declaration order, so a label's list index equals its constant's ordinal.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public enum AudioSource {

    MIC("Mic"),
    VOICE_CALL("Call");

    private String value;

    private AudioSource(String value) {
        this.value = value;
    }

    public static List getDisplayValues() {
        AudioSource[] audioSources = AudioSource.values();
        List values = new ArrayList(audioSources.length);
        for(AudioSource source : audioSources) {
            values.add(source.getValue());
        }
        return values;
    }

    public String getValue() {
        return value;
    }
}
