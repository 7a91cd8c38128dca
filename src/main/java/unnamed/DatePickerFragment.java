/*
 * Date step of the four-step timer picker. It opens a system date dialog seeded from the previous
 * step's value, and DatePickListener writes the chosen date into data and dataSet before calling
 * TimerHolder. TimerHolder reads isSet and getData to advance, passes the prior step's value in
 * through setSelData, and calls resetData when stepping back.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import java.util.Calendar;

public class DatePickerFragment extends BasePickerFragment
{

    private DatePickListener datePickListener;

    public DatePickerFragment()
    {
    }

    /**
     * Only this constructor creates the listener and sets the holder; the empty one leaves the
     * holder null, and BasePickerFragment.onCreate then dismisses the step.
     */
    public DatePickerFragment(int titleId, PickerType type, TimerHolder timerHolder)
    {
        datePickListener = new DatePickListener(this);
        this.titleRes = titleId;
        this.type = type;
        this.holder = timerHolder;

    }

    @Override
    public Calendar getData()
    {
        return data;
    }

    @Override
    public PickerType getFragmentType()
    {
        return type;
    }

    @Override
    public boolean isSet()
    {
        return this.dataSet;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Use the current date as the default date in the picker
        final Calendar calendar = Calendar.getInstance();
        // With no previous step, the dialog opens on today.
        if (selectedData != null)
        {
            calendar.setTimeInMillis(selectedData.getTimeInMillis());
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog picker = new DatePickerDialog(getActivity(), datePickListener, year, month, day);
        picker.setTitle(this.titleRes);
        return picker;
    }

    @Override
    public void resetData()
    {
        this.dataSet = false;
        this.data = null;
    }

    @Override
    public void setSelData(Calendar selData)
    {
        this.selectedData = selData;
    }

}
