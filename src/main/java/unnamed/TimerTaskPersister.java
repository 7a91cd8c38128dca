package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.NavigableSet;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class provides persistent read and write operations on the Timer task's states.
 * It contains the current timer tasks.
 * Provides read/write on task states.
 */
class TimerTaskPersister {

    private Context context;
    final TimerTaskManager taskQueue;
    /**
     * Sorted set to store timerTasks. Ensures the timerTasks stored in the ascending
     * order of start time. It may be written out on one thread while another adds or removes.
     */
    NavigableSet timerTasks;
    private static final String NEW_LINE_STRING = "\n";
    private static final String VALUE_SEPARATOR = ";";
    private Lock modifyLock;

    /**
     * Creates the persister for the given task manager.
     */
    TimerTaskPersister(TimerTaskManager taskManager, Context context) {
        taskQueue = taskManager;
        timerTasks = new ConcurrentSkipListSet();
        modifyLock = new ReentrantLock();
        this.context = context;
    }

    /**
     * Checks and adds task to taskQueue if any is not included yet. (Including the new ones)
     */
    final void checkAndAddToTaskQueue() {

        // Adds each stored task that the queue does not already contain, so calling this again
        // leaves existing entries in place. A full queue takes no more.
        for (RecordTimerTask task : (NavigableSet<RecordTimerTask>) timerTasks) {
            if (!taskQueue.tasksQueue.contains(task)) {
                taskQueue.tasksQueue.offer(task);
            }
        }
    }

    /**
     * Creates the state file when it is missing, leaving an existing one as it is.
     */
    final void createStateFile() {
        OutputStream stateFileStream = null;

        try {
            // MODE_APPEND creates a missing file and keeps an existing file's states.
            stateFileStream = context.openFileOutput(TimerTaskManager.STATE_FILE_NAME,
                    Context.MODE_APPEND);
            if (stateFileStream == null) {
                return;
            }
        } catch (FileNotFoundException fileNotFoundException) {
            Log.e(TimerTaskManager.TAG, "Error occurred while creating the state file.");
        } finally {

            if (stateFileStream != null) {
                try {

                    stateFileStream.close();
                } catch (IOException ioException) {
                    Log.e(TimerTaskManager.TAG, "IO Error occurred while closing the State file.");
                }
            }

        }

    }

    /**
     * Reads the state of RecordTimerTask instances from the state file and adds them to the
     * timerTasks set. Useful getting the tasks while initialization.
     *
     * @param addToTaskQueue whether the read tasks are also added to the task queue
     */
    final void readTimerTaskStates(boolean addToTaskQueue) {
        // The lock covers both the file read and the merge into the queue, so a concurrent write
        // cannot run in between.
        modifyLock.lock();
        InputStream inputStream = null;
        InputStreamReader stateFileReader = null;
        BufferedReader bufferedReader = null;
        try {
            try {

                inputStream = context.openFileInput(TimerTaskManager.STATE_FILE_NAME);
                stateFileReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(stateFileReader);

                // Each line holds start time, end time and state separated by ';'.
                String line;
                String task[];
                TaskState taskState;
                RecordTimerTask timerTask;

                while ((line = bufferedReader.readLine()) != null) {

                    // Append-mode writes put a newline before each record, which leaves blank
                    // lines in the file; they are skipped here.
                    if (line.trim().isEmpty()) {
                        continue;
                    }

                    // A line looks like "1000;61000;QUEUED". A line with fewer than three fields,
                    // a non-numeric time or an unknown state name throws out of this method, and
                    // the outer finally still unlocks.
                    task = line.split(VALUE_SEPARATOR);
                    long startTime = Long.valueOf(task[0]);
                    long endTime = Long.valueOf(task[1]);
                    taskState = TaskState.valueOf(task[2]);

                    timerTask = new RecordTimerTask(startTime, endTime);
                    timerTask.setTaskState(taskState);

                    // The set orders by compareTo, so a task overlapping one already in the set
                    // compares equal and is not added.
                    timerTasks.add(timerTask);
                }

            } catch (FileNotFoundException e) {
                // No state file yet; nothing to read.
            } catch (IOException e) {

                // An I/O failure is rethrown unchecked; the streams are closed and the lock
                // released by the finally blocks.
                throw new IllegalStateException("Error occurred while reading file.", e);
            } finally {
                try {

                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }

                    if (stateFileReader != null) {
                        stateFileReader.close();
                    }

                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // When true, the read tasks are merged into the manager's queue while the lock is
            // still held.
            if (addToTaskQueue) {
                checkAndAddToTaskQueue();
            }
        } finally {
            modifyLock.unlock();
            // Marks the manager initialized on every exit, including a missing file or a read
            // error.
            taskQueue.isInitialized.set(true);
        }
    }

    /**
     * Writes RecordTimerTasks' states to a persistent location for later read/write operations
     *
     * @param tasks the tasks to write
     * @param append whether the states are appended to the existing file
     */
    final void writeTimerTaskStates(Collection tasks, boolean append) {
        modifyLock.lock();

        OutputStream stateFileStream = null;
        BufferedWriter bufferedWriter = null;
        OutputStreamWriter stateFileWriter = null;
        try {
            // true appends to the existing file; false replaces its contents.
            int mode = append ? Context.MODE_APPEND : Context.MODE_PRIVATE;
            stateFileStream = context.openFileOutput(TimerTaskManager.STATE_FILE_NAME,
                    mode);
            stateFileWriter = new OutputStreamWriter(stateFileStream);
            bufferedWriter = new BufferedWriter(stateFileWriter);

            StringBuilder taskStringBuilder = new StringBuilder();
            RecordTimerTask timerTask;
            for (Iterator it = tasks.iterator(); it.hasNext(); ) {
                timerTask = (RecordTimerTask) it.next();

                // Starts each appended record on a fresh line even if the file's last line has no
                // trailing newline.
                if (append) {
                    taskStringBuilder.append(NEW_LINE_STRING);
                }

                taskStringBuilder.append(timerTask.getStartTime());
                taskStringBuilder.append(VALUE_SEPARATOR);
                taskStringBuilder.append(timerTask.getEndTime());
                taskStringBuilder.append(VALUE_SEPARATOR);
                // Stored by name() so the reader can restore it with TaskState.valueOf.
                taskStringBuilder.append(timerTask.getTaskState().name());
                taskStringBuilder.append(NEW_LINE_STRING);

                bufferedWriter.write(taskStringBuilder.toString());

                // Clears the builder so each write holds exactly one record.
                taskStringBuilder.setLength(0);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Error occurred while writing the task state.");
        } finally {
            try {
                // Closing the buffered writer first flushes the pending records to the file.
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }

                if (stateFileWriter != null) {
                    stateFileWriter.close();
                }

                if (stateFileStream != null) {
                    stateFileStream.close();
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            } finally {
                // Unlocking in its own finally keeps the lock from staying held when a close
                // throws.
                modifyLock.unlock();
            }
        }
    }
}
