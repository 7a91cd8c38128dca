/*
 * Runs the timed-recorder screen. It hosts the timer-list and set-timer fragments in one container
 * and keeps the switch in step with whether the timed recorder is running. Adding a timer is gated
 * on the running flag and the TimerTaskManager queue size. onPostCreate registers a back-stack
 * listener and, if RecorderUtils reports the recorder running, checks the switch and starts
 * recording through the action fragment. The isRunning field is set only through setIsRunning and
 * decides both add-timer and back-press behaviour. Static helpers take an instance so other
 * classes can open error dialogs, enable the switch or read the fragments.
 */
package com.cyvelix.asl.autoVoiceRecorder.timedrecorder;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.widget.Switch;

import com.cyvelix.asl.autoVoiceRecorder.R;
import com.cyvelix.kailash.framework.dialog.DialogActivity;

import unnamed.IgnoreDialogClickListener;
import unnamed.NoOpDialogClickListener;
import unnamed.PopBackStackClickListener;
import unnamed.RecorderUtils;
import unnamed.SerializableBase;
import unnamed.SetTimerFragment;
import unnamed.StateMarker;
import unnamed.TimedRecorderBackStackListener;
import unnamed.TimedRecordingFragment;
import unnamed.TimerListFragment;
import unnamed.TimerTaskManager;

public class TimedRecorderActivity extends DialogActivity 
{
	/**
	 * Holds this same object, set in the constructor; showErrorAlertDialog builds its dialog from
	 * it.
	 */
	private TimedRecorderActivity currentInstance;
	private SetTimerFragment setTimerFragment;
	private TimerListFragment timerFragment;
	@StateMarker
	private TimedRecordingFragment action;
	/**
	 * False until setIsRunning changes it. While false, add-timer shows a not-started message and
	 * back press finishes.
	 */
	private boolean isRunning;
	private TimerTaskManager taskQueue;
	
	public static SetTimerFragment getSetTimerFragment(TimedRecorderActivity instance) {
		return instance.setTimerFragment;
	}
	
	public static void showErrorDialogFor(TimedRecorderActivity instance,int rsid) {
		instance.showErrorAlertDialog(rsid);
	}
	
	public static void setSwitchButtonEnabled(TimedRecorderActivity instance, boolean enable) {
		instance.updateStateOfSwitchButton(enable);
	}

	public TimedRecorderActivity() 
	{
		super(R.layout.activity_timed_recorder);
		currentInstance = this;
	}
	private void addOnBackChangeLisener() {
		FragmentManager fm = getFragmentManager();
		fm.addOnBackStackChangedListener(new TimedRecorderBackStackListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		if (findViewById(R.id.timed_fragment_container) != null) 
		{
			if (savedInstanceState != null) {
				return;
	        }
		}
		// Reached on first creation or when the container is absent. Other methods call
		// TimerTaskManager.getInstance() directly instead of reading this field.
		taskQueue = TimerTaskManager.getInstance();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Done in onPostCreate, after onCreate has set the layout, so the switch view can be
		// found.
		addOnBackChangeLisener();
		updateSwitchButtonView();
	}
	
	private void updateSwitchButtonView() {
		// This local comes from RecorderUtils and leaves the isRunning field unchanged.
		boolean isRunning = RecorderUtils.isTimedRecorderRunning(this);
		if(isRunning) {
			Switch switchBtn = (Switch) findViewById(R.id.switchBtn);
			switchBtn.setChecked(true);
			action.startTimedRecording(switchBtn);
		}
	}

	public void setIsRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
	
	public void openTimerFragment() {
		timerFragment = new TimerListFragment();
		timerFragment.setArguments(getIntent().getExtras());
		
		FragmentManager fm = getFragmentManager();
		// The queued pop runs before this transaction. The top entry is reversed, then the list is
		// added as a new entry named by its class.
		fm.popBackStack();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.addToBackStack(TimerListFragment.class.getName());
        // Add the fragment to the 'timed_fragment_container' layout
		fragmentTransaction.add(R.id.timed_fragment_container, timerFragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.commit();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.title_activity_timed_recorder);
        // Shows a pop-up only when no timers exist yet.
        updateNoTimerText();
	}
	
	public static TimedRecorderActivity getCurrentInstance(TimedRecorderActivity instance) {
		return instance.currentInstance;
	}

	public static TimerListFragment getTimerFragment(TimedRecorderActivity instance) {
		return instance.timerFragment;
	}
	
	public void clearFragments() {
		// Each removal commits its own transaction, and fragments never created are skipped.
		if(timerFragment != null)
			getFragmentManager().beginTransaction().remove(timerFragment).commit();
		if(setTimerFragment != null)
			getFragmentManager().beginTransaction().remove(setTimerFragment).commit();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.add_timer:
			// Running with fewer tasks than MAX_TASK_QUEUE_SIZE opens the set-timer form. At
			// exactly that size an error dialog appears instead. When not running, only a pop-up
			// message is shown.
			if(isRunning) {
			if(TimerTaskManager.getInstance().getTimerTasks().size() < TimerTaskManager.MAX_TASK_QUEUE_SIZE) 
			{
				openSetTimerFragment();
			} else 
			{
				showErrorAlertDialog(R.string.timerTaskQueueFull);
			}
			}
			else {
				RecorderUtils.showPopUpMsg("Timed recorder is not started.", this);
			}
			
			return true;
	    case R.id.close_timer:
	    	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setIcon(R.drawable.ic_menu_close);
	    	
	    	String title = getString(R.string.closeTimer);
	    	
	    	builder.setMessage(R.string.closeTimerDialogMsg)
	    	       .setTitle(title);
	    	builder.setNegativeButton(R.string.cancelBtn, new NoOpDialogClickListener(this));
	    	builder.setPositiveButton(R.string.closeBtn, new PopBackStackClickListener(this));
    	    AlertDialog dialog = builder.create();
    	    dialog.show();
    	    RecorderUtils.addStyleToAlertDialog(dialog);
	    	
	        // The dialog is shown without waiting. Closing is left to the listeners on its
	        // buttons, and the item still goes on to the superclass.
	        return super.onOptionsItemSelected(item);
	    default:
	        return super.onOptionsItemSelected(item);
	}
	}
	
	private void openSetTimerFragment() 
	{
		setTimerFragment = SetTimerFragment.newInstance();
		setTimerFragment.setArguments(getIntent().getExtras());
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment,
        fragmentTransaction.replace(R.id.timed_fragment_container, setTimerFragment);
        fragmentTransaction.addToBackStack(null);
        // and add the transaction to the back stack so the user can navigate back
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
        getActionBar().setDisplayHomeAsUpEnabled(true);
		
	}
	
	private void showErrorAlertDialog(int messageId) 
	{
		// Built from currentInstance, which is this activity, so the dialog belongs to this
		// screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(currentInstance);
    	String msg = currentInstance.getString(messageId);
    	String title = currentInstance.getString(R.string.error);
		
    	builder.setMessage(msg).setTitle( title);
		builder.setIcon(R.drawable.android_icon_error);
    	builder.setNegativeButton(R.string.closeBtn, new IgnoreDialogClickListener(this));
		AlertDialog dialog = builder.create();
	    dialog.show();
	    RecorderUtils.addStyleToAlertDialog(dialog);
	}
	
	private void updateStateOfSwitchButton(boolean enabled) {
		Switch switchBtn = (Switch) findViewById(R.id.switchBtn);
		switchBtn.setEnabled(enabled);
	}

	@Override
	public void onBackPressed()
	{
		
		if(!isRunning) {
			finish();
		} else {
			// While running, a null or hidden list (for example with the set-timer form showing)
			// keeps the activity open with a hint. A visible list lets it finish.
			if(timerFragment == null || !timerFragment.isVisible()) {
				RecorderUtils.showPopUpMsg("Click on close button to close the current dialog.", TimedRecorderActivity.this);
			} else  {
				finish();
			}
		}
		
	}

	@Override
	public SerializableBase getSavedInstanceState() {
		return null;
	}

	@Override
	public void setSavedInstanceState(SerializableBase sb) {
		
	}

	public void updateNoTimerText() {
		// With any timers present nothing is shown.
		if(TimerTaskManager.getInstance().getTimerTasks().isEmpty()) {
			RecorderUtils.showPopUpMsg(R.string.noOfTimersAdded, this);
		}
	}
	
	private Spannable getCustomText(String text) {
		// red sans-serif text
		Spannable spannableTitle = new SpannableString(text);
		
		spannableTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FA5858")),
				0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The colour span is exclusive at both ends, but this one is inclusive at the end. Text
		// appended later therefore takes the typeface but not the colour.
		spannableTitle.setSpan(
                new TypefaceSpan("sans-serif"), 
                0,
                text.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return spannableTitle;
	}
}
