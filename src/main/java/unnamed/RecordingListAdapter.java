/*
 * Builds one row per recording for the saved-recordings list, with a caller or timer image, a
 * styled name line, a styled time-and-duration line, a call-direction icon and a selection
 * checkbox. The selection set is shared with the creator and read on every draw, so checkboxes
 * reflect the current selection. Per-row click, long-click and checkbox listeners carry the row's
 * position or recording back through onEventListener to the fragment.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelix.asl.autoVoiceRecorder.R;

import java.util.List;
import java.util.Set;

public class RecordingListAdapter extends ArrayAdapter {
    /**
     * The same list handed to ArrayAdapter, so getView indexes the items the adapter counts.
     */
    List data;
    /**
     * Shared selection set: checkbox listeners add and remove recordings, and getView reads it to
     * set each checkbox.
     */
    Set selRecordings;
    private Context context;
    RecordingItemEventListener onEventListener;

    public RecordingListAdapter(Context context, List recordingsList,
            Set selectedRecordings, RecordingItemEventListener onEventListener) {
        super(context, R.layout.saved_recordings_listview, recordingsList);

        this.context = context;
        this.data = recordingsList;
        this.selRecordings = selectedRecordings;
        this.onEventListener = onEventListener;
    }

    /**
     * Styles the whole string with a color, a sans-serif typeface, a relative size and optionally
     * bold. Color.parseColor throws IllegalArgumentException on an unparseable color string.
     */
    private Spannable getCustomText(String rawText, String colorString,
            float relativeSize, boolean bold) {
        Spannable spanText = new SpannableString(rawText);
        spanText.setSpan(
                new ForegroundColorSpan(Color.parseColor(colorString)), 0,
                rawText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new TypefaceSpan("sans-serif"), 0, rawText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanText.setSpan(new RelativeSizeSpan(relativeSize), 0,
                rawText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        if (bold)
            spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
                    rawText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanText;
    }

    /**
     * Writes the call or record time and the duration, each a label and value, into the row's info
     * view.
     */
    private void updateCallTimeAndDurTextView(String time, String duration,
            View rowView, boolean isCall) {
        // Text is appended rather than set, which works because getView inflates a fresh row for
        // every call; the result reads label, time, label, duration in sequence.
        TextView textView = (TextView) rowView.findViewById(R.id.recordingInfo);
        // Calls are labelled with the call-time string and other recordings with the record-time
        // string.
        String temp = isCall ? getContext().getString(R.string.callTime) + " "
                : getContext().getString(R.string.recTime) + " ";
        Spannable wordtoSpan = getCustomText(temp, "#F7FE2E", 0.9f, false);
        Spannable wordtoSpan2 = getCustomText(time, "#BDBDBD", 0.9f, false);
        textView.append(wordtoSpan);
        textView.append(wordtoSpan2);

        wordtoSpan = getCustomText(getContext().getString(R.string.duration)
                + " ", "#F7FE2E", 0.9f, false);
        wordtoSpan2 = getCustomText(duration, "#BDBDBD", 0.9f, false);
        textView.append(wordtoSpan);
        textView.append(wordtoSpan2);
    }

    private void updateCallerInfoTextView(String caller, View rowView,
            boolean isOutgoing, boolean isCall) {
        TextView textView = (TextView) rowView.findViewById(R.id.callerInfo);
        if (isCall) {
            // Taken before truncation but still valid after it, because truncation keeps the first
            // 22 characters: a '(' that survives stays at the same index, and one past index 21 is
            // cut away, so the no-parenthesis branch runs.
            int firstParanIndex = caller.indexOf("(");
            String colorCode = "#2EFEF7";
            // Outgoing calls get a different name color from incoming ones.
            if (isOutgoing)
                colorCode = "#FF4000";
            // Names longer than 25 characters become their first 22 characters plus "...", so a
            // 30-character name is shown as 25.
            if (caller.length() > 25)
                caller = caller.substring(0, 22) + "...";
            Spannable wordtoSpan;
            Spannable wordtoSpan2 = null;
            // The text before the first '(' is bold in the direction color at 1.15 size, and the
            // parenthesised remainder is smaller at 0.85; a name without '(' is bold at 1.25.
            if (caller.contains("(")) {
                wordtoSpan = getCustomText(
                        caller.substring(0, firstParanIndex), colorCode, 1.15f,
                        true);
                wordtoSpan2 = getCustomText(
                        caller.substring(firstParanIndex, caller.length()),
                        "#BDBDBD", 0.85f, false);
            } else
                wordtoSpan = getCustomText(caller, colorCode, 1.25f, true);

            textView.append(wordtoSpan);
            // The space is appended even when there is no parenthesised remainder.
            textView.append(" ");
            if (wordtoSpan2 != null)
                textView.append(wordtoSpan2);
        } else {
            // Non-call recordings get the same truncation and one bold span at 1.25.
            if (caller.length() > 25)
                caller = caller.substring(0, 22) + "...";
            Spannable wordtoSpan = getCustomText(caller, "#2EFBF7", 1.25f,
                    true);
            textView.append(wordtoSpan);
        }
    }

    @Override
    public View getView(int position, View convertedView, ViewGroup parent) {
        // convertedView is not reused, so each call inflates the row again and attaches new
        // listeners.
        final Recording recording = (Recording) data.get(position);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.saved_recordings_listview,
                parent, false);
        ImageView callerImg = (ImageView) rowView
                .findViewById(R.id.callerImg);

        // Calls show the caller's bitmap, or a default contact image when none is set; other
        // recordings show a timer image.
        if (recording.isCall()) {
            if (recording.getCallerImg() == null)
                callerImg.setImageResource(R.drawable.default_contact_img);
            else
                callerImg.setImageBitmap(recording.getCallerImg());
        } else
            callerImg.setImageResource(R.drawable.timer_img);
        callerImg.setAdjustViewBounds(true);

        updateCallerInfoTextView(recording.getDisplayName(), rowView,
                recording.isOutgoing(), recording.isCall());
        updateCallTimeAndDurTextView(recording.getCallTime(),
                recording.getDuration(), rowView, recording.isCall());

        ImageView callStatusImg = (ImageView) rowView
                .findViewById(R.id.callStatImg);
        // Calls get an outgoing or incoming icon, and other recordings get a timed-record icon.
        if (recording.isCall()) {
            if (recording.isOutgoing())
                callStatusImg.setImageResource(R.drawable.outgoing_call_img);
            else
                callStatusImg.setImageResource(R.drawable.incoming_call_img);
        } else
            callStatusImg.setImageResource(R.drawable.timed_record_img);

        CheckBox selectItemCb = (CheckBox) rowView
                .findViewById(R.id.selectItemChkBox);
        // The check state comes from the shared selection set, so a selected recording stays
        // checked after a redraw.
        selectItemCb.setChecked(selRecordings.contains(recording));
        selectItemCb
                .setOnClickListener(new RecordingCheckBoxClickListener(this,
                        recording));

        // Long press and tap capture this row's position for the event listener.
        rowView.setOnLongClickListener(new RecordingLongClickListener(this,
                position));
        rowView.setOnClickListener(new RecordingItemClickListener(this,
                position));

        return rowView;
    }
}
