package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NavigableSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages the {@link RecordTimerTask} state, writes or reads from the persisted state.
 * Adds or removes {@link RecordTimerTask} to/from Schedule queue.
 */
public class TimerTaskManager {

    public static final int MAX_TASK_QUEUE_SIZE = 5;

    public static final String STATE_FILE_NAME = "TimerTasksState.ser";

    static final String TAG = TimerTaskManager.class.getName();

    BlockingQueue tasksQueue;

    TimerTaskPersister taskReaderAndWriter;

    AtomicBoolean isInitialized;

    TimerTaskManager() {
        // The queue holds at most MAX_TASK_QUEUE_SIZE tasks waiting to be scheduled.
        tasksQueue = new ArrayBlockingQueue(MAX_TASK_QUEUE_SIZE);
        isInitialized = new AtomicBoolean(false);
        taskReaderAndWriter = null;
    }

    /**
     * The single instance comes from TimerTaskManagerHolder.
     */
    public static TimerTaskManager getInstance() {
        return TimerTaskManagerHolder.INSTANCE;
    }

    private Runnable persistTimerTaskRunnable(Collection tasks, boolean append) {
        return new PersistTimerTasksRunnable(this, tasks, append);
    }

    /**
     * Blocks until a task is queued. Returns null if the waiting thread is interrupted.
     */
    public RecordTimerTask getTimerTaskForSchedule() {
        RecordTimerTask scheduledTask = null;
        try {
            scheduledTask = (RecordTimerTask) tasksQueue.take();
        } catch (InterruptedException e) {
            Log.e(TAG, "Queue is interrupted", e);
        }
        return scheduledTask;
    }

    /**
     * Throws until initializeTaskReaderAndWriter has been called.
     */
    public NavigableSet getTimerTasks() {
        if (taskReaderAndWriter == null) {
            throw new IllegalStateException("TaskReaderWriter is not initialized yet.");
        }
        return taskReaderAndWriter.timerTasks;
    }

    public void initializeStateFile() {
        if(taskReaderAndWriter != null) {
            taskReaderAndWriter.createStateFile();
        } else {
            Log.i(TAG, "TaskReaderAndWriter is not initialized yet.");
        }
    }

    /**
     * The persister is created once. The stored states are read again on every call.
     */
    public void initializeTaskReaderAndWriter(Context context) {
        if (taskReaderAndWriter == null) {
            taskReaderAndWriter = new TimerTaskPersister(this, context);
        }
        taskReaderAndWriter.readTimerTaskStates(true);
    }

    public boolean isInitialized() {
        return isInitialized.get();
    }

    public void persistCurrentTimerTasks() {
        // Overwrites the file with the live set itself, not a copy.
        persistTimerTasks(taskReaderAndWriter.timerTasks, false);
    }

    /**
     * Persists the given Timer tasks to the file exists in the app data.
     *
     * @param tasks   {@link Collection} of {@link RecordTimerTask}s to persist.
     * @param append  {@link Boolean}, if true then the given tasks are added to the tasks in the file,
     *                if false then the file is written with the given tasks.
     */
    public void persistTimerTasks(Collection tasks, boolean append) {
        // The write runs on the thread pool, so this returns before the file is written.
        TimerThreadPool.getInstance().execute(persistTimerTaskRunnable(tasks, append));
    }

    public boolean queueTimerTask(RecordTimerTask timerTask) {
        boolean queuedState = true;
        // When five tasks are already queued, this returns false and leaves the set and the file
        // untouched.
        if (tasksQueue.size() < MAX_TASK_QUEUE_SIZE) {
            taskReaderAndWriter.timerTasks.add(timerTask);
            tasksQueue.add(timerTask);
            List list = new ArrayList(1);
            // ArrayList.add always returns true here, so the single task is always appended to the
            // file.
            if(list.add(timerTask)) {
                persistTimerTasks(list, true);
            }
        } else {
            queuedState = false;
        }
        return queuedState;
    }

    public void reinitializeTaskReaderAndWriter() {
        if (taskReaderAndWriter == null) {
            throw new IllegalStateException("TaskReaderWriter is not initialized yet call initializeTaskReaderAndWriter(context) first.");
        }
        taskReaderAndWriter.readTimerTaskStates(false);
    }

    /**
     * Deletes the given timer task state.
     *
     * @param toRemove {@link RecordTimerTask} to delete
     */
    public void removeTimerTask(RecordTimerTask toRemove) {
        boolean hasPersistable = taskReaderAndWriter.timerTasks.remove(toRemove);
        // Only a deleted task frees a slot, so only then is the queue refilled from the stored
        // tasks.
        if (toRemove.getTaskState() == TaskState.DELETED) {
            taskReaderAndWriter.checkAndAddToTaskQueue();
        }
        if (hasPersistable) {
            // A copy is passed so the background write does not iterate the live set.
            persistTimerTasks(new ArrayList(taskReaderAndWriter.timerTasks), false);
        }
    }

}
