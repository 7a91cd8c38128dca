/*
 * Receives the hour and minute from a time picker step and merges them into the previous step's
 * date, so a START_TIME pick lands on the chosen start date; it then tells TimerHolder.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

class TimePickListener implements TimePickerDialog.OnTimeSetListener
{
    final TimePickerFragment fragment;

    TimePickListener(TimePickerFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        fragment.data = Calendar.getInstance();
        if (fragment.selectedData != null)
        {
            fragment.data.setTimeInMillis(fragment.selectedData.getTimeInMillis());
        }
        // Seconds and milliseconds stay as copied from the previous step.
        fragment.data.set(Calendar.HOUR_OF_DAY, hourOfDay);
        fragment.data.set(Calendar.MINUTE, minute);
        fragment.dataSet = true;
        fragment.holder.onSetTimeCallBack();
    }

}
