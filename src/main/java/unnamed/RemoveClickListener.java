/*
 * Click handler for a row's action icon; it hands that row's task to the adapter's TaskRemover,
 * which shows the stop or delete prompt.
 */
package unnamed;

import android.view.View;

class RemoveClickListener implements View.OnClickListener
{
    final TimerTaskAdapter adapter;
    private RecordTimerTask selTimerTask;

    RemoveClickListener(TimerTaskAdapter adapter, RecordTimerTask selTimerTask)
    {
        this.adapter = adapter;
        this.selTimerTask = selTimerTask;
    }

    @Override
    public void onClick(View v)
    {
        adapter.removeTimerListener.remove(selTimerTask);
    }

}
