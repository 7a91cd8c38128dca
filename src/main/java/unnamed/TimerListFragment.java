/*
 * List of queued timer recordings. onCreate saves the activity, draws the list and starts a
 * FileObserver on the task manager's state file, so any write to that file rebuilds the list.
 * addTimerTask checks and queues a new task, then redraws. Rebuilds always go through displayView,
 * which posts RefreshListRunnable to the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.os.FileObserver;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.cyvelix.asl.autoVoiceRecorder.R;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public class TimerListFragment extends ListFragment
{

    /**
     * Kept from onCreate for callers that run while getActivity is null.
     */
    Activity parentActivity;
    TaskRemover removeListener = new TaskRemover(this);
    static final String TAG = TimerListFragment.class.getName();
    private FileObserver fileUpdateObserver;

    /**
     * Posting is needed because file events arrive off the UI thread.
     */
    final void displayView(Activity activity)
    {
        activity.runOnUiThread(displayViewRunnable());
    }

    private Runnable displayViewRunnable()
    {
        return new RefreshListRunnable(this);
    }

    final TimerTaskManager getTasksQueue()
    {
        return TimerTaskManager.getInstance();
    }

    private void startRefreshView()
    {
        String filePath = null;
        try
        {
            // getCanonicalPath can throw IOException, and the observer is then never started.
            filePath = getActivity().getFilesDir().getCanonicalPath();
        }
        catch (IOException ex)
        {
            Log.e(TAG, "State file has not been created yet.");
            return;
        }
        filePath = filePath + File.separator + TimerTaskManager.STATE_FILE_NAME;
        fileUpdateObserver = new StateFileObserver(this, filePath);
        fileUpdateObserver.startWatching();
    }

    /**
     * Checks run in this order: a start less than a minute away, an end not after the start, an
     * equal task already present, and the queue refusing the task. Each one throws a
     * MessageException carrying its message id.
     */
    public void addTimerTask(long startTime, long endTime, Activity currentActivity) throws MessageException
    {
        // The start must be at least one minute away (60000 ms). At 10:00:00, any
        // start before 10:01:00 is rejected.
        if (startTime < System.currentTimeMillis() + RecordTimerTask.BUFFER_MINUITE_MILLIS)
            throw new MessageException(R.string.exMsgId1);
        if (endTime <= startTime)
            throw new MessageException(R.string.exMsgId2);
        RecordTimerTask tempTimerTask = new RecordTimerTask(startTime, endTime);
        Set<RecordTimerTask> list = getTasksQueue().getTimerTasks();
        if (list.contains(tempTimerTask))
            throw new MessageException(R.string.exMsgId3);
        else if (!getTasksQueue().queueTimerTask(tempTimerTask))
            throw new MessageException(R.string.timerTaskQueueFull);
        displayView(currentActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        this.parentActivity = getActivity();
        displayView(getActivity());
        startRefreshView();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.timer_recorder_menu_bar, menu);
        // Hides the second item of the shared menu; SetTimerFragment hides the first.
        MenuItem setTimerIcon = menu.getItem(1);
        setTimerIcon.setVisible(false);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        fileUpdateObserver.stopWatching();
    }

}
