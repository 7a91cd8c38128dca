/*
 * Drives ProcessRecordingService under Robolectric with a shadow accelerometer and shadow
 * telephony, checking that a shake during a call starts a recording and that a later shake or the
 * call's end stops it. Each test starts the service with an IS_PRO extra and waits for its sensor
 * listener, then sets call states on the main looper and sends accelerometer readings from the
 * test thread. Recording is observed through the service's flag, lock and condition accessors, and
 * private AudioRecorder fields are read by reflection. The LockManager singleton is released
 * before each test so that a lock held by one test cannot block the next.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cyvelix.asl.autoVoiceRecorder.processrecording.ProcessRecordingService;

import java.lang.reflect.Field;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The call recorder service as the main screen starts it: shakes during a call start and stop
 * recordings.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecorderServiceTest {

    private Application app;
    private ShadowSensorManager sensors;
    private ServiceController<ProcessRecordingService> controller;
    private ProcessRecordingService service;
    /**
     * Last x reading sent; each new reading adds dx to it, so a shake is a jump of dx from the
     * reading before.
     */
    private float x;

    @Before
    public void phone() {
        app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // LockManager is a singleton that outlives each test, so releasing it here gives every
        // test a free lock at the start.
        LockManager.getInstance().releaseLock();
    }

    @After
    public void destroy() {
        // A test that destroys the service itself sets controller to null, so the service is never
        // destroyed twice.
        if (controller != null) {
            controller.destroy();
        }
    }

    private void start(boolean pro) throws Exception {
        Intent intent = new Intent(app, ProcessRecordingService.class).putExtra(AppConstants.IS_PRO, pro);
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1. The loop then polls
        // up to 250 times at 20 ms, about 5 s, for a registered sensor listener, and returns even
        // if none appears.
        controller = Robolectric.buildService(ProcessRecordingService.class, intent).create().startCommand(0, 1);
        service = controller.get();
        for (int i = 0; i < 250 && sensors.getListeners().isEmpty(); i++) {
            Thread.sleep(20);
        }
    }

    private void sensor(float dx) throws InterruptedException {
        Thread.sleep(250); // the listener reads the wall clock
        // x accumulates, so sensor(0) then sensor(20) sends x and then x + 20, a jump of 20 on the
        // x axis.
        x += dx;
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] { x, 0, 0 }).build());
    }

    /** Waits until a recording task waits for a signal, which is skipped otherwise. */
    private void awaitTask() throws Exception {
        // The lock is taken on every poll because ReentrantLock.hasWaiters throws
        // IllegalMonitorStateException unless the caller holds it.
        ReentrantLock lock = (ReentrantLock) ProcessRecordingService.getLock(service);
        boolean waiting = false;
        for (int i = 0; i < 250 && !waiting; i++) {
            lock.lock();
            try {
                waiting = lock.hasWaiters(ProcessRecordingService.getCondition(service));
            } finally {
                lock.unlock();
            }
            // The loop ends without sleeping once a waiter is seen; after 250 polls, about 5 s, it
            // gives up without failing.
            Thread.sleep(waiting ? 0 : 20);
        }
    }

    /** Shakes once the recording task waits for a signal. */
    private void shake() throws Exception {
        awaitTask();
        // A set flag means a recording is running, so the shake that follows is a stop shake.
        if (ProcessRecordingService.getRecordingFlag(service).get()) {
            Thread.sleep(5000); // a stop shake is ignored for 5 s after the start
        }
        sensor(0); // a reading at rest, then a shake 250 ms later
        sensor(20);
    }

    private boolean recording(boolean expected) throws Exception {
        // Polls up to 100 times at 20 ms, about 2 s, then returns the flag as it stands; callers
        // assert on that value, so a stop is checked with assertFalse(recording(false)).
        for (int i = 0; i < 100 && ProcessRecordingService.getRecordingFlag(service).get() != expected; i++) {
            Thread.sleep(20);
        }
        return ProcessRecordingService.getRecordingFlag(service).get();
    }

    private void call(int state, String number) {
        shadowOf(ProcessRecordingService.getTelephonyFrom(service)).setCallState(state, number);
        // Idling the main looper delivers the new call state to the listeners registered on it
        // before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An incoming call: the number comes with the ringing. */
    private void answer(String number) {
        call(TelephonyManager.CALL_STATE_RINGING, number);
        // OFFHOOK carries a null number, so the number in the file name must be the one kept from
        // RINGING.
        call(TelephonyManager.CALL_STATE_OFFHOOK, null);
    }

    /**
     * Reads a private field of the service's current AudioRecorder by reflection.
     */
    private Object recorderField(String name) throws Exception {
        Field field = AudioRecorder.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(ProcessRecordingService.getRecorder(service));
    }

    private String fileName() throws Exception {
        String path = (String) recorderField("pathOfTheMedia");
        // Keeps the part after the last slash; a path with no slash gives lastIndexOf -1, and the
        // whole path is kept.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Test
    public void aShakeDuringACallRecordsItAndTheCallsEndStopsIt() throws Exception {
        start(true);
        answer("5550100");
        shake();
        assertTrue(recording(true));
        // The name must be the number, then digits in groups of 2-2-4 and 2-2-2 joined by dashes,
        // with underscores between the parts and .m4a at the end.
        assertTrue(fileName(), fileName().matches("5550100_\\d\\d-\\d\\d-\\d{4}_\\d\\d-\\d\\d-\\d\\d\\.m4a"));
        assertFalse("incoming", (Boolean) recorderField("isOutgoing"));
        // The shared lock is held while a recording runs and is free again once the call ends.
        assertFalse(LockManager.getInstance().isLockAvailable());

        // The IDLE state is sent only after the task waits on its condition, since a signal sent
        // before it waits is skipped.
        awaitTask();
        call(TelephonyManager.CALL_STATE_IDLE, null);
        assertFalse(recording(false));
        assertTrue(LockManager.getInstance().isLockAvailable());

        // The IntentService worker thread is found through its private mServiceLooper field, so
        // after destroy the test can check that the thread ends within 2 s, the accelerometer
        // listener is removed and neither a ProcessRecordingService receiver nor a
        // BatteryLevelReceiver is still registered.
        Field serviceLooper = IntentService.class.getDeclaredField("mServiceLooper");
        serviceLooper.setAccessible(true);
        Thread worker = ((Looper) serviceLooper.get(service)).getThread();
        controller.destroy();
        // Cleared so that the @After method does not destroy the service a second time.
        controller = null;
        worker.join(2000);
        assertFalse(worker.isAlive());
        assertTrue(sensors.getListeners().isEmpty());
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(registered.getBroadcastReceiver().getClass().getName().contains("ProcessRecordingService")
                    || registered.getBroadcastReceiver() instanceof BatteryLevelReceiver);
        }
    }

    @Test
    public void noRecordingStartsOutsideACall() throws Exception {
        start(true);
        shake();
        // No call state was set, so the shake must start nothing within about 2 s.
        assertFalse(recording(true));
    }

    @Test
    public void theFreeVersionRecordsOnceACall() throws Exception {
        start(false);
        answer("5550100");
        shake();
        assertTrue(recording(true));
        // A stop right after the start, with no audio captured yet, throws in the recorder.
        Field recorder = AudioRecorder.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        // The recorder is swapped for a MediaRecorder whose stop throws, so the stop shake goes
        // through the failure path. The test then expects the flag cleared, the lock free, and no
        // new recording from a third shake in the same call.
        recorder.set(ProcessRecordingService.getRecorder(service), new MediaRecorder() {
            @Override
            public void stop() {
                throw new RuntimeException("stop failed");
            }
        });
        shake();
        assertFalse(recording(false));
        assertTrue(LockManager.getInstance().isLockAvailable());
        shake();
        assertFalse(recording(true));
    }

    @Test
    public void anOutgoingNumberComesFromTheOutgoingCallBroadcast() throws Exception {
        start(false);
        // The number arrives in the outgoing-call broadcast before OFFHOOK, which carries none, so
        // the file name prefix shows the broadcast's number reached the recorder.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550123"));
        call(TelephonyManager.CALL_STATE_OFFHOOK, null);
        shake();
        assertTrue(recording(true));
        assertTrue(fileName(), fileName().startsWith("5550123_"));
        assertTrue("outgoing", (Boolean) recorderField("isOutgoing"));
    }

    @Test
    public void aLowBatteryStopsTheService() throws Exception {
        start(false);
        // Level 3 leaves the service running and level 2 stops it, so the cut-off lies between
        // them. The main looper is idled so the receiver runs before each check.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(service).isStoppedBySelf());

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
