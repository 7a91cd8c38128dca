/*
 * Runs one scheduled recording on a worker thread. Holding the task's lock, it takes the service's
 * recorder lock without waiting and records until the task's end time. It then removes the task
 * from the queue and marks it FINISHED. On every path it stops the recorder and signals the
 * service's intent-service condition, so a thread waiting there can continue.
 */
package unnamed;

import android.util.Log;

import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.service.TimedRecordingService;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public class RecordingTask implements Callable<RecordTimerTask> {
    final TimedRecordingService service;
    final RecordTimerTask task;

    public RecordingTask(TimedRecordingService service, RecordTimerTask task) {
        this.service = service;
        this.task = task;
    }

    @Override
    public RecordTimerTask call() {

        Lock lock = task.currentLock();
        lock.lock();

        try {
            if (task.getTaskState() == TaskState.QUEUED ||
                    task.getTaskState() == TaskState.RUNNING) {
                // If another recording holds the recorder lock, nothing is recorded and the task
                // keeps its state, but the outer finally block still runs.
                if (TimedRecordingService.getRecorderLock(service).tryLock()) {

                    try {
                        Condition condition = task.currentCondition();
                        TimedRecordingService.getRecorder(service).startAudioRecording();
                        TimedRecordingService.startNotificationFor(service);
                        task.setTaskState(TaskState.RUNNING);
                        Log.i(TimedRecordingService.getTag(), "Recording starts for :" + task.toString());
                        // await releases the task lock while it waits, so the scheduler can lock
                        // this task meanwhile. The short pause falls after RUNNING is set and
                        // before the next timers are scheduled.
                        condition.await(2, TimeUnit.SECONDS);
                        TimedRecordingService.scheduleTimersFor(service);
                        // Waits out the rest of the slot: with the end at 10:30:00 and now at
                        // 10:00:02 the wait is 1,798,000 ms. A past end time gives a non-positive
                        // wait that returns at once, and a signal on the condition ends the wait
                        // early.
                        condition.await(task.getEndTime() - System.currentTimeMillis(),
                                TimeUnit.MILLISECONDS);

                        TimedRecordingService.getRecorder(service).stopAudioRecording();
                        TimedRecordingService.getTaskQueueOf(service).removeTimerTask(task);
                        task.setTaskState(TaskState.FINISHED);

                        Log.i(TimedRecordingService.getTag(), "Recording stops for :" + task.toString());
                    } catch (RecorderException re) {
                        Log.e(TimedRecordingService.getTag(), re.getCustomMessage());
                    } finally {
                        TimedRecordingService.getRecorderLock(service).unlock();
                    }

                }
            }
        } catch (InterruptedException ie) {
            // An interrupt during either wait reaches this point after the recorder lock is
            // released. It drops the task and marks it FINISHED.
            TimedRecordingService.getTaskQueueOf(service).removeTimerTask(task);
            task.setTaskState(TaskState.FINISHED);
            Log.e(TimedRecordingService.getTag(), "Timer got interrupted: " + task.toString());
        } finally {
            lock.unlock();
            // Runs on every path, including when recording never started.
            TimedRecordingService.getRecorder(service).stopAudioRecording();
            TimedRecordingService.getIntentServiceLock(service).lock();
            try {
                TimedRecordingService.getIntentServiceCondition(service).signal();
            } finally {
                TimedRecordingService.getIntentServiceLock(service).unlock();
            }
        }
        return task;
    }
}
