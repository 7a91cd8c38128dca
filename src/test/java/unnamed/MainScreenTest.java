/*
 * Launches VoiceRecorderMainActivity under Robolectric and clicks its buttons as a user would,
 * checking toasts, dialogs, started and stopped services, and the pro flag passed to
 * ProcessRecordingService. Each test starts from a phone with all manifest permissions, a device
 * id, a reset BillingServiceStandIn and an empty contact cache. Tests that need billing register
 * the BillingServiceStandIn for the bind intent before launch. Free or pro is always read from the
 * IS_PRO extra of the service that the start button launches, so every billing outcome is checked
 * through that one path.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.cyvelix.asl.autoVoiceRecorder.R;
import com.cyvelix.asl.autoVoiceRecorder.home.VoiceRecorderMainActivity;
import com.cyvelix.asl.autoVoiceRecorder.processrecording.ProcessRecordingService;
import com.cyvelix.asl.autoVoiceRecorder.settings.SettingsActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's jobs, run from the launcher activity as a user runs them, and in-app billing.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Application app;

    /** Contacts provider of the phone: one contact, Alice, at 555-0100. */
    public static class ContactsProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns the same single row, whatever the URI or selection. Its three values
         * are matched to the requested columns by position, so the caller's projection must list
         * number, name and photo URI in that order.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { "555-0100", "Alice", "content://photos/alice" });
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // reset and setOwned are static, so reset clears what an earlier test recorded as owned.
        BillingServiceStandIn.reset();
        // ContactCache is a singleton, and its private contacts map is cleared by reflection so
        // that a contact cached in one test is not seen in the next.
        java.lang.reflect.Field contacts = ContactCache.class.getDeclaredField("contacts");
        contacts.setAccessible(true);
        ((java.util.Map<?, ?>) contacts.get(ContactCache.getInstance())).clear();
    }

    private VoiceRecorderMainActivity launch() {
        VoiceRecorderMainActivity activity = Robolectric.buildActivity(VoiceRecorderMainActivity.class).setup().get();
        // Idling after setup runs the work the activity posted to the main looper during launch,
        // such as its toasts.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void setCallRecorderRunning() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ProcessRecordingService.class);
        // RecorderUtils.isServiceRunning matches running services by class name, so this single
        // entry makes the call recorder read as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reads the message view of the most recent AlertDialog; with no dialog shown,
        // getLatestAlertDialog gives null and this throws.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Registers the billing stand-in as the phone's billing service. */
    private void installBillingService() {
        // As on a phone, the service is found in two ways: as a resolve target for the package
        // manager, and as the binder that bindService delivers for the same intent.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = "com.android.vending";
        resolveInfo.serviceInfo.name = BillingServiceStandIn.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolveInfo);
        IBinder binder = Robolectric.buildService(BillingServiceStandIn.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", BillingServiceStandIn.class.getName()), binder);
    }

    /** Waits for the inventory query that a successful setup starts. */
    private static void awaitInventory(VoiceRecorderMainActivity activity) throws InterruptedException {
        BillingHelper helper = activity.getmHelper();
        // Setup must already be done. The loop then polls asyncInProgress up to 100 times at 20
        // ms, about 2 s, and idles the main looper so the inventory listener's result reaches the
        // activity.
        assertTrue("billing set up", helper.setupDone);
        for (int i = 0; i < 100 && helper.asyncInProgress; i++) {
            Thread.sleep(20);
        }
        idle();
    }

    private boolean startedAsPro(VoiceRecorderMainActivity activity) {
        click(activity, R.id.startCallRecBtn);
        Intent started = shadowOf(app).getNextStartedService();
        // The started-service queue also holds the billing bind intent, which names a package but
        // no component, so entries are skipped until one has a component.
        while (started.getComponent() == null) { // the billing service's bind
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(ProcessRecordingService.class.getName(), started.getComponent().getClassName());
        // A missing extra defaults to true, so a start without IS_PRO would read as pro and fail
        // the free-version checks.
        return started.getBooleanExtra(AppConstants.IS_PRO, true);
    }

    @Test
    public void launchShowsTheMenuMakesTheFolderAndCachesContacts() throws Exception {
        // The provider is registered under the contacts authority before launch, so the cache the
        // activity fills reads Alice's row.
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        VoiceRecorderMainActivity activity = launch();

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.avr_fragment_container) instanceof MainMenuFragment);
        assertNotNull(activity.findViewById(R.id.startCallRecBtn));
        assertTrue(RecorderUtils.getOutputMediaFileDir(activity).isDirectory());
        // Polls for up to about 2 s, since the cache may not be filled when launch returns. A
        // lookup of 5550100 without the dash must find the row stored as 555-0100, and 5550199
        // must give null.
        for (int i = 0; i < 100 && ContactCache.getInstance().getContact("5550100") == null; i++) {
            Thread.sleep(20);
        }
        Contact alice = ContactCache.getInstance().getContact("5550100");
        assertEquals("Alice", alice.getName());
        assertEquals("content://photos/alice", alice.getImageUri());
        assertNull(ContactCache.getInstance().getContact("5550199"));
    }

    @Test
    public void helpOpensTheHelpDialog() {
        VoiceRecorderMainActivity activity = launch();
        // RoboMenu lets the options menu be created without a window, so the help item can be
        // selected directly.
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_help)));
        assertEquals(activity.getString(R.string.helpStr), latestDialogMessage());
    }

    @Test
    public void startAndStopTheCallRecorder() {
        VoiceRecorderMainActivity activity = launch();
        assertFalse("free version", startedAsPro(activity));
        assertEquals(activity.getString(R.string.avrRecorderStarted), ShadowToast.getTextOfLatestToast());

        click(activity, R.id.stopCallRecBtn);
        assertEquals(ProcessRecordingService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.avrRecorderStopped), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startWarnsAndStartsNothingWhileTheTimedRecorderRuns() {
        // false under IS_TIMED_REC_STOPPED makes isTimedRecorderRunning return true. Launch then
        // toasts the running message, and the start button shows a dialog instead of starting a
        // service.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(TimedRecordingFragment.IS_TIMED_REC_STOPPED, false).commit();
        VoiceRecorderMainActivity activity = launch();
        assertEquals(activity.getString(R.string.timedRecorderRunningMsg), ShadowToast.getTextOfLatestToast());

        click(activity, R.id.startCallRecBtn);
        assertEquals(activity.getString(R.string.timedRecRunningAlertMsg), latestDialogMessage());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void changedSettingsRestartOnlyARunningCallRecorder() {
        VoiceRecorderMainActivity activity = launch();
        click(activity, R.id.settingsBtn);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        // The result is delivered twice: once with no service running, then after
        // setCallRecorderRunning; only the second stops and restarts ProcessRecordingService.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, new Intent());
        assertNull("not running: nothing restarts", shadowOf(app).getNextStoppedService());

        setCallRecorderRunning();
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, new Intent());
        assertEquals(ProcessRecordingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(ProcessRecordingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.callRecRestartedMsg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingTheAppWhileTheCallRecorderRunsSaysSo() {
        setCallRecorderRunning();
        VoiceRecorderMainActivity activity = launch();
        assertEquals(activity.getString(R.string.avrRecorderRunningMsg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeFinishes() {
        VoiceRecorderMainActivity activity = launch();
        click(activity, R.id.closeBtn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buyingProIsRefusedByTheStandInAndTheAppStaysFree() throws Exception {
        installBillingService();
        VoiceRecorderMainActivity activity = launch();
        awaitInventory(activity);

        click(activity, R.id.buyProBtn);
        // The refusal must reach the user as the helper's text for the REFUSAL code, and a later
        // start must still pass IS_PRO false.
        assertTrue(latestDialogMessage(), latestDialogMessage().contains(BillingHelper.getResponseDesc(BillingServiceStandIn.REFUSAL)));
        assertFalse(startedAsPro(activity));
    }

    @Test
    public void anOwnedProItemThatTheKeyDoesNotVerifyLeavesTheAppFree() throws Exception {
        // The pro item is marked owned with payload earlier before launch; since the key does not
        // verify it, the inventory result must leave the app free.
        BillingServiceStandIn.setOwned(VoiceRecorderMainActivity.PURCHASED_PRO, "earlier");
        installBillingService();
        VoiceRecorderMainActivity activity = launch();
        awaitInventory(activity);
        assertFalse(startedAsPro(activity));
    }

    @Test
    public void aPurchaseIsTakenOnlyWithThePayloadThatWasSent() throws Exception {
        VoiceRecorderMainActivity activity = launch();
        // The activity's payload is sent. The first purchase carries forged, so verifyPayloadFrom
        // fails and an error dialog shows. The second carries sent, so the listener sets pro, and
        // the next start passes IS_PRO true.
        activity.setPayload("sent");
        String json = "{\"productId\":\"" + VoiceRecorderMainActivity.PURCHASED_PRO
                + "\",\"purchaseToken\":\"t\",\"developerPayload\":\"%s\"}";

        // Response 0 makes isFailure false, so the listener goes on to the payload check. The
        // empty signature is never read by this listener.
        activity.getmPurchaseFinishedListener().onIabPurchaseFinished(new BillingResult(0, null),
                new Purchase(String.format(json, "forged"), ""));
        idle();
        assertTrue(latestDialogMessage().startsWith("Error"));
        assertFalse(startedAsPro(activity));

        activity.getmPurchaseFinishedListener().onIabPurchaseFinished(new BillingResult(0, null),
                new Purchase(String.format(json, "sent"), ""));
        assertTrue(startedAsPro(activity));
    }

    @Test
    public void withoutABillingServiceBuyingProIsToldAndTheAppStaysFree() {
        VoiceRecorderMainActivity activity = launch();
        // No billing service is registered, so setup is not done; buying pro must show the
        // helper's text for response code 3 and leave the app free.
        assertFalse(activity.getmHelper().setupDone);

        click(activity, R.id.buyProBtn);
        assertTrue(latestDialogMessage().contains(BillingHelper.getResponseDesc(3)));
        assertFalse(startedAsPro(activity));
    }
}
