package unnamed;

/**
 * States are saved by name() in the state file, so renaming a constant makes saved files
 * unreadable.
 */
public enum TaskState {
    /**
     * The Timer wasn't registered into queue yet.
     */
    NOT_STARTED,
    /**
     * The task is queued for running.
     */
    QUEUED,
    /**
     * The task is at running state now.
     */
    RUNNING,
    /**
     * The task is already finished running.
     */
    FINISHED,
    /**
     * The task was not run in time.
     */
    OBSOLETE,
    /**
     * The task was deleted.
     */
    DELETED
}
