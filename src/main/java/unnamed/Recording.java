package unnamed;

import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/*
 * Domain Object class which represents recording information of a saved recording
 *
 */
public class Recording implements Comparable<Recording>
{
	/**
	 * One formatter shared by every instance, so call times parsed from file names and file
	 * modification times are shown in the same pattern.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a", Locale.getDefault());
	private String displayName;
	private String fileName;
	private String fileSize;
	private String duration;
	private boolean isOutgoing;
	private boolean isCall;
	private String filePath;
	private String recordedTime;
	private Bitmap callerImg;
	
	public Recording(String fName, String fPath)
	{
		super();
		this.fileName = fName;
		this.filePath = fPath;
	}
	
	/**
	 * Reads the date and time from a name of the form prefix_dd-MM-yyyy_HH-mm-ss. Returns null
	 * unless there are exactly three underscore parts and the date and time each split into three
	 * dash parts, all numeric.
	 */
	private Calendar getCalendarInstance(String aFileName)
	{
		Calendar cal = null;
		String[] parts = aFileName.split("_");
	    if(parts.length != 3)
	       return cal;
	    String[] dateInfo = parts[1].split("-");
	    if(dateInfo.length != 3)
	    	return cal;
	    String dayInfo = dateInfo[0];
	    String monthInfo = dateInfo[1];
	    String yearInfo = dateInfo[2];
	    String[] timeInfo = parts[2].split("-");
	    if(timeInfo.length != 3)
	    	return cal;
	    String hourInfo = timeInfo[0];
	    String minInfo = timeInfo[1];
	    String secInfo = timeInfo[2];
	    cal = Calendar.getInstance();
	    try
	    {
	    	int month = Integer.parseInt(monthInfo);
			// Calendar months are zero-based, so month 3 in the name becomes 2. A month of 0 stays
			// 0 rather than becoming -1.
			if(month > 0) month--;
			cal.set(Integer.parseInt(yearInfo), month, Integer.parseInt(dayInfo),  Integer.parseInt(hourInfo), Integer.parseInt(minInfo), Integer.parseInt(secInfo));
	    }
	    catch(NumberFormatException nfe)
	    {
	    	cal = null;
	    }
		return cal;
	}

	/**
	 * When both names parse, the later time sorts first, because cal2 is compared with cal1.
	 * Otherwise the file names are compared. Equal file names give 0, which agrees with equals.
	 */
	@Override
	public int compareTo(Recording another) 
	{
		if(this.equals(another)) 
			return 0;
		Calendar cal1 = getCalendarInstance(this.getFileName());
		Calendar cal2 = getCalendarInstance(another.getFileName());
		return ( cal1 != null && cal2 != null) ? cal2.compareTo(cal1) : this.getFileName().compareTo(another.getFileName());
	}
	
	

	/**
	 * Identity is the file name alone, and hashCode matches it. Sets of recordings therefore hold
	 * at most one entry per name.
	 */
	@Override
	public boolean equals(Object o) 
	{
		if (this == o) return true;
	    if (o == null || getClass() != o.getClass()) return false;

	    Recording aObj = (Recording) o;

	    return fileName.equals(aObj.fileName);
	}

	/**
	 * Falls back to the formatted modification time when the name does not parse. Returns null if
	 * setRecordedTime was never called.
	 */
	public String getCallTime()
	{
		String time = null;
		Calendar cal = getCalendarInstance(this.getFileName());
		if(cal != null)
		  time = sdf.format(cal.getTime());
		else
			time = recordedTime;
		return time;
	}
	
	/**
	 * @return the callerImg
	 */
	public Bitmap getCallerImg() {
		return callerImg;
	}
	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}
	/**
	 * @return the duration
	 */
	public String getDuration()
	{
		return duration;
	}
	
	
	/**
	 * @return the fileName
	 */
	public String getFileName()
	{
		return fileName;
	}
	/**
	 * @return the filePath
	 */
	public String getFilePath()
	{
		return filePath;
	}
	/**
	 * @return the fileSize
	 */
	public String getFileSize()
	{
		return fileSize;
	}
	/**
	 * @return the recordedTime
	 */
	public String getRecordedTime() 
	{	
		return recordedTime;
	}
	@Override
	public int hashCode() 
	{
		return fileName.hashCode();
	}
	
	/**
	 * @return the isCall
	 */
	public boolean isCall() 
	{
		return isCall;
	}
	/**
	 * @return the isOutgoing
	 */
	public boolean isOutgoing()
	{
		return isOutgoing;
	}
	/**
	 * Check whether the recording matches the passed in search text.
	 * The file name or display name is checked against the passed in text (Search text) and see whether they matches.
	 * 
	 * @param text The search text for matching
	 * @return true if the recording matches
	 */
	public boolean isTextMatches(String text)
	{
		boolean found = false;
		if(text.contains("/"))
		{
			text = text.replaceAll("/", "-");
		}
		if(text.contains(":"))
		{
			text = text.replaceAll(":", "-");
		}
		if (displayName.regionMatches(true, 0, text, 0, text.length())
				|| fileName.regionMatches(true, 0, text, 0, text.length()) 
		   || (displayName.contains(text) || fileName.contains(text)))
			found = true;
		return found;
	}
	/**
	 * @param callerImg the callerImg to set
	 */
	public void setCallerImg(Bitmap callerImg) 
	{
		this.callerImg = callerImg;
	}
	
	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	/**
	 * @param duration the duration to set
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}
	
	/**
	 * @param fileSize the fileSize to set
	 */
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	/**
	 * @param isCall the isCall to set
	 */
	public void setIsCall(boolean isCall) {
		this.isCall = isCall;
	}
	/**
	 * @param isOutgoing the isOutgoing to set
	 */
	public void setIsOutgoing(boolean isOutgoing) {
		this.isOutgoing = isOutgoing;
	}
	/**
	 * @param lastModifiedTime the time to format as the recorded time
	 */
	public void setRecordedTime(long lastModifiedTime) 
	{
		// The long is boxed and formatted as milliseconds since the epoch.
		this.recordedTime = sdf.format(lastModifiedTime);
	}
}
