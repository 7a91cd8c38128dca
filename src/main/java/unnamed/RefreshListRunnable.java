/*
 * Rebuilds the timer list on the UI thread, where displayView posts it, from a snapshot of the
 * task manager's set.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class RefreshListRunnable implements Runnable
{
    final TimerListFragment fragment;

    RefreshListRunnable(TimerListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        try
        {
            List<RecordTimerTask> timerTasks = new ArrayList<RecordTimerTask>(fragment.getTasksQueue().getTimerTasks());
            // getActivity is null while the fragment is detached, so the activity saved in
            // onCreate supplies the context.
            if (fragment.getActivity() == null)
            {
                fragment.setListAdapter(new TimerTaskAdapter(fragment.parentActivity, timerTasks, fragment.removeListener));
            }
            else
            {
                fragment.setListAdapter(new TimerTaskAdapter(fragment.getActivity(), timerTasks, fragment.removeListener));
            }

        }
        catch (Throwable ex)
        {
            // Any failure, even an Error, is only logged, and the list keeps its previous adapter.
            Log.e(TimerListFragment.TAG, ex.getMessage(), ex);
        }

    }
}
