/*
 * Writes a collection of timer tasks through the manager's persister, either appending to or
 * replacing the stored tasks according to the append flag.
 */
package unnamed;

import android.util.Log;

import java.util.Collection;

class PersistTimerTasksRunnable implements Runnable {

    final TimerTaskManager taskManager;

    final Collection tasks;

    final boolean append;

    PersistTimerTasksRunnable(TimerTaskManager taskManager, Collection tasks, boolean append) {
        this.taskManager = taskManager;
        this.tasks = tasks;
        this.append = append;
    }

    @Override
    public void run() {
        // The persister is looked up when the task runs, not when it is built, so one set in
        // between is still used.
        if (taskManager.taskReaderAndWriter != null) {
            taskManager.taskReaderAndWriter.writeTimerTaskStates(tasks, append);
        } else {
            Log.i(TimerTaskManager.TAG, "TaskReaderAndWriter is not initialized hence the Task is not persisted.");
        }
    }

}
