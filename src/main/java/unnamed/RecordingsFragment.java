/*
 * Scans the recordings directory, turns each validly named file into a Recording with contact
 * name, size, duration and time, and shows them newest first in a list. The list shown and indexed
 * by position is savedRecordings, while cached keeps the full sorted set from the last scan so
 * searches can restore it. Actions from the list (play, share, details, delete) all look a
 * recording up by position through getSavedRecordingMetaData and return quietly when it yields
 * null. displayView only rescans when savedRecordings is empty, so refreshView clears it first to
 * force a new scan.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;

import com.cyvelix.asl.autoVoiceRecorder.R;
import com.cyvelix.asl.autoVoiceRecorder.savedrecordings.SavedRecordingsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Fragment which lists the saved recordings.
 */
public class RecordingsFragment extends ListFragment
{
	private static final int FILE_SELECT_CODE = 0;
	private static final String TAG = "ShowRecordingsFragment";
	/**
	 * Holds what the list adapter shows, possibly filtered by a search, so list positions index
	 * straight into it.
	 */
	List savedRecordings = new ArrayList();
	/**
	 * Full sorted result of the last scan, kept in insertion order; searchSaveRecs copies it back
	 * before each filter so filters never compound.
	 */
	private Set cached = new LinkedHashSet();
	RecordingOptionDispatcher itemOptionListener = new RecordingOptionDispatcher(this);
	/**
	 * Shared with the list adapter; filled by selectAllRecordings and cleared by
	 * deselectRecordings.
	 */
	Set selectedRecordings = new HashSet();
	private Menu menu;
	
	/**
	 * Appends to savedRecordings without clearing it, which is why displayView calls this only
	 * when the list is empty.
	 */
	private void buildSavedRecsMetadata()
	{
		File recDir = RecorderUtils.getOutputMediaFileDir(getActivity());
		if(recDir != null)
		{
			String[] files = recDir.list();
			if(files != null)
			{
				String name = null;
				for(String file: files)
				{
					name = getAudFileName(file);
					// A name holding '#' has every '#' removed; only otherwise is '@' removed, so
					// a name holding both keeps its '@' characters.
					if(name.contains("#"))
					{
						name = name.replace("#", "");
					}
					else
					{
					  name = name.replace("@", "");
					}
					if(!isValidFileName(name)) continue;
					String pathSep = ActivityUtils.getSeparatorPathCharacter();
					String filePath = recDir.getAbsolutePath() + pathSep + file;
					Recording recording = new Recording(name, filePath);
					// The first underscore field is either the literal TIMED for a non-call
					// recording or a key looked up in the contact cache.
					String[] info = name.split("_");
					String displayName = info[0];
					if(displayName.equals("TIMED"))
					{
						recording.setDisplayName("TIMED");
						recording.setIsCall(false);
					}
					else
					{
					   String gName = null;
					   Contact contact = ContactCache.getInstance().getContact(displayName);
					   if(contact != null)
					   {
						  gName = contact.getName();
						  Bitmap callerImg = getContactImage(contact.getImageUri());
						  recording.setCallerImg(callerImg);
					   }
					   if(gName != null && !gName.isEmpty())
					   { 
						// A known contact shows as name plus key, e.g. Ann(12345); with no contact
						// or an empty name only the key is shown.
						displayName = gName + "(" + displayName + ")";
					   }
					   recording.setDisplayName(displayName);
					   recording.setIsCall(true);
					 }
					updateSavedRecordingMetadata(recording);
					// updateSavedRecordingMetadata leaves the size null for a zero-length file, so
					// empty files never reach the list.
					if(recording.getFileSize() != null)
					   savedRecordings.add(recording);
				}
			}
			// Sorting uses Recording.compareTo, which puts the latest date parsed from the file
			// name first and falls back to plain file name order.
			Collections.sort(savedRecordings);
			cached.clear();
			cached.addAll(savedRecordings);
		}
	}
	/**
	 * This will actually delete the selected item from the file system. This will not show any popup dialog box selecting the "OK" button.
	 * If this is the requirement, then {@link RecordingsFragment#deleteSelectedItem(int)} has to be invoked.
	 * 
	 * @param pos The position of the list item.
	 *            
	 */
	final void deleteItem(int pos)
	{
		// An out-of-range position yields null here, so nothing is deleted.
		Recording recording = getSavedRecordingMetaData(pos);
		if(recording != null)
		{
		   File file = new File(recording.getFilePath());
		   // The list and cache change only after the file is really gone; cached.remove matches
		   // by file name, since Recording equality uses only that.
		   if(file.delete())
		   {
			  savedRecordings.remove(pos);
			  cached.remove(recording);
		   }
		}
	}
	
	final void deleteSelectedItem(final int pos)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getAlertDialogTheme());
		builder.setMessage(R.string.singleConfirmDltMsg).setTitle(R.string.deleteSingItemMsg);
		builder.setIcon(R.drawable.ic_delete_icon_title);
		// The builder is prepared before this check, but the dialog is only shown when the
		// position still resolves to a recording.
		Recording recording = getSavedRecordingMetaData(pos);
		if(recording == null) return;
		builder.setPositiveButton(R.string.okBtn, new SingleRecordingDeleteListener(this, pos, recording));
		builder.setNegativeButton(R.string.cancelBtn, new NoOpDialogListenerA(this));
		AlertDialog dialog = builder.create();
		dialog.show();
		RecorderUtils.addStyleToAlertDialog(dialog);
	}
    /**
     * display saved recordings
     */
	final void displayView()
	{
		if(savedRecordings.isEmpty())
		{
			buildSavedRecsMetadata();
		}
		showList();
	}

	private ContextThemeWrapper getAlertDialogTheme() 
	{
		return new ContextThemeWrapper(getActivity(), android.R.style.TextAppearance_Holo_DialogWindowTitle);
	}
	
	/**
	 * Drops any leading path and the extension, e.g. Bob_05-03-2015_14-30-00.amr gives
	 * Bob_05-03-2015_14-30-00; a name with no dot makes the end index -1 and substring throws.
	 */
	private String getAudFileName(String fileName)
	{
		int start = fileName.lastIndexOf(ActivityUtils.getSeparatorPathCharacter());
		return fileName.substring(start + 1, fileName.lastIndexOf("."));
	}
	private Bitmap getContactImage(String fileLocation)
	{
		Bitmap bitmap = null;
        // A contact without an image URI gets no bitmap; any failure while loading is logged and
        // also gives null.
        if(fileLocation == null) return bitmap;
    	try 
    	{
			bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse(fileLocation)); 
		} 
    	catch (Exception e) 
		{
			Log.e(TAG, "Error occurred while getting image from contact.");
    	}
		return bitmap;
	}
	
	final SavedRecordingsActivity getParentActivity()
	{
		return (SavedRecordingsActivity)ActivityUtils.getActivityInstance(getActivity(), SavedRecordingsActivity.class);
	}
	
	private Bitmap getRoundedCroppedBitmap(Bitmap bitmap, int radius) 
	{
	    // The image is first scaled to a square of radius by radius pixels.
	    if (bitmap.getWidth() != radius || bitmap.getHeight() != radius)
	        bitmap = Bitmap.createScaledBitmap(bitmap, radius, radius, false);

	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);
	    Paint paint = new Paint();

	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

	    // triangular mask
	    Point a = new Point(75, 0);
        Point b = new Point(0, 180);
        Point c = new Point(180, 180);
        Path path = new Path();
        path.moveTo(a.x, a.y);
        path.lineTo(b.x, b.y);
        path.lineTo(c.x, c.y);
        path.lineTo(a.x, a.y);
        path.close();

	    // The canvas starts fully transparent, so after the SRC_IN draw the bitmap shows only
	    // inside the filled triangle and stays transparent elsewhere.
	    canvas.drawARGB(0, 0, 0, 0);

	    paint.setColor(Color.parseColor("#BAB399"));
	    canvas.drawPath(path, paint);

	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	    
	    return output;        
	}

	/**
	 * Get Recording instance for the passed in index value.
	 * 
	 * @param pos The index number of the list item.
	 * @return the recording object {@link Recording}
	 */
	final Recording getSavedRecordingMetaData(int pos)
	{
		Recording recording = null;
        // A stale position, for example after the list shrank, lands in the catch; the view is
        // redrawn, the user told, and null returned for callers to check.
        try
        {
        	recording = (Recording)savedRecordings.get(pos);
        }
        catch(Exception e)
        {
        	Log.e(TAG, "The Saved recording has been deleted.");
        	displayView();
        	RecorderUtils.showPopUpMsg("Saved recording might have been deleted. Try again...", getActivity());
        }
        return recording;
	}
	/**
	 * The apps which support sending the audio file
	 * 
	 * @param packageName the package name of the app.
	 * 
	 * @return true if found it
	 */
	private boolean isSendApps(String packageName)
	{
		// True when the package matches any one of the five listed share targets.
		return ShareTarget.BLUETOOTH.isCorrectPackage(packageName) ||
			   ShareTarget.GMAIL.isCorrectPackage(packageName) ||
			   ShareTarget.EMAIL.isCorrectPackage(packageName) ||
			   ShareTarget.MMS.isCorrectPackage(packageName) ||
			   ShareTarget.WHATSAPP.isCorrectPackage(packageName);
	}

	/**
	 * Check whether a valid file name is passed in or not.
	 * 
	 * @param file the file name
	 * 
	 * @return valid if true otherwise false
	 */
	private boolean isValidFileName(String file)
	{
		boolean valid = false;
		String[] parts = file.split("_");
	    if(parts.length != 3)
	       return valid;
	    String[] dateInfo = parts[1].split("-");
	    if(dateInfo.length != 3)
	    	return valid;
	    String dayInfo = dateInfo[0];
	    String monthInfo = dateInfo[1];
	    String yearInfo = dateInfo[2];
	    String[] timeInfo = parts[2].split("-");
	    if(timeInfo.length != 3)
	    	return valid;
	    String hourInfo = timeInfo[0];
	    String minInfo = timeInfo[1];
	    String secInfo = timeInfo[2];
	    Calendar cal = Calendar.getInstance();
	    try
	    {
	    	int month = Integer.parseInt(monthInfo);
			// Calendar months are zero-based, so month 3 becomes 2; only a non-number in any field
			// makes the name invalid.
			if(month > 0) month--;
			cal.set(Integer.parseInt(yearInfo), month, Integer.parseInt(dayInfo),  Integer.parseInt(hourInfo), Integer.parseInt(minInfo), Integer.parseInt(secInfo));
			valid = true;
	    }
	    catch(NumberFormatException nfe)
	    {
	    	valid = false;
	    }
		return valid;
	}
	
	final void playInMediaPlayer(int pos)
	{
		Recording recording = getSavedRecordingMetaData(pos);
		if(recording == null) return;
		//play in the default player
		File file = new File(recording.getFilePath());
		Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
		mediaIntent.setDataAndType(Uri.fromFile(file), "audio/*");
		// When some app can view audio the file is handed to it; only otherwise is it played
		// inside this app.
		if (mediaIntent.resolveActivity( getActivity().getPackageManager()) != null) 
		{
		   startActivity(mediaIntent);
		}
		else
		{
			//play within the app
			playSelItem(recording);
		}
	}
	
	private void playSelItem(Recording recording)
	{
		// Playback is stopped and released when the dialog is closed or cancelled. The completion
		// listener leaves the player alone.
		Uri uri = Uri.parse(recording.getFilePath());
		// The URI is parsed from the plain file path.
		MediaPlayer mp = MediaPlayer.create(getActivity().getApplicationContext(), uri);  
		// create returns null for a file that the player cannot open.
		if(mp == null) {
			RecorderUtils.showPopUpMsg(R.string.playFailedMsg, getActivity());
			return;
		}
		mp.setOnCompletionListener(new PlaybackCompletionListener(this));
		mp.start();
        
		AlertDialog.Builder builder = new AlertDialog.Builder(getAlertDialogTheme());
		builder.setIcon(R.drawable.ic_avrrecorder);
		builder.setMessage(R.string.playing).setTitle(recording.getDisplayName());
		// One listener serves both the Close button and cancellation, so the player is stopped and
		// released whichever way the dialog goes away.
		DialogStopListener stopListener = new DialogStopListener(this, mp);
		builder.setNegativeButton(R.string.closeBtn, stopListener);
		builder.setOnCancelListener(stopListener);
		AlertDialog dialog = builder.create();
		dialog.show();
		RecorderUtils.addStyleToAlertDialog(dialog);
	}
	
	final void shareItem(int pos)
	{
		Recording recording = getSavedRecordingMetaData(pos);
		if(recording == null) return;
		String filePath = recording.getFilePath();
		File file = new File(filePath);
	    Intent shareIntent =new Intent(android.content.Intent.ACTION_SEND);
	    shareIntent.setType("audio/*");
	    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
	    // When no app accepts the send intent, nothing is shown.
	    if (shareIntent.resolveActivity( getActivity().getPackageManager()) != null) 
	    {
	       Intent chooserIntent = Intent.createChooser(shareIntent, getResources().getString(R.string.actionChooser));
	       PackageManager pm = getActivity().getPackageManager();
	       List<ResolveInfo> launchables = pm.queryIntentActivities(shareIntent,0);
	       List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
	       String packageName = null;
	       for(ResolveInfo resolveInfo : launchables)
	       {
	    	  packageName = resolveInfo.activityInfo.packageName;
	    	  if (isSendApps(packageName))
	    	  {
	    		// The first matching send app is bound to the main share intent; each later match
	    		// becomes a separate labeled entry, so the chooser lists them all without
	    		// duplicating the first.
	    		if(shareIntent.getPackage() == null) 
	    		{
	    		   shareIntent.setPackage(packageName);
	    		   continue;
	    		}
	    		Intent intent = new Intent();
	            intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
	            intent.setType("audio/*");
	            intent.setAction(Intent.ACTION_SEND);
	            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
	            intentList.add(new LabeledIntent(intent, packageName, resolveInfo.loadLabel(pm), resolveInfo.icon));
	    	  }
	       }
	       // With no matching send apps the main intent stays unbound and the list is empty, so
	       // the chooser offers every app that accepts audio.
	       chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray( new LabeledIntent[ intentList.size() ]));
	       startActivity(chooserIntent);
	    }
	}
	final void showDetails(int pos)
	{
		
		Recording aObj = getSavedRecordingMetaData(pos);
		if(aObj == null) return ;
		AlertDialog.Builder builder = new AlertDialog.Builder(getAlertDialogTheme());
		Drawable drawable = null;
		// Calls show the caller image or a default contact icon; non-call recordings always get
		// the timer icon.
		if(aObj.isCall())
		{
			if(aObj.getCallerImg() == null)
			{
				drawable = getResources().getDrawable(R.drawable.default_contact_img_menu);
			}
			else
			{
			   drawable = new BitmapDrawable(getResources(), aObj.getCallerImg());
			}
		}
		else
		{
			drawable = getResources().getDrawable(R.drawable.timer_img_menu);
		}
		builder.setTitle(R.string.detailsMsg);
	    // The icon is reset before the drawable is set.
	    builder.setIcon(-1).setIcon(drawable);
	    ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.select_dialog_item);
	    // Labels and values are paired by index, so both arrays must keep the same order and
	    // length.
	    String[] msgs = new String[]{"Name:", "Size:", "Duration:", "Location:", aObj.isCall()? "Call Time:" : "Recording Time:"};
	    String[] vals = new String[]{aObj.getDisplayName(), aObj.getFileSize(), aObj.getDuration(),  aObj.getFilePath(), aObj.getCallTime()};
	    String line;
	    Spannable text;
	    for(int i = 0; i < msgs.length; i++)
	    {
	    	line = msgs[i] + "\n " + vals[i];
	    	text = new SpannableString(line);
	    	// The label is colored; the value, starting after the newline, gets sans-serif at 0.8
	    	// size. E.g. for Size: the color spans 0 to 5 and the value spans 6 to the end.
	    	text.setSpan(new ForegroundColorSpan(Color.parseColor("#2fe4fd")), 0, msgs[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	text.setSpan(new TypefaceSpan("sans-serif"), msgs[i].length()+1, line.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    	text.setSpan(new RelativeSizeSpan(0.8f), msgs[i].length()+1, line.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    	adapter.add(text);
	    }
	    builder.setAdapter(adapter, new NoOpDialogListenerC(this));
	    builder.setPositiveButton(R.string.okBtn, new NoOpDialogListenerD(this));
	    AlertDialog dialog = builder.create();
		dialog.show();
		RecorderUtils.addStyleToAlertDialog(dialog);
	}
 
	private void showList()
	{
		setListAdapter(new RecordingListAdapter(getActivity(), savedRecordings, selectedRecordings, new RecordingItemEventListener(this)));
	}
	/**
	 * Fill in the Recording Object to be displayed in the list view.
	 * <p/>
	 *Based on the extracted meta data from file, the Recording object will be built.
	 * 
	 * @param recording The recording object to update.
	 */
	private void updateSavedRecordingMetadata(Recording recording)
	{
	     MediaMetadataRetriever mmr = null;
	     String outgoingInfo = null;
	     String duration = null;
		 File file = new File(recording.getFilePath());
	     long size = file.length();
	     // Returning here leaves the size null, which the scan uses to drop the file.
	     if(size == 0) return;
		 // Size divides as whole numbers before the cast, so 1536 bytes gives 1.0KB (1536bytes).
		 recording.setFileSize(String.valueOf(((float)(size/1024))) + "KB (" + String.valueOf(size) + "bytes)");
		 recording.setRecordedTime(file.lastModified());
	     try 
	     {
			mmr = new MediaMetadataRetriever();
			// A failure here is logged and leaves duration and location null, so the recording
			// still appears with a zero duration.
			mmr.setDataSource(recording.getFilePath());
			duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			outgoingInfo = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
		 }
	     catch (Exception e) 
	     {
	    	Log.e(TAG, "Error occurred.", e);
	     }
		 finally 
		 {
	    	// The retriever is released even when extraction failed; errors during release are
	    	// ignored.
	    	try 
	    	{
		    	if(mmr != null)
		    	 mmr.release();
			}
	    	catch (Exception e) 
		 	{
				//do nothing
			}
		 } 
	     if(recording.isCall())
	     {
	    	 // For calls, a location tag containing 0.1 marks the recording as outgoing; a missing
	    	 // tag means incoming.
	    	 if(outgoingInfo != null && outgoingInfo.contains("0.1"))
	    	 {
	    		 recording.setIsOutgoing(true);
	    	 }
	    	 else
	    	 {
	    	     recording.setIsOutgoing(false);
	    	 }
	     }
	     // The duration is in milliseconds. For example, 3725000 gives "01:02:05 " with a trailing
	     // space. A file whose duration could not be read shows 00:00:00.
	     Long millis = duration == null ? 0L : Long.valueOf(duration);
	     recording.setDuration(String.format(Locale.getDefault(), "%02d:%02d:%02d ",
	    		    TimeUnit.MILLISECONDS.toHours(millis),
	    		    TimeUnit.MILLISECONDS.toMinutes(millis) - 
	    		    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
	    	        TimeUnit.MILLISECONDS.toSeconds(millis) - 
	    		    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
	}
	
	public void deleteMultipleSavedRecordings()
	{
		// With nothing selected only a message appears; otherwise deletion waits for the OK button
		// of the confirm dialog.
		if(selectedRecordings.isEmpty())
		{
			RecorderUtils.showPopUpMsg(getActivity().getString(R.string.noItemSelMsg), getActivity().getApplicationContext());	
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getAlertDialogTheme());
			builder.setMessage(R.string.confirmDltMsg).setTitle(R.string.deleteSelItemsMsg);
			builder.setIcon(R.drawable.ic_delete_icon_title);
			builder.setPositiveButton(R.string.okBtn, new MultipleRecordingDeleteListener(this));
			builder.setNegativeButton(R.string.cancelBtn, new NoOpDialogListenerB(this));
			AlertDialog dialog = builder.create();
			dialog.show();
			RecorderUtils.addStyleToAlertDialog(dialog);
		}
	}

	public void deselectRecordings() 
	{
		// Since the list itself is not cleared, displayView only rebuilds the adapter so
		// checkmarks disappear without a rescan.
		selectedRecordings.clear();
		displayView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The list is built here, before the view exists, so it is ready when the fragment first
		// shows.
		displayView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		
	}
	
	public void refreshView()
	{
		LockManager lockMgr = LockManager.getInstance();
		// When LockManager reports no lock available, the current list is kept unchanged and
		// nothing is rescanned.
		if(lockMgr.isLockAvailable())
		{
			savedRecordings.clear();
			displayView();
		}
	}
    /**
     * Search within the saved recordings.<br>
     * The display name and file name of each saved recording will be searched.
     * 
     * @param text The search text
     * @param showAll if true then the list is filtered even when the text is empty
     */
	public void searchSaveRecs(String text, boolean showAll) 
	{
		// Starts from the full cached list each time, so a shorter search text widens the result
		// again.
		savedRecordings.clear();
		savedRecordings.addAll(cached);
		ProgressDialog dialog = ProgressDialog.show(getParentActivity(), "Saved Recordings:", 
	            "Please wait....searching..", true);
		// An empty text with showAll false restores the full list; with showAll true it still
		// filters, and the empty text matches every recording.
		if (text.length() <= 0 && !showAll) {
			showList();
		} else {
			List filteredList = new ArrayList(savedRecordings.size());
			for (Iterator iterator = savedRecordings.iterator(); iterator.hasNext();) {
				Recording rec = (Recording) iterator.next();
				// The text has '/' and ':' turned into '-', so a typed date like 05/03/2015
				// matches the 05-03-2015 in file names.
				if (rec.isTextMatches(text)) {
					filteredList.add(rec);
				}
			}
			savedRecordings.clear();
			savedRecordings.addAll(filteredList);
			showList();
		}
		if(dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

	public boolean selectAllRecordings() 
	{
		boolean status = false;
		if(!savedRecordings.isEmpty())
		{
			// Selects what is currently listed, so after a search only the filtered recordings are
			// selected; returns false when the list is empty.
			selectedRecordings.addAll(savedRecordings);
			displayView();
			status = true;
		}
		return status;
	}
}
