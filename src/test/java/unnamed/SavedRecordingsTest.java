/*
 * Drives the saved-recordings screen end to end under Robolectric. Each test starts from a phone
 * with all requested permissions, a contacts provider and four recording files on external
 * storage. It opens the screen by clicking the main screen's button and replaying the started
 * intent, then checks listing, search, refresh, selection, deletion, playback and the long-click
 * options. The before-method resets the lock and the contact cache, which are shared through
 * singletons, so no test sees another's state. open() waits for the contact cache, and showMenu()
 * builds the options menu by hand and idles the main looper, so later menu(), list() and shown()
 * calls act on that menu and fragment.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.cyvelix.asl.autoVoiceRecorder.R;
import com.cyvelix.asl.autoVoiceRecorder.home.VoiceRecorderMainActivity;
import com.cyvelix.asl.autoVoiceRecorder.savedrecordings.SavedRecordingsActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import com.android.internal.view.menu.MenuBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The saved recordings screen, opened from the main screen's button. */
@RunWith(RobolectricTestRunner.class)
public class SavedRecordingsTest {

    /**
     * Names are a number or prefix, then day-month-year, then hour-minute-second. The list sorts
     * on this embedded time, so TIMED is the newest and STRANGER the oldest.
     */
    static final String ALICE = "5550100_01-02-2020_10-00-00";
    static final String BOB = "5550199_02-02-2020_11-30-00";
    static final String STRANGER = "5550123_31-01-2020_08-15-00";
    static final String TIMED = "TIMED_03-02-2020_09-00-00";

    /** The phone's contacts provider with two contacts, Alice with a picture. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are whatever the caller projects, so the three values in each
            // row are matched to the projected columns by position.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { "555-0100", "Alice", "content://com.android.contacts/display_photo/1" });
            cursor.addRow(new Object[] { "555 0199", "Bob", null });
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    private File dir;
    private VoiceRecorderMainActivity main;
    private Intent started;
    private ActivityController<SavedRecordingsActivity> controller;
    private SavedRecordingsActivity screen;
    private RecordingsFragment fragment;
    private MenuBuilder menu;

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so the screens take their normal path
        // instead of asking for them.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // Registers the provider under the contacts authority, so contact lookups through the
        // content resolver reach Contacts.query.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Serves one byte for the first contact's photo URI, so that row loads a bitmap. The
        // second contact has no photo and falls back to the default image.
        shadowOf(app.getContentResolver()).registerInputStream(
                Uri.parse("content://com.android.contacts/display_photo/1"), new ByteArrayInputStream(new byte[] { 1 }));
        // LockManager and ContactCache are process-wide singletons. Releasing the lock and
        // clearing the cached map by reflection keeps, for example, a lock left held by the
        // refresh test out of the next test.
        LockManager.getInstance().releaseLock();
        Field contacts = ContactCache.class.getDeclaredField("contacts");
        contacts.setAccessible(true);
        ((java.util.Map<?, ?>) contacts.get(ContactCache.getInstance())).clear();

        dir = new File(Environment.getExternalStorageDirectory(), "AvrRecording");
        // 65000 ms is 00:01:05, and 3725000 ms is 1 h 2 min 5 s, shown as 01:02:05. The expected
        // icons make ALICE, with this location, incoming and BOB, with his, outgoing.
        recording(ALICE, 65000, "+0.0000+0.0000/");
        recording(BOB, 3725000, "+0.1000+0.1000/");
        recording(STRANGER, 1000, null);
        recording(TIMED, 60000, null);
    }

    /** A recording of the given length in milliseconds; the location tells its direction. */
    private File recording(String name, int duration, String location) throws Exception {
        // Creates the folder if needed; mkdirs simply returns false when it already exists.
        dir.mkdirs();
        File file = new File(dir, name + ".m4a");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2048 zero bytes give a non-empty file that shows as 2.0KB (2048bytes). The name test
            // shows that empty files are left out of the list.
            out.write(new byte[2048]);
        }
        // The shadow retriever keys metadata by the absolute path, so the app gets it back only
        // when it opens the file by that same path.
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        // The duration is stored as text in milliseconds, the form MediaMetadataRetriever returns
        // it in.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + duration);
        if (location != null) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_LOCATION, location);
        }
        return file;
    }

    /**
     * Runs the tasks that are due on the paused main looper, such as fragment transactions and
     * dialog shows, so assertions see their effect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user opens the saved recordings from the main screen, once the contacts are cached. */
    private void open() throws Exception {
        main = Robolectric.buildActivity(VoiceRecorderMainActivity.class).setup().get();
        // The contact cache fills in the background after the main screen starts. Polling up to
        // 100 times at 20 ms, about 2 s, for BOB's number keeps the list from being built before
        // the names are known.
        for (int i = 0; i < 100 && ContactCache.getInstance().getContact("5550199") == null; i++) {
            Thread.sleep(20);
        }
        main.findViewById(R.id.savedRecordingsBtn).performClick();
        // The click starts the screen for a result. Replaying the recorded intent into a new
        // SavedRecordingsActivity keeps its extras and lets the test hand the result back later
        // with receiveResult.
        started = shadowOf(main).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(SavedRecordingsActivity.class, started).setup();
        showMenu(controller.get());
    }

    private void showMenu(SavedRecordingsActivity shown) {
        screen = shown;
        // The menu is built into a MenuBuilder that the test keeps, so menu() and the visibility
        // and title checks act on the same items the activity changes.
        menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        idle();
        // Fetched after idle() so that any pending fragment transaction has run.
        fragment = SavedRecordingsActivity.getShowRecordingsFragment(screen);
    }

    private ListView list() {
        // A ListView creates child rows only during layout. A 4000 px tall layout fits every row
        // these tests create, so getChildAt(row) matches the adapter position.
        ListView list = fragment.getListView();
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private String text(int row, int id) {
        return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
    }

    private ImageView image(int row, int id) {
        return (ImageView) list().getChildAt(row).findViewById(id);
    }

    private static int resource(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private List<String> shown() {
        List<String> names = new ArrayList<String>();
        // Reads the adapter items rather than the views, giving the list's own order. list() is
        // called on each pass and lays the list out again.
        for (int i = 0; i < list().getCount(); i++) {
            names.add(((Recording) list().getItemAtPosition(i)).getFileName());
        }
        return names;
    }

    private void menu(int id) {
        // Passes the item straight to onOptionsItemSelected, as a tap would, then idles so that
        // posted work finishes.
        screen.onOptionsItemSelected(menu.findItem(id));
        idle();
    }

    @Test
    public void listShowsValidRecordingsNewestFirstWithContactDirectionSizeDurationAndTime() throws Exception {
        open();

        // Sorted newest first by the time in the names. A known contact shows as name plus number,
        // an unknown number is followed by a space, and TIMED shows its prefix alone.
        assertEquals(Arrays.asList(TIMED, BOB, ALICE, STRANGER), shown());
        assertEquals("TIMED", text(0, R.id.callerInfo));
        assertEquals("Bob (5550199)", text(1, R.id.callerInfo));
        assertEquals("Alice (5550100)", text(2, R.id.callerInfo));
        assertEquals("5550123 ", text(3, R.id.callerInfo));
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s, hence 01:02:05. Call files say Call time,
        // while timed files say Recording time.
        assertEquals("Call time: 02/02/2020 11:30:00 AM\nDuration: 01:02:05 ", text(1, R.id.recordingInfo));
        assertEquals("Recording time: 03/02/2020 09:00:00 AM\nDuration: 00:01:00 ", text(0, R.id.recordingInfo));
        // 2048 bytes divided by 1024 gives 2.0 KB, followed by the exact byte count.
        assertEquals("2.0KB (2048bytes)", ((Recording) list().getItemAtPosition(1)).getFileSize());

        // Only the first contact has a photo URI, so only row 2 gets a bitmap. BOB falls back to
        // the default contact image and TIMED to the timer image.
        assertTrue(image(2, R.id.callerImg).getDrawable() instanceof BitmapDrawable);
        assertEquals(R.drawable.default_contact_img, resource(image(1, R.id.callerImg)));
        assertEquals(R.drawable.timer_img, resource(image(0, R.id.callerImg)));
        assertEquals(R.drawable.timed_record_img, resource(image(0, R.id.callStatImg)));
        assertEquals(R.drawable.outgoing_call_img, resource(image(1, R.id.callStatImg)));
        assertEquals(R.drawable.incoming_call_img, resource(image(2, R.id.callStatImg)));

        // Leaving the list brings the main screen back without its "please wait".
        ProgressDialog wait = (ProgressDialog) ShadowAlertDialog.getShownDialogs().get(0);
        assertTrue(wait.isShowing());
        screen.onBackPressed();
        shadowOf(main).receiveResult(started, shadowOf(screen).getResultCode(), null);
        assertFalse(wait.isShowing());
    }

    @Test
    public void searchFindsByNameNumberOrDateAndClosingRestoresTheList() throws Exception {
        open();
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // With submit set to false the list still filters, so filtering follows the text as typed.
        // The lowercase query matches the capitalised name.
        search.setQuery("alice", false);
        assertEquals(Arrays.asList(ALICE), shown());
        search.setQuery("5550199", true);
        assertEquals(Arrays.asList(BOB), shown());
        // The number, the name, the shown date and a time fragment all narrow the list. The
        // Recording test at the end checks the matching rules directly.
        search.setQuery("02/02/2020", true);
        assertEquals(Arrays.asList(BOB), shown());
        search.setQuery("08:15", true);
        assertEquals(Arrays.asList(STRANGER), shown());

        // The close button is found by the framework's own id name. The first click clears the
        // query and the second collapses the search, after which the full list returns.
        View close = search.findViewById(app.getResources().getIdentifier("search_close_btn", "id", "android"));
        close.performClick();
        close.performClick();
        idle();
        assertEquals(Arrays.asList(TIMED, BOB, ALICE, STRANGER), shown());
    }

    @Test
    public void refreshShowsNewRecordingsButKeepsTheListWhileOneIsBeingWritten() throws Exception {
        open();
        String newest = "5550100_04-02-2020_12-00-00";
        recording(newest, 5000, null);
        // While the lock is held a recording is being written, so refresh keeps the current list
        // and leaves the new file out until the lock is released.
        LockManager.getInstance().putLock();
        menu(R.id.action_refresh);
        assertEquals(Arrays.asList(TIMED, BOB, ALICE, STRANGER), shown());

        LockManager.getInstance().releaseLock();
        menu(R.id.action_refresh);
        assertEquals(Arrays.asList(newest, TIMED, BOB, ALICE, STRANGER), shown());
    }

    @Test
    public void aRecreatedScreenKeepsItsMenuAndClosesTheOptionsThatLostTheirRow() throws Exception {
        open();
        // A long click opens the options dialog tagged ItemOptions. After recreation that dialog
        // is gone, because its row belongs to the old screen's list.
        list().getChildAt(1).performLongClick();
        idle();
        showMenu(controller.recreate().get());
        assertEquals(null, screen.getFragmentManager().findFragmentByTag("ItemOptions"));
        // Deleting the file and refreshing proves that the recreated screen's menu still drives
        // the list.
        new File(dir, BOB + ".m4a").delete();
        menu(R.id.action_refresh);
        assertEquals(Arrays.asList(TIMED, ALICE, STRANGER), shown());
    }

    @Test
    public void selectOneOrAllDeselectAllAndDeleteTheSelectionAfterConfirming() throws Exception {
        open();
        // Delete stays hidden until at least one row is checked.
        assertFalse(menu.findItem(R.id.action_delete).isVisible());
        list().getChildAt(1).findViewById(R.id.selectItemChkBox).performClick();
        assertEquals(1, fragment.selectedRecordings.size());
        assertTrue(menu.findItem(R.id.action_delete).isVisible());

        // Select-all checks all four rows and its title turns into the deselect text. A second
        // press clears the selection and hides Delete again.
        menu(R.id.action_selectAll);
        assertEquals(4, fragment.selectedRecordings.size());
        assertTrue(((CheckBox) list().getChildAt(3).findViewById(R.id.selectItemChkBox)).isChecked());
        assertEquals(app.getString(R.string.deselAll), menu.findItem(R.id.action_selectAll).getTitle());
        menu(R.id.action_selectAll);
        assertTrue(fragment.selectedRecordings.isEmpty());
        assertFalse(((CheckBox) list().getChildAt(3).findViewById(R.id.selectItemChkBox)).isChecked());
        assertFalse(menu.findItem(R.id.action_delete).isVisible());

        list().getChildAt(1).findViewById(R.id.selectItemChkBox).performClick();
        list().getChildAt(3).findViewById(R.id.selectItemChkBox).performClick();
        menu(R.id.action_delete);
        // The negative button cancels and leaves the files in place. The positive button deletes
        // both checked rows, 1 and 3 (BOB and STRANGER), and shows the multiple-delete toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(new File(dir, BOB + ".m4a").exists());
        menu(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(dir, BOB + ".m4a").exists());
        assertFalse(new File(dir, STRANGER + ".m4a").exists());
        assertEquals(Arrays.asList(TIMED, ALICE), shown());
        assertEquals(app.getString(R.string.multipleDltMsg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowClickPlaysInAnotherAppElseInTheAppsPlayer() throws Exception {
        String path = new File(dir, ALICE + ".m4a").getAbsolutePath();
        // The shadow player needs media info for the URI the app plays, here ALICE's path with a
        // 65000 ms duration. BOB has none, so playing him fails with the playFailed toast.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(65000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Collects the shadow of each MediaPlayer created, so the test can read its state
        // afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        open();
        list().getChildAt(1).performClick();
        assertEquals(app.getString(R.string.playFailedMsg), ShadowToast.getTextOfLatestToast());
        // Drops the failed player, so that players.get(0) is ALICE's player.
        players.clear();
        list().getChildAt(2).performClick();
        idle();
        // With no other app for audio, the recording plays in the app's own dialog, titled
        // name(number). Its negative button stops and releases the player, leaving it in END.
        AlertDialog player = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alice(5550100)", shadowOf(player).getTitle().toString());
        assertEquals(app.getString(R.string.playing), shadowOf(player).getMessage().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        player.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        playerApp(Intent.ACTION_VIEW, Uri.fromFile(new File(path)));
        list().getChildAt(2).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(path)), view.getData());
        assertEquals("audio/*", view.getType());
    }

    /** Installs an app that handles the action for audio. */
    private void playerApp(String action, Uri data) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.player";
        info.activityInfo.name = "com.example.player.Play";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action).setDataAndType(data, "audio/*"), info);
    }

    @Test
    public void longClickOffersPlayShareDetailsAndDelete() throws Exception {
        open();
        File bob = new File(dir, BOB + ".m4a");
        playerApp(Intent.ACTION_VIEW, Uri.fromFile(bob));
        playerApp(Intent.ACTION_SEND, null);
        String[] options = { "Play", "Share", "Details", "Delete" };
        AlertDialog details = null;
        // Each pass long-clicks BOB's row again and picks the next option. Details is index 2, so
        // its dialog is kept to read after the loop.
        for (int i = 0; i < options.length; i++) {
            list().getChildAt(1).performLongClick();
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Bob(5550199)", shadowOf(dialog).getTitle().toString());
            assertEquals(Arrays.asList(options), Arrays.asList(shadowOf(dialog).getItems()));
            shadowOf(dialog).clickOnItem(i);
            idle();
            details = i == 2 ? ShadowAlertDialog.getLatestAlertDialog() : details;
        }
        // getNextStartedActivity returns the most recent start first, so the Share chooser comes
        // before Play's VIEW intent.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose stream is BOB's file URI.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(bob), share.getParcelableExtra(Intent.EXTRA_STREAM));

        String shownDetails = "";
        for (int i = 0; i < details.getListView().getCount(); i++) {
            // Joins the detail rows with |, giving name, size, duration, file path and call time.
            shownDetails += details.getListView().getItemAtPosition(i) + "|";
        }
        assertEquals("Name:\n Bob(5550199)|Size:\n 2.0KB (2048bytes)|Duration:\n 01:02:05 |Location:\n "
                + bob.getAbsolutePath() + "|Call Time:\n 02/02/2020 11:30:00 AM|", shownDetails);

        // Delete, the last option, leaves a confirm dialog. Confirming removes BOB's file and his
        // row.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(bob.exists());
        assertEquals(Arrays.asList(TIMED, ALICE, STRANGER), shown());
    }

    @Test
    public void listTakesOnlyNamesOfPrefixDateAndTimeAndLeavesOutEmptyFiles() throws Exception {
        // A text file, a date with one-digit fields, letters in the day and an empty file are all
        // left out. Only names with a full date and time that belong to non-empty files are
        // listed.
        new File(dir, "notes.txt").createNewFile();
        recording("5550100_1-2-2020", 1000, null);
        recording("5550100_aa-02-2020_10-00-00", 1000, null);
        new File(dir, "5550100_05-02-2020_10-00-00.m4a").createNewFile();
        // The leading @ is dropped from the shown name, and .3gp is read as well as .m4a. Its
        // metadata is added again under the new path, because the shadow retriever keys it by
        // path.
        File marked = recording("@5550111_06-02-2020_10-00-00", 1000, null);
        marked.renameTo(new File(dir, marked.getName().replace(".m4a", ".3gp")));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(dir + "/@5550111_06-02-2020_10-00-00.3gp"),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // A 10-byte file with no metadata is still listed, and with no known duration it shows
        // 00:00:00.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "5550100_07-02-2020_10-00-00.m4a"))) {
            out.write(new byte[10]);
        }
        open();
        assertEquals(Arrays.asList("5550100_07-02-2020_10-00-00", "5550111_06-02-2020_10-00-00", TIMED, BOB, ALICE,
                STRANGER), shown());
        assertTrue(text(0, R.id.recordingInfo).endsWith("Duration: 00:00:00 "));
    }

    private static Recording recording(String name, String displayName) {
        // Builds a Recording directly, with a fixed display name and a recorded time of 0, to test
        // its rules without the screen.
        Recording recording = new Recording(name, "/" + name + ".m4a");
        recording.setDisplayName(displayName);
        recording.setRecordedTime(0L);
        return recording;
    }

    @Test
    public void recordingTakesItsTimeFromTheNameSortsNewestFirstAndMatchesSearchText() {
        Recording bob = recording(BOB, "Bob(5550199)");
        Recording alice = recording(ALICE, "Alice(5550100)");
        Recording memo = recording("memo", "memo");
        // The call time comes from the file name. A name without a date falls back to the recorded
        // time.
        assertEquals("02/02/2020 11:30:00 AM", bob.getCallTime());
        assertEquals(memo.getRecordedTime(), memo.getCallTime());

        // Ordering is by the time in the name, newest first. memo's fallback time of 0 puts it
        // last.
        List<Recording> sorted = new ArrayList<Recording>(Arrays.asList(memo, alice, bob));
        java.util.Collections.sort(sorted);
        assertEquals(Arrays.asList(bob, alice, memo), sorted);

        // BOB matches in any case, but "OB(" fails where "ob(" passes, so the display name is
        // matched as written. The number, the shown date and time and the dashed date from the
        // file name also match.
        for (String text : new String[] { "BOB", "ob(", "5550199", "02/02/2020", "11:30", "02-02" }) {
            assertTrue(text, bob.isTextMatches(text));
        }
        for (String text : new String[] { "alice", "OB(", "5550100", "01/02/2020", "10:00" }) {
            assertFalse(text, bob.isTextMatches(text));
        }
    }
}
