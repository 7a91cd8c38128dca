/*
 * Time step of the timer picker. It opens a system time dialog, in 24-hour form when the device
 * setting asks for it, seeded two minutes after the previous step's value. TimePickListener writes
 * the merged result into data and dataSet and calls TimerHolder, which reads isSet and getData to
 * advance and calls resetData when stepping back.
 */
package unnamed;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;

public class TimePickerFragment extends BasePickerFragment
{

    private TimePickListener timePickListener;

    public TimePickerFragment()
    {
    }

    /**
     * Only this constructor creates the listener and sets the holder; a step built with the empty
     * constructor is dismissed by BasePickerFragment.onCreate.
     */
    public TimePickerFragment(int titledId, PickerType type, TimerHolder timerholder)
    {
        this.titleRes = titledId;
        this.type = type;
        timePickListener = new TimePickListener(this);
        this.holder = timerholder;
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
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        if (selectedData != null)
        {
            // Adds 1000*60*2 = 120,000 ms, so a previous value of 14:30 opens the dialog at 14:32,
            // and 23:59 opens at 00:01.
            c.setTimeInMillis(selectedData.getTimeInMillis() + 1000 * 60 * 2);
        }
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        TimePickerDialog picker = new TimePickerDialog(getActivity(), timePickListener, hour, minute, DateFormat.is24HourFormat(getActivity()));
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
