/*
 * Builds one row per timer task for the list: start and end text with styled labels, a state icon,
 * and an action icon whose click opens the stop or delete prompt through TaskRemover. Each call to
 * getView inflates a fresh row and ignores convertView.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelix.asl.autoVoiceRecorder.R;

import java.util.List;

public class TimerTaskAdapter extends ArrayAdapter
{
    private final Context context;
    /**
     * The same list handed to ArrayAdapter, read by position in getView.
     */
    private final List taskList;
    final TaskRemover removeTimerListener;

    public TimerTaskAdapter(Context context, List timerTasks, TaskRemover removeTimerListener)
    {
        super(context, R.layout.timed_recorder_listview, timerTasks);
        this.context = context;
        this.taskList = timerTasks;
        this.removeTimerListener = removeTimerListener;
    }

    /**
     * Colours all the text cyan, then from decorIndex + 1 overrides it with pale yellow,
     * sans-serif, at 80% size, while the label keeps full size. For example, with a 5-character
     * label and 12 characters of text, indexes 0 to 5 are cyan and 6 to 11 are yellow.
     */
    private Spannable getCustomText(String text, int decorIndex)
    {
        Spannable spanText = new SpannableString(text);
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#2fe4fd")), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#F2F5A9")), decorIndex + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new TypefaceSpan("sans-serif"), decorIndex + 1, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanText.setSpan(new RelativeSizeSpan(1f), 0, decorIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanText.setSpan(new RelativeSizeSpan(0.8f), decorIndex + 1, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanText;
    }

    /**
     * The label is followed by two spaces, or four in the end-time row, and then the time. Because
     * decorIndex is the label length, the styled time starts one past the first space. append adds
     * to any text the inflated row already holds.
     */
    private void updateTxtView(String time, View rowView, int textViewId, int stringId)
    {
        TextView textView = (TextView) rowView.findViewById(textViewId);
        StringBuilder sb = new StringBuilder();
        String label = context.getString(stringId);
        int labelLength = label.length();
        sb.append(label).append("  ");
        if (textViewId == R.id.recordingInfo)
            sb.append("  ");
        sb.append(time);
        Spannable labelSpan = getCustomText(sb.toString(), labelLength);
        textView.append(labelSpan);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RecordTimerTask task = (RecordTimerTask) taskList.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.timed_recorder_listview, parent, false);
        updateTxtView(task.getStartTimeForDisplay(), rowView, R.id.startTimeId, R.string.startTime);
        updateTxtView(task.getEndTimeForDisplay(), rowView, R.id.recordingInfo, R.string.endTime);
        ImageView stateImage = (ImageView) rowView.findViewById(R.id.recordingStateImg);
        // Only NOT_STARTED, RUNNING and OBSOLETE set an image; other states keep the layout's own
        // image.
        if (task.getTaskState() == TaskState.NOT_STARTED)
            stateImage.setImageResource(R.drawable.queued_timed_recorder);
        else if (task.getTaskState() == TaskState.RUNNING)
            stateImage.setImageResource(R.drawable.running_timed_recorder);
        else if (task.getTaskState() == TaskState.OBSOLETE)
            stateImage.setImageResource(R.drawable.obsolete_timed_recorder);
        ImageView view = (ImageView) rowView.findViewById(R.id.callStatImg);
        // A running task shows the stop icon, which matches the stop prompt TaskRemover shows for
        // it.
        if (task.getTaskState() == TaskState.RUNNING)
            view.setImageResource(R.drawable.stop_recording_icon);
        else
            view.setImageResource(R.drawable.ic_menu_delete_timer);
        // Each row gets its own listener, bound to that row's task.
        view.setOnClickListener(new RemoveClickListener(this, task));
        return rowView;
    }

}
