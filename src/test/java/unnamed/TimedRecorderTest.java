/*
 * Tests the timed recorder under Robolectric. It covers switching the recorder on, adding timers
 * through swipe-driven date and time pickers, the alarms and state file the scheduler writes from
 * its own threads, the boot receiver that schedules them again, and the service that records only
 * inside a timer's window. The before-method replaces the timer and settings singletons, because
 * scheduler threads from earlier tests keep running. Since much of the work happens off the main
 * thread, awaitAlarm, awaitStateFile and await poll in 50 ms steps and return whatever they last
 * saw. Swipes, menu items and dialog buttons are sent as a user would, each followed by idling the
 * main looper.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Switch;

import com.cyvelix.asl.autoVoiceRecorder.R;
import com.cyvelix.asl.autoVoiceRecorder.home.VoiceRecorderMainActivity;
import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.TimedRecorderActivity;
import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.service.TimedRecorderAlarmReceiver;
import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.service.TimedRecorderBootReceiver;
import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.service.TimedRecordingService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimedRecorderTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // Scheduler threads of earlier tests stay blocked on the old manager's queue.
        TimerTaskManagerHolder.INSTANCE = new TimerTaskManager();
        // A fresh SettingsManager drops any store cached by an earlier test.
        SettingsManagerHolder.instance = new SettingsManager();
        LockManager.getInstance().releaseLock();
        // Resets this shared flag so that no earlier test's value carries over.
        AlarmScheduler.isCompEnabled.set(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TimedRecorderActivity openFromMainScreen() {
        VoiceRecorderMainActivity main = Robolectric.buildActivity(VoiceRecorderMainActivity.class).setup().get();
        main.findViewById(R.id.timedRecorderBtn).performClick();
        // The timed screen is started with plain startActivity, not for a result.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TimedRecorderActivity.class, intent).setup().get();
    }

    private static Menu menu(TimedRecorderActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
        // The menu comes from onCreatePanelMenu with the options-panel id, so select() builds it
        // anew on each call.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    private static void select(TimedRecorderActivity activity, int id) {
        activity.onOptionsItemSelected(menu(activity).findItem(id));
        idle();
    }

    private static void swipeLeft(TimedRecorderActivity activity) {
        View v = activity.findViewById(R.id.swipeTextId);
        long t = SystemClock.uptimeMillis();
        // Down at x=400, a move to 250 and up at 100 on the same row make a 300 px leftward drag
        // within 20 ms. The screen takes this as the next step.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 50, 0));
        idle();
    }

    /** Swipes through the four pickers, choosing start and end as a user would, then swipes to add. */
    private static void setTimer(TimedRecorderActivity activity, Calendar start, Calendar end) {
        // Each calendar takes two swipes, one for a date picker and one for a time picker, and a
        // fifth swipe adds the timer. The pickers set no seconds, which is why alarm times are
        // compared in whole minutes.
        for (Calendar c : new Calendar[] { start, end }) {
            swipeLeft(activity);
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            swipeLeft(activity);
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        swipeLeft(activity);
    }

    private static Calendar inMinutes(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return c;
    }

    /** The alarms set through the given context (Robolectric keeps one list per AlarmManager). */
    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private static ShadowAlarmManager.ScheduledAlarm awaitAlarm(Context context) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, because alarms are set from the scheduler's
        // thread. Returns null if none appears.
        for (int i = 0; i < 100 && alarms(context).peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(50);
        }
        return alarms(context).peekNextScheduledAlarm();
    }

    private String awaitStateFile() throws Exception {
        File file = new File(app.getFilesDir(), TimerTaskManager.STATE_FILE_NAME);
        String text = "";
        // The state file is written in the background, and a newline means at least one whole line
        // is present. Returns an empty string if nothing appears in about 5 s.
        for (int i = 0; i < 100 && !text.contains("\n"); i++) {
            Thread.sleep(50);
            text = file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
        }
        return text;
    }

    @Test
    public void switchOnAddsTimerFromMainScreen() throws Exception {
        TimedRecorderActivity activity = openFromMainScreen();
        Switch switchBtn = (Switch) activity.findViewById(R.id.switchBtn);
        switchBtn.performClick();
        idle();
        // Switching on shows the timer list and marks the timed recorder as running.
        assertTrue(TimedRecorderActivity.getTimerFragment(activity).isVisible());
        assertTrue(RecorderUtils.isTimedRecorderRunning(app));

        select(activity, R.id.add_timer);
        assertTrue(TimedRecorderActivity.getSetTimerFragment(activity).isVisible());
        // The switch stays disabled while the set-timer form is open.
        assertFalse(switchBtn.isEnabled());
        Calendar start = inMinutes(5), end = inMinutes(10);
        setTimer(activity, start, end);
        assertTrue(TimedRecorderActivity.getTimerFragment(activity).isVisible());
        assertEquals(1, TimedRecorderActivity.getTimerFragment(activity).getListAdapter().getCount());
        assertTrue(switchBtn.isEnabled());
        ShadowAlarmManager.ScheduledAlarm alarm = awaitAlarm(activity);
        // Whole minutes: for example, a start at 12:05:37 and an alarm at 12:05:00 both divide to
        // the same minute.
        assertEquals(start.getTimeInMillis() / 60000, alarm.triggerAtTime / 60000);
        // Each state line ends with the task's state, and a new timer is QUEUED.
        assertTrue(awaitStateFile().contains(";QUEUED"));
        TimerListFragment list = TimedRecorderActivity.getTimerFragment(activity);
        assertNotNull(((android.widget.ImageView) list.getListAdapter().getView(0, null, list.getListView())
                .findViewById(R.id.recordingStateImg)).getDrawable());

        // While timed recording runs, the main screen's call-recording button only warns and
        // starts no service.
        VoiceRecorderMainActivity main = Robolectric.buildActivity(VoiceRecorderMainActivity.class).setup().get();
        main.findViewById(R.id.startCallRecBtn).performClick();
        idle();
        assertEquals(app.getString(R.string.timedRecRunningAlertMsg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(app).getNextStartedService());

        TimedRecorderActivity reopened = openFromMainScreen();
        switchBtn = (Switch) reopened.findViewById(R.id.switchBtn);
        // The reopened screen reads the running state back, so the switch is already on. Switching
        // it off cancels the alarm and its PendingIntent, stops the recording service and disables
        // the boot receiver.
        assertTrue(switchBtn.isChecked());
        switchBtn.performClick();
        idle();
        assertFalse(RecorderUtils.isTimedRecorderRunning(app));
        assertNull(alarms(reopened).peekNextScheduledAlarm());
        // With FLAG_NO_CREATE, getBroadcast returns null when no matching PendingIntent exists, so
        // this shows the cancel removed it.
        assertNull(PendingIntent.getBroadcast(app, 0, new Intent(app, TimedRecorderAlarmReceiver.class), PendingIntent.FLAG_NO_CREATE));
        assertEquals(TimedRecordingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, TimedRecorderBootReceiver.class)));
        // Up (home) finishes the screen.
        reopened.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void bootSchedulesTimersAgainAfterScreenReopened() throws Exception {
        TimedRecorderActivity activity = openFromMainScreen();
        activity.findViewById(R.id.switchBtn).performClick();
        idle();
        select(activity, R.id.add_timer);
        Calendar start = inMinutes(5);
        setTimer(activity, start, inMinutes(10));
        select(activity, R.id.add_timer);
        setTimer(activity, inMinutes(20), inMinutes(30));
        awaitAlarm(activity);
        awaitStateFile();
        // Reopening the screen and waiting again lets the state file settle with both timers
        // before the simulated reboot.
        openFromMainScreen();
        awaitStateFile();
        // Reboot: a fresh process with no alarms; the enabled boot receiver gets BOOT_COMPLETED.
        TimerTaskManagerHolder.INSTANCE = new TimerTaskManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, TimedRecorderBootReceiver.class)));
        new TimedRecorderBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver rebuilds both timers from the state file and schedules the earlier
        // one.
        assertEquals(2, TimerTaskManager.getInstance().getTimerTasks().size());
        ShadowAlarmManager.ScheduledAlarm alarm = awaitAlarm(app);
        assertNotNull(alarm);
        assertEquals(start.getTimeInMillis() / 60000, alarm.triggerAtTime / 60000);

        // Off and on again after the boot: the boot receiver is enabled again for the next reboot.
        Switch switchBtn = (Switch) openFromMainScreen().findViewById(R.id.switchBtn);
        switchBtn.performClick();
        idle();
        switchBtn.performClick();
        idle();
        ComponentName bootReceiver = new ComponentName(app, TimedRecorderBootReceiver.class);
        // The boot receiver is enabled in the background, so the check polls.
        assertTrue(await(() -> app.getPackageManager().getComponentEnabledSetting(bootReceiver)
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED));
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(app, 0,
                new Intent(app, TimedRecorderAlarmReceiver.class), PendingIntent.FLAG_NO_CREATE));
        assertNull(alarms(app).peekNextScheduledAlarm());
        TimerTaskManagerHolder.INSTANCE = new TimerTaskManager();
        new TimedRecorderBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(start.getTimeInMillis() / 60000, awaitAlarm(app).triggerAtTime / 60000);
    }

    private static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times at 50 ms, about 10 s, and returns the final check so the caller
        // can assert on it.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        return condition.call();
    }

    private TimedRecordingService fireAlarm(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Sending the alarm's PendingIntent reaches the receiver, which starts the service.
        // Robolectric only records started services, so the service is built and started from that
        // intent by hand.
        alarm.operation.send();
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TimedRecordingService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(TimedRecordingService.class, started).create().startCommand(0, 1).get();
    }

    private static MediaRecorder mediaRecorder(TimedRecordingService service) throws Exception {
        Field field = AudioRecorder.class.getDeclaredField("recorder");
        field.setAccessible(true);
        // The AudioRecorder keeps its MediaRecorder in a private field, which stays null until
        // recording begins.
        return (MediaRecorder) field.get(TimedRecordingService.getRecorder(service));
    }

    @Test
    public void alarmStartsServiceThatRecordsOnlyInsideTheWindow() throws Exception {
        long now = System.currentTimeMillis();
        // The window runs from 1.5 s to 4 s ahead, so the alarm can be fired early, then on time,
        // and the test can wait past the end.
        RecordTimerTask task = new RecordTimerTask(now + 1500, now + 4000);
        // Starts the scheduler, which turns queued tasks into alarms from its own thread.
        new AlarmScheduler(app).startScheduleTimers();
        TimerTaskManager.getInstance().queueTimerTask(task);
        ShadowAlarmManager.ScheduledAlarm alarm = awaitAlarm(app);
        assertEquals(task.getStartTime(), alarm.triggerAtTime);

        // Fired before the start: nothing is recorded and the timer is scheduled again.
        TimedRecordingService early = fireAlarm(alarm);
        assertTrue(await(() -> shadowOf(early).isStoppedBySelf()));
        assertNull(mediaRecorder(early));
        // The early service stops without a recorder, and the alarm is set again for the same
        // start.
        alarm = awaitAlarm(early);
        assertEquals(task.getStartTime(), alarm.triggerAtTime);

        // Waits in real time until the start has passed.
        await(() -> System.currentTimeMillis() >= task.getStartTime());
        TimedRecordingService service = fireAlarm(alarm);
        assertTrue(await(() -> mediaRecorder(service) != null && task.getTaskState() == TaskState.RUNNING));
        ShadowMediaRecorder recorder = shadowOf(mediaRecorder(service));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        String path = recorder.getOutputPath();
        // Timed recordings are written to the output folder with the TIMED_ prefix, which is the
        // name the saved list shows.
        assertTrue(path, path.startsWith(new File(RecorderUtils.getOutputMediaFileDir(app), "TIMED_").getPath()));

        // At the end time the service stops itself, releases the recorder and removes the task as
        // FINISHED.
        assertTrue(await(() -> shadowOf(service).isStoppedBySelf()));
        assertTrue(System.currentTimeMillis() >= task.getEndTime());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertFalse(TimerTaskManager.getInstance().getTimerTasks().contains(task));
        assertEquals(TaskState.FINISHED, task.getTaskState());
    }

    private TimedRecorderActivity switchedOn() {
        // Opens the screen and switches the recorder on, leaving the timer list shown.
        TimedRecorderActivity activity = openFromMainScreen();
        activity.findViewById(R.id.switchBtn).performClick();
        idle();
        return activity;
    }

    private void assertToast(int id) {
        assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
    }

    private void assertDialog(int id) {
        assertEquals(app.getString(id), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static void confirm(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void setTimerFormAnswersWithTheRules() throws Exception {
        TimedRecorderActivity activity = switchedOn();
        assertToast(R.string.noOfTimersAdded);
        select(activity, R.id.add_timer);
        // An end before the start is rejected with a toast and the form stays open. Back there
        // only hints at the close button, and closing needs a confirm.
        setTimer(activity, inMinutes(5), inMinutes(3));
        assertToast(R.string.exMsgId2);
        assertTrue(TimedRecorderActivity.getSetTimerFragment(activity).isVisible());
        activity.onBackPressed();
        assertEquals("Click on close button to close the current dialog.", ShadowToast.getTextOfLatestToast());
        select(activity, R.id.close_timer);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(TimedRecorderActivity.getTimerFragment(activity).isVisible());
        assertEquals(0, TimerTaskManager.getInstance().getTimerTasks().size());

        select(activity, R.id.add_timer);
        // A 125-minute window is queued, which raises the count to 1, and is answered with
        // exMsgId4.
        setTimer(activity, inMinutes(5), inMinutes(5 + 125));
        assertToast(R.string.exMsgId4);
        assertEquals(1, TimerTaskManager.getInstance().getTimerTasks().size());

        select(activity, R.id.add_timer);
        // A window from 60 to 200 minutes out gets exMsgId5 and is not queued; the count stays 1
        // below. Closing the form then discards it.
        setTimer(activity, inMinutes(60), inMinutes(200));
        assertToast(R.string.exMsgId5);
        select(activity, R.id.close_timer);
        confirm(DialogInterface.BUTTON_POSITIVE);

        select(activity, R.id.add_timer);
        // A start at the current minute gets the exMsgId1 dialog instead of a toast and queues
        // nothing.
        setTimer(activity, inMinutes(0), inMinutes(2));
        assertDialog(R.string.exMsgId1);
        assertEquals(1, TimerTaskManager.getInstance().getTimerTasks().size());

        // Four more timers make five in the queue. add_timer then refuses with the queue-full
        // dialog and keeps the list shown.
        for (int i = 1; i < 5; i++) {
            TimerTaskManager.getInstance().queueTimerTask(new RecordTimerTask(inMinutes(200 * i).getTimeInMillis(),
                    inMinutes(200 * i + 10).getTimeInMillis()));
        }
        select(activity, R.id.add_timer);
        assertDialog(R.string.timerTaskQueueFull);
        assertTrue(TimedRecorderActivity.getTimerFragment(activity).isVisible());
        // Back on the list finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedScreenClosesThePickerThatLostItsForm() throws Exception {
        // Built directly rather than from the main screen, so the controller can recreate it.
        ActivityController<TimedRecorderActivity> controller = Robolectric.buildActivity(TimedRecorderActivity.class).setup();
        controller.get().findViewById(R.id.switchBtn).performClick();
        idle();
        select(controller.get(), R.id.add_timer);
        swipeLeft(controller.get());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        TimedRecorderActivity recreated = controller.recreate().get();
        idle();
        // After recreation no picker fragment tagged START_DATE remains, because its form is gone.
        assertNull(recreated.getFragmentManager().findFragmentByTag(PickerType.START_DATE.name()));
    }

    @Test
    public void removeOrStopTimerAfterConfirming() throws Exception {
        TimedRecorderActivity activity = switchedOn();
        // One timer an hour ahead, and one whose window began a minute ago.
        RecordTimerTask queued = new RecordTimerTask(inMinutes(60).getTimeInMillis(), inMinutes(70).getTimeInMillis());
        RecordTimerTask recording = new RecordTimerTask(inMinutes(-1).getTimeInMillis(), inMinutes(5).getTimeInMillis());
        TimerTaskManager.getInstance().queueTimerTask(queued);
        TimerTaskManager.getInstance().queueTimerTask(recording);
        // Under the task's lock, as RecordingTask does, so the running scheduler cannot mark it QUEUED.
        recording.currentLock().lock();
        try {
            recording.setTaskState(TaskState.RUNNING);
        } finally {
            recording.currentLock().unlock();
        }
        TimerListFragment list = TimedRecorderActivity.getTimerFragment(activity);
        // displayView redraws the list from the manager.
        list.displayView(activity);
        idle();

        // The running task starts earlier and comes first, so row 1 is the queued one. Tapping it
        // asks to delete; the first tap is cancelled and the second confirmed.
        row(list, 1).performClick();
        idle();
        assertDialog(R.string.singleConfirmDltMsg);
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, list.getListAdapter().getCount());
        row(list, 1).performClick();
        idle();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getListAdapter().getCount());
        assertFalse(TimerTaskManager.getInstance().getTimerTasks().contains(queued));
        // Removal reaches the state file in the background, so the check polls until the queued
        // task's start time is gone from it.
        assertTrue(await(() -> !awaitStateFile().contains(queued.getStartTime() + ";")));

        // Tapping the running task asks to stop recording. Confirming stops the service and
        // removes the last row.
        row(list, 0).performClick();
        idle();
        assertDialog(R.string.stopRecordingMsg);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(TimedRecordingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, list.getListAdapter().getCount());
    }

    private static View row(TimerListFragment list, int position) {
        // Builds the row from the adapter without layout and returns its status image, the view
        // the tests tap.
        return list.getListAdapter().getView(position, null, list.getListView()).findViewById(R.id.callStatImg);
    }
}
