/*
 * Watches the task manager's state file and redraws the list when the file is written or created.
 * FileObserver delivers events on its own thread, so displayView posts the rebuild to the UI
 * thread using the activity saved in onCreate.
 */
package unnamed;

import android.os.FileObserver;
import android.util.Log;

class StateFileObserver extends FileObserver
{
    final TimerListFragment fragment;

    StateFileObserver(TimerListFragment fragment, String path)
    {
        super(path);
        this.fragment = fragment;
    }

    @Override
    public void onEvent(int event, String path)
    {
        switch (event)
        {
            case FileObserver.MODIFY:
            case FileObserver.CREATE:
                Log.i(TimerListFragment.TAG, "The state file has been modified or created afresh.");
                fragment.displayView(fragment.parentActivity);
                break;
            default:
                break;
        }

    }
}
