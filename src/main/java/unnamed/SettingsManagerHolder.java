/*
 * Holds the single SettingsManager, which is created when this class first loads.
 */
package unnamed;

class SettingsManagerHolder {
    static SettingsManager instance = new SettingsManager();

    private SettingsManagerHolder() {
    }
}
