package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.service.TimedRecorderAlarmReceiver;
import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.service.TimedRecorderBootReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Queues the new Recording tasks and makes them ready for (at proper time) recording.
 * Runs the scheduling in a separate thread.
 */
public class AlarmScheduler {
    private static final String TAG = "TimedRecorderAlarm";
    AtomicBoolean isSchedulingOn;
    Context context;
    private ExecutorService threadPool;
    AlarmManager alarmManager;
    PendingIntent timedRecIntent;
    // One flag for all the app's schedulers, as the queue they share is one.
    static final AtomicBoolean isCompEnabled = new AtomicBoolean(false);
    
    public AlarmScheduler(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The task reader/writer and the state file are set up before any scheduling starts.
        getTaskQueue().initializeTaskReaderAndWriter(context);
        getTaskQueue().initializeStateFile();
        isSchedulingOn = new AtomicBoolean(true);
    }

    private Runnable getSchedulingTimerTask() {
        return new ScheduleRunnable(this);
    }

    final TimerTaskManager getTaskQueue() {
        return TimerTaskManager.getInstance();
    }


    public void onDestroy() {
        threadPool.shutdownNow();
    }

    public void startScheduleTimers() {

        getTaskQueue().initializeTaskReaderAndWriter(context);
        isSchedulingOn = new AtomicBoolean(true);
        // A single thread, so only one scheduling loop runs per start.
        threadPool = Executors.newFixedThreadPool(1);
        threadPool.submit(getSchedulingTimerTask());
    }

    /**
     * Cancels the pending alarm, stops the scheduling thread and disables the boot receiver.
     */
    public void stopScheduledTimers() {
        // FLAG_NO_CREATE only looks up a matching PendingIntent and returns null if none exists,
        // so nothing new is made just to cancel it.
        if (timedRecIntent == null) {
            Intent intent = new Intent(context, TimedRecorderAlarmReceiver.class);
            timedRecIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        }

        if (timedRecIntent != null) {
            alarmManager.cancel(timedRecIntent);
            // Cancels both the pending alarm and the PendingIntent itself.
            timedRecIntent.cancel();
        }


        // Requires startScheduleTimers to have run first, since the pool is created there.
        // shutdownNow interrupts the loop's thread.
        threadPool.shutdownNow();
        isSchedulingOn.set(false);

        ComponentName receiver = new ComponentName(context, TimedRecorderBootReceiver.class);
        PackageManager pm = context.getPackageManager();
        // Disables the boot receiver; DONT_KILL_APP keeps the process running.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        // Cleared for all schedulers, so whichever queues the next task enables the boot
        // receiver again.
        isCompEnabled.set(false);
    }
}
