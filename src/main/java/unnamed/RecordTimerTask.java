/*
 * Holds one recording slot as a start and end time in epoch milliseconds plus a TaskState,
 * together with a per-task lock and condition that the recording and scheduling threads share. The
 * ordering treats any two overlapping slots as equal, so a sorted set using it sees an overlapping
 * slot as already present. Each state change, except a change to FINISHED or DELETED, asks the
 * TimerTaskManager singleton to persist its current timer tasks.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Represents a Timer task to be run at a start time for a "to" time period.
 * Implements the comparable interface; overlapping tasks compare as equal.
 */
public class RecordTimerTask implements Comparable<RecordTimerTask> {

    private long startTime;
    private long endTime;
    private TaskState currentState;
    private final Lock lock;
    /**
     * The condition is created from lock. A thread awaiting it must hold lock, and it gives the
     * lock up while it waits.
     */
    private final Condition condition;
    private static final String NOT_SET = "[NOT SET]";

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "dd/MM/yyyy HH:mm:ss",
            Locale.getDefault());
    private static final SimpleDateFormat ONLY_DATE_FORMAT = new SimpleDateFormat(
            "dd/MM/yyyy",
            Locale.getDefault());

    public static final String TASK_ID_STR = "TASK_ID";
    public static final long BUFFER_MINUITE_MILLIS = 1 * 60 * 1000;
    public static final long CHECK_CUR_TIME_BUFFER = 20 * 1000;

    public RecordTimerTask(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.currentState = TaskState.NOT_STARTED;
        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();
    }

    public static SimpleDateFormat getDateFormat() {
        return DATE_FORMAT;
    }

    public static SimpleDateFormat getOnlyDateFormat() {
        return ONLY_DATE_FORMAT;
    }

    @Override
    public int compareTo(RecordTimerTask second) {
        // Returns -1 only when this slot ends strictly before the other starts, and 1 only when it
        // starts strictly after the other ends. Any other case returns 0, including slots that
        // touch: [10,20] vs [25,30] gives -1, [10,20] vs [20,30] gives 0, and [31,40] vs [20,30]
        // gives 1.
        int result = 0;
        if (this.startTime < second.startTime) {
            if (this.endTime < second.startTime) {
                result = -1;
            }
        } else {
            if (this.startTime > second.endTime) {
                result = 1;
            }
        }

        return result;
    }

    public Condition currentCondition() {
        return condition;
    }

    public Lock currentLock() {
        return lock;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof RecordTimerTask))
            return false;

        RecordTimerTask other = (RecordTimerTask) obj;
        // Equality follows compareTo, so two different but overlapping slots are equal.
        return compareTo(other) == 0;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEndTimeForDisplay() {
        // An end time of 0 marks an unset value and is shown as [NOT SET] instead of the epoch
        // date.
        return (getEndTime() == 0) ? NOT_SET : DATE_FORMAT.format(getEndTime());
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStartTimeForDisplay() {
        return (getStartTime() == 0) ? NOT_SET : DATE_FORMAT.format(getStartTime());
    }

    public TaskState getTaskState() {
        return currentState;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (endTime ^ (endTime >>> 32));
        result = prime * result + (int) (startTime ^ (startTime >>> 32));
        return result;
    }

    public boolean isValid() {
        // Only a task that has never been queued counts as valid.
        return currentState == TaskState.NOT_STARTED;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTaskState(TaskState state) {
        // Setting the same state again does nothing, so nothing is written either.
        if (this.currentState != state) {
            this.currentState = state;

            // By this point currentState already equals state, so every new state except FINISHED
            // and DELETED triggers a persist.
            if (state != TaskState.FINISHED && currentState != TaskState.DELETED) {
                TimerTaskManager.getInstance().persistCurrentTimerTasks();
            }
        }

    }

    @Override
    public String toString() {
        return "TimerTask [startTime=" + getStartTimeForDisplay() +
                ", endTime=" + getEndTimeForDisplay() + "], TaskState="
                + getTaskState().name();
    }
}
