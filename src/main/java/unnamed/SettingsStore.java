/*
 * Loads and saves the settings in one app-private file as a single text record "source;format"
 * built from the enum names, XORed byte by byte with the device id. The constructor reads the
 * device id and creates the SettingsObject, then loads the file into it, so a missing or short
 * file leaves the SettingsObject defaults. persistsSettingValues overwrites the file with the
 * current values. Both file operations hold the same lock, so a save and a load do not interleave.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class SettingsStore {

    private static final String LINE_SEPARATOR_KEY = "line.separator";

    private static final String VALUE_SEPARATOR = ";";

    final SettingsManager manager;

    /**
     * Filled from the file by the constructor; persistsSettingValues writes whatever it holds at
     * call time.
     */
    SettingsObject settingsObject;

    private Context context;

    /**
     * The XOR key; it must match between a save and a later load, or the decoded text no longer
     * holds the stored names.
     */
    private final String deviceId;

    private Lock modifyLock;

    public SettingsStore(SettingsManager manager, Context context) {
        this.manager = manager;
        this.modifyLock = new ReentrantLock();
        this.context = context;
        // deviceId and settingsObject must both be set before readSettingValues, which decodes
        // with the one and fills the other.
        deviceId = readDeviceId(context);
        settingsObject = new SettingsObject();
        readSettingValues();
    }

    /**
     * Without telephony, or without the right to read the device id, the package name keys the
     * file instead.
     */
    private static String readDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String id = telephonyManager == null ? null : telephonyManager.getDeviceId();
            return id != null ? id : context.getPackageName();
        } catch (SecurityException e) {
            return context.getPackageName();
        }
    }

    /**
     * Opening for output creates an empty file or empties an existing one; nothing is written
     * before it is closed.
     */
    private void createSettingsFile() {
        OutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput(SettingsManager.SETTING_FILE_NAME, Context.MODE_PRIVATE);
            if(outputStream == null) {
                return;
            }
        } catch (FileNotFoundException e) {
            Log.e("Settings", "Error occurred while creating the state file.");
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e("Settings", "IO Error occurred while closing the State file.");
            }
        }
    }

    // XORs the bytes with the device id read from its last byte backwards.
    private String getDecryptedValue(byte[] encryptedValue) {
        byte[] deviceIdInBytes = deviceId.getBytes();
        int index = deviceIdInBytes.length - 1;
        int max = encryptedValue.length;
        byte[] decryptedBytes = new byte[max];
        int k = 0;
        for (byte encryptedByte : encryptedValue)
        {
            // Key bytes are used from the last one backwards and wrap: with a 3-byte key d0 d1 d2,
            // message bytes m0 to m4 pair with d2, d1, d0, d2, d1.
            decryptedBytes[k++] = (byte) (encryptedByte ^ deviceIdInBytes[index--]);
            if (index < 0)
                index = deviceIdInBytes.length - 1;
        }
        // Bytes become text with the platform default charset, the same one getEncryptedValue uses
        // in getBytes, so the round trip matches.
        return new String(decryptedBytes);
    }

    private byte[] getEncryptedValue(String normalMessageToEncrypt)
    {
        byte[] bytesToEncrypt = normalMessageToEncrypt.getBytes();
        byte[] deviceIdInBytes = deviceId.getBytes();
        int index = deviceIdInBytes.length - 1;
        int max = bytesToEncrypt.length;
        byte[] encryptedBytes = new byte[max];
        int k = 0;
        for (byte mByte : bytesToEncrypt) {
            encryptedBytes[k++] = (byte) (mByte ^ deviceIdInBytes[index--]);
            if (index < 0)
                index = deviceIdInBytes.length - 1;
        }
        return encryptedBytes;
    }

    final void persistsSettingValues() {
        // Released in the finally block, so the lock is freed even when the write fails and
        // IllegalStateException is thrown.
        modifyLock.lock();
        OutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // MODE_PRIVATE replaces any existing content, so a successful save leaves only the
            // latest record.
            fileOutputStream = context.openFileOutput(SettingsManager.SETTING_FILE_NAME, Context.MODE_PRIVATE);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

            bufferedOutputStream.write(getEncryptedValue(settingsObject.getAudioSourceToPersist() + VALUE_SEPARATOR +
                    settingsObject.getOutputFormatToPersist()));

        } catch (IOException e) {
            throw new IllegalStateException("Error occurred while writing the task state.");
        } finally {
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            modifyLock.unlock();
        }
    }

    private void readSettingValues() {
        modifyLock.lock();
        InputStream fileInputStream = null;
        BufferedInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            try {
                fileInputStream = context.openFileInput(SettingsManager.SETTING_FILE_NAME);
                inputStream = new BufferedInputStream(fileInputStream);
                outputStream = new ByteArrayOutputStream();
                // Copies the file one byte at a time into memory; the buffered stream keeps each
                // read from going to the file.
                int ch = inputStream.read();
                while (ch != -1) {
                    outputStream.write(ch);
                    ch = inputStream.read();
                }
                // Splitting decoded "MIC;NORMAL" gives ["MIC", "NORMAL"]; an empty file decodes to
                // "" and splits to a single element.
                String[] settingValues = getDecryptedValue(outputStream.toByteArray()).split(VALUE_SEPARATOR);
                // Unknown names fall back inside the setters: source to MIC, format to HIGH. A
                // file without both values, such as an empty one, keeps the defaults.
                if (settingValues.length > 1) {
                    settingsObject.setAudioSource(settingValues[0]);
                    settingsObject.setOutputFormat(settingValues[1]);
                }
            } catch (FileNotFoundException e) {
                // A missing file is only logged, and the defaults stay in place.
                Log.e("Settings","Setting.ser file is not exists.");
            } catch (IOException e) {
                // Other read errors propagate, out of the constructor too; the outer finally still
                // releases the lock.
                throw new IllegalStateException("Error occurred while reading file.", e);
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } finally {
            modifyLock.unlock();
        }
    }

}
