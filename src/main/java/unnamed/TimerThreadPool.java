/*
 * Keeps one process-wide cached thread pool that adds threads on demand for submitted runnables.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class TimerThreadPool {
    private static final String TAG = "TimerThreadPool";
    private static final TimerThreadPool INSTANCE = new TimerThreadPool();

    private ExecutorService service;

    private TimerThreadPool() {
        service = Executors.newCachedThreadPool();
    }

    public static TimerThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        // submit stores any exception the runnable throws inside the returned Future, which is
        // discarded, so the exception is not reported here.
        service.submit(task);
    }

    /**
     * The single pool is never recreated, so after either shutdown every later execute is rejected
     * with RejectedExecutionException.
     */
    public void shutDown() {
        service.shutdown();
        try {
            // Wait up to 10 seconds for the tasks to finish.
            service.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.e(TAG, "Thread pool terminated befor 10sec.");
        }
    }

    public void shutDownNow() {
        service.shutdownNow();
    }
}
