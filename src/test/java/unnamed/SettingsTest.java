/*
 * Tests the settings screen and the SettingsStore behind it under Robolectric. The screen lists
 * the audio source and quality, each row's dialog changes one value, and the choice is written to
 * a private file. That file is read back on a fresh start and used when the call recorder
 * configures its MediaRecorder. SettingsManager is a singleton holding its store, so nextStart()
 * clears that field by reflection to act like a new process; it runs in the before-method and
 * between steps that must reread the file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelix.asl.autoVoiceRecorder.R;
import com.cyvelix.asl.autoVoiceRecorder.home.VoiceRecorderMainActivity;
import com.cyvelix.asl.autoVoiceRecorder.processrecording.ProcessRecordingService;
import com.cyvelix.asl.autoVoiceRecorder.settings.SettingsActivity;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen, opened from the main screen's button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The tests rebuild the file's encoding with this key, so it must match the id given to the
     * telephony shadow.
     */
    private static final String DEVICE_ID = "356938035643809";

    private Application app;

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        nextStart();
    }

    /** A new start of the app: the static SettingsManager forgets its store. */
    private static void nextStart() throws Exception {
        // Nulling readerWriter keeps the next store from reusing the one cached by an earlier
        // step.
        Field store = SettingsManager.class.getDeclaredField("readerWriter");
        store.setAccessible(true);
        store.set(SettingsManager.getInstance(), null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user opens the settings from the main screen. */
    private SettingsActivity openSettings() {
        VoiceRecorderMainActivity main = Robolectric.buildActivity(VoiceRecorderMainActivity.class).setup().get();
        main.findViewById(R.id.settingsBtn).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
    }

    private static ListView list(Activity settings) {
        // The fragment is looked up after idle(), so its transaction has run.
        idle();
        return ((SettingsListFragment) settings.getFragmentManager()
                .findFragmentById(R.id.settings_fragment_container)).getListView();
    }

    private static String row(ListView list, int position) {
        // Laid out 800 px tall so that both rows exist as children.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(position).findViewById(R.id.configureSettingsId)).getText() + " / "
                + ((TextView) list.getChildAt(position).findViewById(R.id.showSettingsId)).getText();
    }

    /** Clicks the option's row, the choice in its dialog, then OK or Cancel. */
    private static void choose(ListView list, int option, int choice, int button) {
        // option is the row position and choice is the item index in that row's dialog. Tests pass
        // enum ordinals, so the dialog lists values in the enum's declaration order.
        shadowOf(list).performItemClick(option);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(choice);
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void listShowsEachSettingWithItsValueAndTheInfoIconExplainsIt() {
        ListView list = list(openSettings());
        assertEquals(2, list.getCount());
        // With no saved file, the defaults are the voice-call source and high quality.
        assertEquals("Configure Audio Source / Configured value: Call", row(list, 0));
        assertEquals("Configure Audio Quality / Configured value: High Quality", row(list, 1));

        int[] messages = { R.string.confAudioSrcMsg, R.string.confOutputFormatMsg };
        // Tapping a row's info icon shows that setting's explanation. Each alert is dismissed
        // before the next, so getLatestAlertDialog reads the right one.
        for (int i = 0; i < messages.length; i++) {
            list.getChildAt(i).findViewById(R.id.infoImg).performClick();
            AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(info.isShowing());
            assertEquals(app.getString(messages[i]), shadowOf(info).getMessage().toString());
            info.dismiss();
        }
    }

    @Test
    public void choiceIsSavedReadBackAtTheNextStartAndUsedByTheCallRecorder() throws Exception {
        ListView list = list(openSettings());
        choose(list, 0, AudioSource.MIC.ordinal(), AlertDialog.BUTTON_POSITIVE);
        choose(list, 1, OutputFormat.NORMAL.ordinal(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Configure Audio Source / Configured value: Mic", row(list, 0));
        assertEquals("Configure Audio Quality / Configured value: Normal Quality", row(list, 1));

        // The file is the names XORed with the device id, read from its last byte backwards.
        byte[] saved = java.nio.file.Files.readAllBytes(app.getFileStreamPath(SettingsManager.SETTING_FILE_NAME).toPath());
        // Byte i is paired with key[key.length - 1 - i % key.length]. With this 15-byte id, byte 0
        // uses key[14], byte 1 uses key[13], and byte 15 wraps back to key[14].
        byte[] key = DEVICE_ID.getBytes();
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < saved.length; i++) {
            plain.append((char) (saved[i] ^ key[key.length - 1 - i % key.length]));
        }
        // The plain text is the source and format enum names, joined by a semicolon.
        assertEquals("MIC;NORMAL", plain.toString());

        nextStart();
        // After a restart, the store reads MIC and NORMAL back from the file.
        SettingsStore store = new SettingsStore(SettingsManager.getInstance(), app);
        assertEquals("MIC", store.settingsObject.getAudioSourceToPersist());
        assertEquals(OutputFormat.NORMAL, store.settingsObject.getOutputFormat());

        nextStart();
        // After another restart, the call recorder picks up the settings: MIC maps to
        // MediaRecorder's MIC source, and NORMAL quality maps to the 3GPP format.
        ProcessRecordingService service = Robolectric.buildService(ProcessRecordingService.class).create().get();
        AudioRecorder recorder = ProcessRecordingService.getRecorder(service);
        recorder.startAudioRecording();
        // The configured source and format live on the recorder's private MediaRecorder, so it is
        // read by reflection.
        Field field = AudioRecorder.class.getDeclaredField("recorder");
        field.setAccessible(true);
        MediaRecorder mediaRecorder = (MediaRecorder) field.get(recorder);
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(mediaRecorder).getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, shadowOf(mediaRecorder).getOutputFormat());
        recorder.stopAudioRecording();
    }

    @Test
    public void backReportsOkToTheMainScreenOnlyAfterAChange() {
        SettingsActivity settings = openSettings();
        ListView list = list(settings);
        // Cancel leaves the value unchanged, so Back finishes without RESULT_OK. In a fresh
        // screen, confirming with OK makes Back report RESULT_OK.
        choose(list, 0, AudioSource.MIC.ordinal(), AlertDialog.BUTTON_NEGATIVE);
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        settings = openSettings();
        choose(list(settings), 0, AudioSource.MIC.ordinal(), AlertDialog.BUTTON_POSITIVE);
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void storeFallsBackForMissingOrUndecodableFileUnknownNamesAndNoDeviceId() throws Exception {
        // With no file, the store falls back to VOICE_CALL and HIGH.
        SettingsObject defaults = new SettingsStore(SettingsManager.getInstance(), app).settingsObject;
        assertEquals(AudioSource.VOICE_CALL.name(), defaults.getAudioSourceToPersist());
        assertEquals(OutputFormat.HIGH, defaults.getOutputFormat());

        // Writes names the store does not know, in the same encoding. The unknown source comes
        // back as MIC and the unknown format as HIGH.
        byte[] plain = "SPEAKER;LOSSLESS".getBytes();
        byte[] key = DEVICE_ID.getBytes();
        for (int i = 0; i < plain.length; i++) {
            plain[i] ^= key[key.length - 1 - i % key.length];
        }
        try (FileOutputStream out = app.openFileOutput(SettingsManager.SETTING_FILE_NAME, Context.MODE_PRIVATE)) {
            out.write(plain);
        }
        SettingsObject read = new SettingsStore(SettingsManager.getInstance(), app).settingsObject;
        assertEquals(AudioSource.MIC.name(), read.getAudioSourceToPersist());
        assertEquals(MediaRecorder.AudioSource.MIC, read.getAudioSource());
        assertEquals(OutputFormat.HIGH, read.getOutputFormat());

        // An empty file also gives the defaults.
        app.openFileOutput(SettingsManager.SETTING_FILE_NAME, Context.MODE_PRIVATE).close();
        assertEquals(AudioSource.VOICE_CALL.name(),
                new SettingsStore(SettingsManager.getInstance(), app).settingsObject.getAudioSourceToPersist());

        // With no device id the store still writes the value and reads it back.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        SettingsStore store = new SettingsStore(SettingsManager.getInstance(), app);
        store.settingsObject.setAudioSource(AudioSource.MIC.name());
        store.persistsSettingValues();
        assertEquals(AudioSource.MIC.name(),
                new SettingsStore(SettingsManager.getInstance(), app).settingsObject.getAudioSourceToPersist());
    }
}
