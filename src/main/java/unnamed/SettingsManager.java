/*
 * Gives the whole process a single settings manager, supplied by SettingsManagerHolder. It creates
 * a SettingsStore once it is given a Context, hands out the store's settings object and asks the
 * store to persist it.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class SettingsManager {
    private SettingsStore readerWriter;
    public static final String SETTING_FILE_NAME = "Settings.ser";
    private static final String TAG = "Settings";

    SettingsManager() {
    }

    public static SettingsManager getInstance() {
        return SettingsManagerHolder.instance;
    }

    /**
     * Before initialization, each call returns a new default SettingsObject that is not kept, so
     * changes made to it are not saved.
     */
    public SettingsObject getSettings() {
        return readerWriter == null ? new SettingsObject()
                : readerWriter.settingsObject;
    }

    /**
     * Synchronized and null-checked so repeated or concurrent calls create only one store.
     */
    public synchronized void initializeSettingsReaderWriter(Context context) {
        if (this.readerWriter == null) {
            readerWriter = new SettingsStore(this, context);
        }
    }

    public void persistSettings() {
        if (readerWriter == null) {
            Log.e(TAG, "SettingsReaderWriter is not initialized.");
        } else {
            readerWriter.persistsSettingValues();
        }

    }
}
