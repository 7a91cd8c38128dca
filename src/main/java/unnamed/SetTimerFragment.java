package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvelix.asl.autoVoiceRecorder.R;

import java.util.Set;

/**
 * Screen for entering a new timer by swiping. A left swipe walks TimerHolder forward through the
 * start date, start time, end date and end time pickers, and a right swipe walks back. Each picker
 * result comes back through DisplayCallback to updateDisplay, which rewrites both labels and the
 * swipe prompt. Once all four steps are set, a further left swipe checks the range against
 * existing tasks and pops the back stack.
 */
public class SetTimerFragment extends ActionDialogFragment
{

    @ActionHolder
    private SwipeActionListener action;

    private SwipeTouchListener swipeTouchListener;

    /**
     * Built together with the fragment, so all four picker fragments exist before any swipe, and
     * each one reports back through DisplayCallback to updateDisplay.
     */
    private TimerHolder holder = new TimerHolder(new DisplayCallback(this));

    /**
     * Whether a match is found depends on how RecordTimerTask defines equality for a task with
     * these bounds.
     */
    private boolean checkIfTimerExist()
    {
        RecordTimerTask tempTimerTask = new RecordTimerTask(this.getStartTime(), this.getEndTime());
        Set<RecordTimerTask> list = TimerTaskManager.getInstance().getTimerTasks();
        if (list.contains(tempTimerTask))
        {
            return true;
        }
        return false;
    }

    /**
     * The range check runs before the duplicate check, so a reversed range reports only the range
     * error.
     */
    private void checkTimerValid() throws MessageException
    {
        if (getEndTime() <= getStartTime())
            throw new MessageException(R.string.exMsgId2);
        if (checkIfTimerExist())
            throw new MessageException(R.string.exMsgId5);
    }

    private Spannable getCustomText(String text)
    {
        Spannable spanText = new SpannableString(text);
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new TypefaceSpan("sans-serif"), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanText.setSpan(new RelativeSizeSpan(0.85f), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanText;
    }

    /**
     * The first decorIndex characters are cyan at full size, the character at decorIndex gets no
     * span, and the rest is pale yellow, sans-serif, at 80% size. For example, with a 10-character
     * label and 16 characters of text, indexes 0 to 9 are cyan, 10 is bare and 11 to 15 are
     * yellow. When the text is only the label, the tail spans are skipped.
     */
    private Spannable getCustomText(String text, int decorIndex)
    {
        Spannable spanText = new SpannableString(text);
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#2fe4fd")), 0, decorIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new RelativeSizeSpan(1f), 0, decorIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        if (text.length() > decorIndex)
        {
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#F2F5A9")), decorIndex + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new TypefaceSpan("sans-serif"), decorIndex + 1, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanText.setSpan(new RelativeSizeSpan(0.8f), decorIndex + 1, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spanText;
    }

    /**
     * Looks the prompt up in the activity's view tree, not in this fragment's view.
     */
    private TextView getSwipeTextView()
    {
        return (TextView) getActivity().findViewById(R.id.swipeTextId);
    }

    /**
     * The limit is 1000*60*60*2 = 7,200,000 ms, so a range of exactly two hours, such as 10:00 to
     * 12:00, already counts.
     */
    private boolean isTimeMoreThanTwoHr()
    {
        long timeDifference = getEndTime() - getStartTime();
        if (timeDifference >= (1000 * 60 * 60 * 2))
        {
            return true;
        }
        return false;
    }

    public static SetTimerFragment newInstance()
    {
        return new SetTimerFragment();
    }

    /**
     * Runs after each picker change. When getView returns null, updateText searches the activity
     * instead, and the prompt switches to the add wording once the holder reports all four steps
     * set.
     */
    final void updateDisplay()
    {
        View view = this.getView();
        updateText(view, R.id.startTimeFrgmtTxt, true);
        updateText(view, R.id.endTimeFrgmtTxt, false);
        TextView textView = getSwipeTextView();
        if (holder.isSet())
        {
            textView.setText(getCustomText(getString(R.string.swipeHereToAddTimer)));
        }
        else
        {
            textView.setText(getCustomText(getString(R.string.swipeHereToSetTimer)));
        }
    }

    /**
     * The label shows alone while the holder has no text for that side (null); after resetTimers
     * the text is empty, which gives the label plus a trailing space.
     */
    private void updateText(View viewIn, int id, boolean isStartTime)
    {
        View view = viewIn == null ? getActivity().findViewById(id) : viewIn.findViewById(id);
        String time = null;
        String labelText = null;
        if (isStartTime)
        {
            labelText = getString(R.string.startTime);
            time = holder.getStartTimeToDisplay();

        }
        else
        {
            labelText = getString(R.string.endTime);
            time = holder.getEndTimeToDisplay();
        }
        Spannable labelSpan = time != null ? getCustomText(labelText + " " + time, labelText.length()) : getCustomText(labelText, labelText.length());
        ((TextView) view).setText(labelSpan);
    }

    /**
     * Shows the holder's next step, tagged by its step name, such as START_DATE. A null result
     * means the last step is set, so the range is checked. A failed check shows its message and
     * keeps this screen open, while a range of two hours or more only warns before closing.
     */
    void showNextDialog()
    {
        BasePickerFragment currentFragment = holder.getNextDialogFragment();
        if (currentFragment != null)
        {
            currentFragment.show(this.getFragmentManager().beginTransaction(), currentFragment.getFragmentType().name());
        }
        else if (holder.isSet())
        {
            try
            {
                checkTimerValid();
            }
            catch (MessageException ex)
            {
                RecorderUtils.showPopUpMsg(ex.getMessageId(), getActivity());
                return;
            }
            if (isTimeMoreThanTwoHr())
            {
                RecorderUtils.showPopUpMsg(R.string.exMsgId4, getActivity());
            }
            closeFragment();
        }
    }

    /**
     * Pops the top entry of the activity's back stack, which leaves this screen only if the screen
     * was added as that entry.
     */
    void closeFragment()
    {
        getActivity().getFragmentManager().popBackStack();
    }

    /**
     * The holder has already redrawn the labels, and the step shown again keeps its earlier value.
     */
    void showPreviousDialog()
    {
        BasePickerFragment currentFragment = holder.getPreviousDialogFragment();
        if (currentFragment != null)
        {
            currentFragment.show(this.getFragmentManager().beginTransaction(), currentFragment.getFragmentType().name());
        }
    }

    /**
     * Reads 0 until all four steps are set; showNextDialog checks ranges only after that point.
     */
    public long getEndTime()
    {
        return holder.isSet() ? holder.getEndTime() : 0;
    }

    public long getStartTime()
    {
        return holder.isSet() ? holder.getStartTime() : 0;
    }

    /**
     * The touch listener must exist before onCreateView, which attaches it to the prompt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        swipeTouchListener = SwipeTouchListener.newInstance(getActivity(), action);
        setHasOptionsMenu(true);

    }

    /**
     * Hides the first item of the shared menu; TimerListFragment hides the second.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.timer_recorder_menu_bar, menu);
        MenuItem actionStopIcon = menu.getItem(0);
        actionStopIcon.setVisible(false);
    }

    /**
     * Passes rootView because getView is still null at this point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.set_timer_fragment, container, false);

        updateText(rootView, R.id.startTimeFrgmtTxt, true);
        updateText(rootView, R.id.endTimeFrgmtTxt, false);
        TextView textView = (TextView) rootView.findViewById(R.id.swipeTextId);
        textView.setOnTouchListener(swipeTouchListener);
        textView.setText(getCustomText(getString(R.string.swipeHereToSetTimer)));
        return rootView;
    }

    public void resetTimers()
    {
        holder.resetTimers();
    }

}
