/*
 * Loops on the scheduler's thread while its scheduling flag is on. Each pass takes the next task
 * to schedule from the shared TimerTaskManager, along with the earliest stored task. It walks the
 * stored tasks past obsolete and running ones, then, holding the chosen task's lock, either sets a
 * wake-up alarm at the start time and marks the task QUEUED, or retires the task once its time has
 * passed. The same broadcast intent with request code 0 is used each time, so a new alarm replaces
 * the previous one.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.service.TimedRecorderAlarmReceiver;
import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.service.TimedRecorderBootReceiver;

import java.util.concurrent.locks.Lock;

class ScheduleRunnable implements Runnable {
    final AlarmScheduler scheduler;

    ScheduleRunnable(AlarmScheduler alarmScheduler) {
        scheduler = alarmScheduler;
    }

    @Override
    public void run() {

        while (scheduler.isSchedulingOn.get()) {
            Log.i("TimedRecorderAlarm", "Scheduler starts...");
            RecordTimerTask timerTask;
            TimerTaskManager taskQueue = scheduler.getTaskQueue();
            RecordTimerTask firstTask = taskQueue.getTimerTaskForSchedule();
            // first() throws NoSuchElementException on an empty set, which ends run.
            RecordTimerTask ceilingTask =
                    (RecordTimerTask) taskQueue.getTimerTasks().first();

            // Skip past obsolete and running tasks.
            while (ceilingTask.getTaskState() == TaskState.OBSOLETE
                    || ceilingTask.getTaskState() == TaskState.RUNNING) {

                // A running task whose end time has passed is marked OBSOLETE here, which also
                // persists it.
                if (ceilingTask.getTaskState() == TaskState.RUNNING &&
                        System.currentTimeMillis() > ceilingTask.getEndTime()) {
                    ceilingTask.setTaskState(TaskState.OBSOLETE);
                }
                timerTask = (RecordTimerTask) taskQueue.getTimerTasks().higher(ceilingTask);

                // At the last element higher returns null, and the walk stops on that task.
                if (timerTask == null) {
                    break;
                }

                ceilingTask = timerTask;
            }

            long timeInMillis, currentTime;
            Lock lock = firstTask.currentLock();
            // Blocks while a recording thread holds this task's lock outside its awaits.
            lock.lock();
            try {
                timeInMillis = firstTask.getStartTime();
                currentTime = System.currentTimeMillis();

                if (currentTime < firstTask.getEndTime()) {
                    // Schedules only when the task ends before the walk's task starts or overlaps
                    // it. For example, [10:00,10:30] against [10:15,11:00] compares 0 and is
                    // scheduled, while [11:00,11:30] against [10:00,10:30] compares 1 and is not.
                    if (firstTask.compareTo(ceilingTask) <= 0 &&
                            firstTask.getTaskState() != TaskState.RUNNING) {
                        Intent intent = new Intent(scheduler.context, TimedRecorderAlarmReceiver.class);
                        scheduler.timedRecIntent = PendingIntent.getBroadcast(scheduler.context,
                                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        scheduler.alarmManager.set(AlarmManager.RTC_WAKEUP,
                                timeInMillis, scheduler.timedRecIntent);

                        Log.i("TimedRecorderAlarm", "Timer queued..." + firstTask.toString());
                        firstTask.setTaskState(TaskState.QUEUED);

                        // Enables the boot receiver once, until stopScheduledTimers clears the
                        // flag that all schedulers share.
                        if (!AlarmScheduler.isCompEnabled.get()) {
                            ComponentName receiver = new ComponentName(scheduler.context, TimedRecorderBootReceiver.class);
                            PackageManager pm = scheduler.context.getPackageManager();
                            pm.setComponentEnabledSetting(receiver,
                                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                    PackageManager.DONT_KILL_APP);
                            AlarmScheduler.isCompEnabled.set(true);
                        }
                    }
                } else {

                    // This else is reached only when now is at or past the end time.
                    if (currentTime > firstTask.getEndTime()) {

                        // Finished tasks leave the queue and any other state becomes OBSOLETE. The
                        // continue still runs the finally block, which unlocks.
                        if (firstTask.getTaskState() == TaskState.FINISHED) {
                            scheduler.getTaskQueue().removeTimerTask(firstTask);
                        } else {
                            firstTask.setTaskState(TaskState.OBSOLETE);
                        }
                        Log.i("TimedRecorderAlarm", "TimerTask become obsolete: " + firstTask.toString());
                        continue;
                    } else if (currentTime > firstTask.getStartTime() &&
                            firstTask.getTaskState() != TaskState.RUNNING) {
                        // Reached only when now equals the end time exactly. It marks a task that
                        // is not running OBSOLETE.
                        firstTask.setTaskState(TaskState.OBSOLETE);
                        Log.i("TimedRecorderAlarm", "TimerTask become obsolete: " + firstTask.toString());
                        continue;
                    }

                    // Reached when now equals the end time and the task is either running or not
                    // yet past its start, and nothing is changed.
                    Log.i("TimedRecorderAlarm", "Invalid timer and not scheduled." + firstTask.toString());
                }
            } finally {
                lock.unlock();

            }
        }
    }
}
