/*
 * Two quality levels with display labels; getDisplayValues lists the labels in declaration order,
 * so index 0 is "High Quality" and index 1 "Normal Quality", matching the ordinals.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public enum OutputFormat {

    HIGH("High Quality"),
    NORMAL("Normal Quality");

    private String value;

    private OutputFormat(String value) {
        this.value = value;
    }

    public static List getDisplayValues() {
        OutputFormat[] outputFormats = OutputFormat.values();
        List values = new ArrayList(outputFormats.length);
        for(OutputFormat format : outputFormats) {
            values.add(format.getValue());
        }
        return values;
    }

    public String getValue() {
        return value;
    }

}
