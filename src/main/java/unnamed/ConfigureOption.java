/*
 * Two configuration choices; toString returns the display label rather than the constant name, so
 * string conversion yields the label.
 */
package unnamed;

public enum ConfigureOption {

    CONFIGURE_AUDIO_SOURCE("Configure Audio Source"),
    CONFIGURE_OUTPUTFORMAT("Configure Audio Quality");

    private String value;

    private ConfigureOption(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
