/*
 * Holds the shared string and number constants used to build recording file names, tag phone
 * numbers and label the item options dialog. OPTIONS is built once, when the class loads, from the
 * RecordingOption values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class AppConstants {
	
	/*
	This class is to keep non localized string constants.
	 */

    private AppConstants(){}

	public static final int MEDIA_TYPE_VIDEO = 1;
	public static final int MEDIA_TYPE_AUDIO = 2;
	
	public static final String IS_PRO = "IS_PRO";
	
	/**
	 * These prefixes mark a stored phone number as incoming or outgoing, and are stripped again
	 * when the recording file name is built.
	 */
	public static final String INCOMING_NUMBER_PREFIX = "@";
	public static final String OUTGOING_NUMBER_PREFIX = "#";

	public static final String AVR_RECORDING_DIR = "AvrRecording";
	public static final String HYPHEN_CONSTANT = "-";
	public static final String UNDERSCORE = "_";
	public static final String DOT = ".";
	public static final String COLON_CONSTANT = ":";
	public static final String SPACE_STRING = " ";
	public static final String OPEN_BRACE = "(";
	public static final String CLOSE_BRACE = ")";

	public static final String FORWARD_SLASH = "/";
	public static final String BLANK_STRING = "";

	public static final String ITEM_OPTIONS = "ItemOptions";

	/**
	 * Row order follows the enum ordinals, so index 0 is Play and 3 is Delete, which is what
	 * ItemOptionClickListener compares against.
	 */
	public static final String[] OPTIONS = getOptionNames();

	private static String[] getOptionNames(){
		List<String> optionNames = new ArrayList<String>(RecordingOption.values().length);

		for (RecordingOption option : RecordingOption.values()){
			optionNames.add(option.name());
		}

		return optionNames.toArray(new String[optionNames.size()]);
	}

}
