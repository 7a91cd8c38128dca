/*
 * Drives the four picker steps used by SetTimerFragment and keeps the chosen times. newStack holds
 * the steps still ahead, setStack holds the finished ones with the latest on top, and
 * currentDialogFragment is the step on screen. Moving forward passes each step's value to the next
 * step through setSelData. Picker listeners call onSetTimeCallBack, which records times and
 * display text and then redraws through DisplayCallback.
 */
package unnamed;

import com.cyvelix.asl.autoVoiceRecorder.R;

import java.util.ArrayDeque;
import java.util.Deque;

public class TimerHolder
{
    /**
     * Finished steps; push and pop both work at the head, so the last finished step comes back
     * first.
     */
    private Deque<BasePickerFragment> setStack = new ArrayDeque<BasePickerFragment>();
    /**
     * Steps ahead: offer adds at the tail and pop takes from the head, so steps leave in the order
     * queued, and a step sent back is pushed to the head so it comes next again.
     */
    private Deque<BasePickerFragment> newStack = new ArrayDeque<BasePickerFragment>();
    private BasePickerFragment currentDialogFragment;
    private long startTime;
    private long endTime;
    private String startTimeToDisplay;
    private String endTimeToDisplay;
    private DisplayCallback setTimeListener;

    public TimerHolder(DisplayCallback setTimeListener)
    {
        this.setTimeListener = setTimeListener;
        populateTimerFragment();
    }

    private void onTimeChangeCallBack()
    {
        onSetTimeCallBack();
    }

    private void populateTimerFragment()
    {

        currentDialogFragment = null;
        DatePickerFragment datePicker1 = new DatePickerFragment(R.string.setStartDate, PickerType.START_DATE, this);
        newStack.offer(datePicker1);
        TimePickerFragment timePicker1 = new TimePickerFragment(R.string.setStartTime, PickerType.START_TIME, this);
        newStack.offer(timePicker1);
        DatePickerFragment datePicker2 = new DatePickerFragment(R.string.setEndDate, PickerType.END_DATE, this);
        newStack.offer(datePicker2);
        TimePickerFragment timePicker2 = new TimePickerFragment(R.string.setEndTime, PickerType.END_TIME, this);
        newStack.offer(timePicker2);

    }

    /**
     * Only the time steps set startTime and endTime; a date step changes just the display text, so
     * the millisecond values follow the latest time pick.
     */
    private void updateTimeToDisplay()
    {
        if (currentDialogFragment != null)
        {
            if (currentDialogFragment.getFragmentType() == PickerType.START_TIME)
            {
                this.startTime = currentDialogFragment.getData().getTimeInMillis();
                this.startTimeToDisplay = RecordTimerTask.getDateFormat().format(startTime);
            }
            else if (currentDialogFragment.getFragmentType() == PickerType.START_DATE)
            {
                this.startTimeToDisplay = RecordTimerTask.getOnlyDateFormat().format(currentDialogFragment.getData().getTimeInMillis());
            }
            else if (currentDialogFragment.getFragmentType() == PickerType.END_TIME)
            {
                this.endTime = currentDialogFragment.getData().getTimeInMillis();
                this.endTimeToDisplay = RecordTimerTask.getDateFormat().format(endTime);
            }
            else if (currentDialogFragment.getFragmentType() == PickerType.END_DATE)
            {
                this.endTimeToDisplay = RecordTimerTask.getOnlyDateFormat().format(currentDialogFragment.getData().getTimeInMillis());
            }
        }
    }

    public BasePickerFragment getCurrentTimerFragment()
    {
        return currentDialogFragment;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public String getEndTimeToDisplay()
    {
        return endTimeToDisplay;
    }

    /**
     * The first call takes START_DATE. When the current step is set, it is filed on setStack and
     * the next step, given its value, becomes current. An unset current step is returned again to
     * be shown once more. After END_TIME is set, the method returns null, which SetTimerFragment
     * reads as all steps done.
     */
    public BasePickerFragment getNextDialogFragment()
    {
        if (!newStack.isEmpty())
        {
            if (currentDialogFragment == null)
            {
                this.currentDialogFragment = newStack.pop();
            }
            else if (currentDialogFragment.isSet())
            {
                BasePickerFragment fragment = currentDialogFragment;
                setStack.push(fragment);
                currentDialogFragment = newStack.pop();
                currentDialogFragment.setSelData(fragment.getData());
            }
        }
        else if (currentDialogFragment == null || !currentDialogFragment.isSet())
        {
            return currentDialogFragment;
        }
        else
            return null;
        return currentDialogFragment;
    }

    /**
     * Sends the current step, cleared, back to the head of newStack and makes the last finished
     * step current with its value kept, then redraws. With setStack empty, it redraws and returns
     * null unless the current step is set.
     */
    public BasePickerFragment getPreviousDialogFragment()
    {
        if (!setStack.isEmpty())
        {
            currentDialogFragment.resetData();
            newStack.push(currentDialogFragment);
            currentDialogFragment = setStack.pop();
        }
        else if (currentDialogFragment == null || currentDialogFragment.isSet())
        {
            onTimeChangeCallBack();
            return currentDialogFragment;
        }
        else
            return null;
        onTimeChangeCallBack();
        return currentDialogFragment;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public String getStartTimeToDisplay()
    {
        return startTimeToDisplay;
    }

    /**
     * True only when no steps remain ahead and the current step, which is then END_TIME, holds a
     * value; while steps remain, the check stops before reading currentDialogFragment.
     */
    public boolean isSet()
    {
        return newStack.isEmpty() && currentDialogFragment.isSet();
    }

    public void onSetTimeCallBack()
    {
        updateTimeToDisplay();
        setTimeListener.onSetCallBack();
    }

    /**
     * Clears the times and text but leaves the steps and stacks untouched, so isSet gives the same
     * result as before.
     */
    public void resetTimers()
    {
        this.startTime = 0;
        this.endTime = 0;
        this.startTimeToDisplay = "";
        this.endTimeToDisplay = "";
    }

}
