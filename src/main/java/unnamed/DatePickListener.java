/*
 * Receives the date chosen in a date picker step, stores it on that step's fragment and tells the
 * shared TimerHolder.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class DatePickListener implements DatePickerDialog.OnDateSetListener
{
    final DatePickerFragment fragment;

    DatePickListener(DatePickerFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        // Starts from the previous step's value when there is one, so only the date changes and
        // the time of day is kept; with no previous step, the time of day is the moment of
        // picking.
        fragment.data = Calendar.getInstance();
        if (fragment.selectedData != null)
        {
            fragment.data.setTimeInMillis(fragment.selectedData.getTimeInMillis());
        }
        fragment.data.set(year, monthOfYear, dayOfMonth);
        fragment.dataSet = true;
        fragment.holder.onSetTimeCallBack();
    }

}
