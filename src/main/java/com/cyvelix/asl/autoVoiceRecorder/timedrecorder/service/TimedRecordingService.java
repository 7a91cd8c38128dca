/*
 * Runs one timed recording for each delivered intent, on the IntentService worker thread.
 * onHandleIntent picks the first non-obsolete task from the shared TimerTaskManager. If the
 * current time lies inside that task's window, it submits a RecordingTask to a one-thread executor
 * and blocks on a condition until signalled. Otherwise it asks AlarmScheduler to reschedule. The
 * static accessors expose the locks, condition, recorder, task queue and tag to code holding a
 * service reference. onDestroy stops recording, shuts the executor down, persists the tasks and
 * releases the LockManager lock.
 */
package com.cyvelix.asl.autoVoiceRecorder.timedrecorder.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.cyvelix.asl.autoVoiceRecorder.R;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.AlarmScheduler;
import unnamed.AudioRecorder;
import unnamed.LockManager;
import unnamed.LowBatteryReceiver;
import unnamed.RecordTimerTask;
import unnamed.RecordingTask;
import unnamed.TaskState;
import unnamed.TimerTaskManager;

public class TimedRecordingService extends IntentService {

    private static final int NOTIFICATION_ID = 1001;

    private AlarmScheduler alarmService;

    private BroadcastReceiver lowBatNotification;

    /**
     * With one thread, submitted recordings run one after another, never in parallel.
     */
    private ExecutorService scheduledService = Executors.newFixedThreadPool(1);

    private static final String TAG = TimedRecordingService.class.getName();
    
    private AudioRecorder recorder;
    
    /**
     * Field initializers run before the constructor body, so the singleton is read once here;
     * getTaskQueueOf hands out this instance.
     */
    private TimerTaskManager taskQueue = getTaskQueue();

    /**
     * Reached by other code only through getRecorderLock.
     */
    private Lock recorderLock = new ReentrantLock();

    private Lock intentServiceExecutionLock = new ReentrantLock();

    /**
     * onHandleIntent waits on this condition; whoever signals it must hold the lock returned by
     * getIntentServiceLock.
     */
    private Condition intentServiceExecutionCond = intentServiceExecutionLock.newCondition();
    
    public TimedRecordingService() { 
        super("TimedRecordingService");
    }
    
    private void initializeLowBatNotification() {
        lowBatNotification = new LowBatteryReceiver(this);
    }

    private TimerTaskManager getTaskQueue() {
    	return TimerTaskManager.getInstance();
    }

    private void startNotification() {
        String title = getString(R.string.title_activity_timed_recorder);
        Notification notification = new Notification.Builder(this)
                .setContentTitle(title)
                .setTicker(title)
                .setContentText(title)
                .setSmallIcon(R.drawable.running_timed_recorder)
                .setOngoing(true)
                .build();
        // Uses the fixed id 1001. The stopForeground(true) calls in onHandleIntent and onDestroy
        // remove the notification.
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Wraps this service and the task in a Callable so the single-thread executor can run it.
     */
    private Callable getTask(RecordTimerTask task) {
        return new RecordingTask(this, task);
    }

    private void startScheduledRecordings(RecordTimerTask task) {
        scheduledService.submit(getTask(task));
    }

    private void scheduleTimers() {
        alarmService.startScheduleTimers();
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {

        alarmService = new AlarmScheduler(this);

        TimerTaskManager taskQueue = getTaskQueue();
        Set<RecordTimerTask> scheduledTimers = taskQueue.getTimerTasks();
        if (scheduledTimers.size() > 0) {
            // first() gives the earliest task in the set's ordering; the loop below moves forward
            // past OBSOLETE ones.
            RecordTimerTask headTask = (RecordTimerTask) taskQueue.getTimerTasks().first();

            Log.i(TAG, "Service started at: "+ RecordTimerTask.getDateFormat().format(System.currentTimeMillis()));

            // Find the very first task the one which needs to be executed.
            RecordTimerTask obsoleteTask = null;
            // If every later task is also obsolete, higher() returns null and headTask stays on
            // the last one, which then goes to the window check.
            while (headTask.getTaskState() == TaskState.OBSOLETE) {
                obsoleteTask = headTask;
                RecordTimerTask candidateTask = (RecordTimerTask) taskQueue.getTimerTasks().higher(obsoleteTask);
                if (candidateTask == null) {
                    break;
                } else {
                    headTask = candidateTask;
                }
            }

            // The window is half-open. With start 10:00, end 10:30 and now exactly 10:30, the else
            // branch reschedules instead of recording.
            if (System.currentTimeMillis() >= headTask.getStartTime() && System.currentTimeMillis() < headTask.getEndTime()) {
                // The lock is taken before the recording is submitted, so its signal, sent under
                // this lock, cannot come before the wait below.
                intentServiceExecutionLock.lock();
                try {
                    startScheduledRecordings(headTask);
                    // Releases the lock while waiting and ignores interrupts, so this worker
                    // thread stays blocked until a signal arrives.
                    intentServiceExecutionCond.awaitUninterruptibly();
                } catch (Exception ex) {
                    Log.e(TAG, "Service interrupted.");
                } finally {
                    intentServiceExecutionLock.unlock();
                }
            } else {
                // Covers a task not yet due or already past; the alarms are set again through
                // AlarmScheduler.
                scheduleTimers();
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        if (intent != null) {
            TimedRecorderAlarmReceiver.completeWakefulIntent(intent);
        }
        stopForeground(true);
        // Stopping here leads to onDestroy, which tears down the recorder, executor and receiver.
        stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recorder = new AudioRecorder(this);
        initializeLowBatNotification();
        // Registered on every create and unregistered in onDestroy, so each pair stays balanced.
        registerReceiver(lowBatNotification, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "Destroy method starts.");
        stopForeground(true);
        // The recording is stopped before shutdownNow interrupts the executor thread, and both
        // happen before the tasks are persisted.
        recorder.stopAudioRecording();
        scheduledService.shutdownNow();
        getTaskQueue().persistTimerTasks(taskQueue.getTimerTasks(), false);
        unregisterReceiver(lowBatNotification);
        LockManager.getInstance().releaseLock();
        Log.i(TAG, "Destroy method ends.");
    }

    /**
     * Static accessors let code outside the class, given a service instance, reach its private
     * state.
     */
    public static Lock getIntentServiceLock(TimedRecordingService service) {
        return service.intentServiceExecutionLock;
    }
    
    public static Condition getIntentServiceCondition(TimedRecordingService service) {
        return service.intentServiceExecutionCond;
    }
    
    public static void scheduleTimersFor(TimedRecordingService service) {
        service.scheduleTimers();
    }

    public static void startNotificationFor(TimedRecordingService service) {
        service.startNotification();
    }

    public static TimerTaskManager getTaskQueueOf(TimedRecordingService service) {
        return service.taskQueue;
    }

    public static String getTag() {
        return TAG;
    }
    
    public static AudioRecorder getRecorder(TimedRecordingService service) {
        return service.recorder;
    }
    
    public static Lock getRecorderLock(TimedRecordingService service) {
        return service.recorderLock;
    }
}
