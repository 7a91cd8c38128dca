/*
 * Draws one row per configure option in the settings list: the option's text as a heading, a line
 * showing its currently configured value, and an info icon that opens an explanation dialog. Each
 * getView call inflates a new row and reads the value from the settings object at that moment, so
 * a redraw shows changes made through the selection dialogs.
 */
package unnamed;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelix.asl.autoVoiceRecorder.R;

import java.util.List;

public class SettingsListAdapter extends ArrayAdapter {
    /**
     * The option list, also the ArrayAdapter's backing list; getView casts each item to
     * ConfigureOption.
     */
    List buttons;
    /**
     * Package-visible so the info-click listener can build dialogs and load strings with it.
     */
    Context context;
    /**
     * Read on every row draw for the display text of the audio source and output format.
     */
    private SettingsObject settingsObject;

    public SettingsListAdapter(Context context, SettingsObject set,
            List settingButton) {
        super(context, R.layout.settings_listview, settingButton);

        this.context = context;
        settingsObject = set;
        buttons = settingButton;
    }

    /**
     * Applies color, sans-serif typeface, relative size and optional bold across the whole text;
     * Color.parseColor throws on an unparseable color.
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
     * Callers pass only the two view ids handled below, which choose both the color and the
     * relative size.
     */
    private void updateTxtView(String text, View view, int viewId) {
        String colorCode = null;
        float size = 0.0f;

        TextView textView = (TextView) view.findViewById(viewId);

        // The option heading is drawn at 0.75 size and the value line at 0.7, each in its own
        // color.
        if (viewId == R.id.configureSettingsId) {
            colorCode = "#FACC2E";
            size = 0.75f;
        } else if (viewId == R.id.showSettingsId) {
            colorCode = "#D0F5A9";
            size = 0.7f;
        }
        Spannable wordtoSpan = getCustomText(text, colorCode, size, false);
        textView.append(wordtoSpan);
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertedView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.settings_listview, parent,
                false);

        ConfigureOption currOption = (ConfigureOption) buttons.get(position);
        // The heading text is the option's toString value.
        updateTxtView(currOption.toString(), rowView, R.id.configureSettingsId);

        StringBuilder builder = new StringBuilder();
        // For an option outside the two handled cases, the line shows only the "Configured value:
        // " prefix.
        builder.append("Configured value: ");
        if (currOption == ConfigureOption.CONFIGURE_AUDIO_SOURCE) {
            String audioSrc = settingsObject.getAudioSourceToDisplay();
            builder.append(audioSrc);

        } else if (currOption == ConfigureOption.CONFIGURE_OUTPUTFORMAT) {
            builder.append(settingsObject.getOutputFormatToDisplay());
        }

        updateTxtView(builder.toString(), rowView, R.id.showSettingsId);
        ImageView infoImage = (ImageView) rowView.findViewById(R.id.infoImg);
        infoImage.setImageResource(R.drawable.info_icon);
        // Each icon's listener keeps the row's option, so the dialog text matches its row.
        infoImage.setOnClickListener(new SettingInfoClickListener(this,
                currOption));

        return rowView;
    }

}
