package unnamed;

import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Shared state for the picker steps. Listeners write data and dataSet directly, and TimerHolder
 * reads them through these methods.
 */
public abstract class BasePickerFragment extends DialogFragment
{
    protected int titleRes;
    protected PickerType type;
    protected boolean dataSet;
    protected Calendar data;
    protected Calendar selectedData;
    protected TimerHolder holder;

    /**
     * A step that the system recreates through the empty constructor has lost its holder, title
     * and listener, so it closes instead of showing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (holder == null)
        {
            setShowsDialog(false);
            dismiss();
        }
    }

    public abstract Calendar getData();

    public abstract PickerType getFragmentType();

    public abstract boolean isSet();

    public abstract void resetData();

    public abstract void setSelData(Calendar cal);

}
