package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimedRecorderTest {

    private Application app;
    private AlarmManager am;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Scheduler threads of earlier tests stay blocked on the old manager's queue.
        TimerTaskManagerHolder.INSTANCE = new TimerTaskManager();
        SettingsManagerHolder.instance = new SettingsManager();
        LockManager.getInstance().releaseLock();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TimedRecorderActivity openFromMainScreen() {
        VoiceRecorderMainActivity main = Robolectric.buildActivity(VoiceRecorderMainActivity.class).setup().get();
        main.findViewById(R.id.timedRecorderBtn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TimedRecorderActivity.class, intent).setup().get();
    }

    private static Menu menu(TimedRecorderActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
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
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 50, 0));
        idle();
    }

    /** Swipes through the four pickers, choosing start and end as a user would, then swipes to add. */
    private static void setTimer(TimedRecorderActivity activity, Calendar start, Calendar end) {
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

    @Test
    public void switchOnAddsTimerFromMainScreen() throws Exception {
        TimedRecorderActivity activity = openFromMainScreen();
        Switch switchBtn = (Switch) activity.findViewById(R.id.switchBtn);
        switchBtn.performClick();
        idle();
        assertTrue(TimedRecorderActivity.getTimerFragment(activity).isVisible());
        assertTrue(RecorderUtils.isTimedRecorderRunning(app));

        select(activity, R.id.add_timer);
        assertTrue(TimedRecorderActivity.getSetTimerFragment(activity).isVisible());
        assertFalse(switchBtn.isEnabled());
        Calendar start = inMinutes(5), end = inMinutes(10);
        setTimer(activity, start, end);
        assertTrue(TimedRecorderActivity.getTimerFragment(activity).isVisible());
        assertEquals(1, TimedRecorderActivity.getTimerFragment(activity).getListAdapter().getCount());
        assertTrue(switchBtn.isEnabled());
    }
}
