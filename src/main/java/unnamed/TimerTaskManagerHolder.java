/*
 * Holds the single eagerly created TimerTaskManager that getInstance returns.
 */
package unnamed;

class TimerTaskManagerHolder {

    static TimerTaskManager INSTANCE = new TimerTaskManager();

    private TimerTaskManagerHolder() {
    }
}
