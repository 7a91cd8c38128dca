/*
 * Runs recording as a foreground IntentService. onHandleIntent reads the IS_PRO extra, posts an
 * ongoing notification through startForeground, submits a start-recording task to a three-thread
 * pool and registers the accelerometer shake listener. It then blocks the worker thread until
 * onDestroy signals it, after which the pool is shut down. onCreate registers battery, call-state
 * and outgoing-call listeners; onDestroy unregisters them, stops any active recording, releases
 * the recorder and releases the LockManager lock. Other classes reach shared state through the
 * static accessors at the bottom: the recording and call flags, the recording lock and condition,
 * the recorder, the pool and the phone number.
 */
package com.cyvelix.asl.autoVoiceRecorder.processrecording;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cyvelix.asl.autoVoiceRecorder.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.LockManager;
import unnamed.AudioRecorder;
import unnamed.BatteryLevelReceiver;
import unnamed.StartRecordingTask;
import unnamed.StopRecordingTask;
import unnamed.CallStateListener;
import unnamed.ShakeListener;

public class ProcessRecordingService extends IntentService {

	private static final String TAG = "ProcessRecordingService";
	
	/**
	 * One id serves both startNotification and startNotif, so each replaces the other's
	 * notification.
	 */
	private static final int NOTIFICATION_ID = 1000;
	
	/**
	 * Read from the IS_PRO extra on each onHandleIntent; false when the extra is absent.
	 */
	private boolean isPro;
	
	private AudioRecorder recorder;
	private ShakeListener sensorListener;

	private SensorManager sensorManager;
	private Sensor availableSensor;
	private BroadcastReceiver lowBatNotification;
	private Vibrator vibrator;

	/**
	 * Handed to other classes through getLock and getCondition; it is separate from
	 * intentServiceExecutionLock.
	 */
	private Lock lock = new ReentrantLock();
	private Condition condition = lock.newCondition();
	/**
	 * True while recording; onDestroy stops the recorder only when it is set and then clears it.
	 */
	private AtomicBoolean isRecording = new AtomicBoolean(false);
	
	/**
	 * Three threads; shutdownNow is called on it once the worker wakes after onDestroy.
	 */
	private ExecutorService threadPoolService = Executors.newFixedThreadPool(3);
	
	private Lock intentServiceExecutionLock = new ReentrantLock();
	private Condition intentServiceExecutionCond = intentServiceExecutionLock.newCondition();
	// Set under intentServiceExecutionLock in onDestroy; the worker waits until it is set.
	private boolean isDestroyed;
	
	private AtomicBoolean isCallOn = new AtomicBoolean(false);
	/**
	 * Starts empty in onCreate; updatePhoneNumber fills it at most once, while setPhoneNumber
	 * overwrites it every time.
	 */
	private String phoneNumber;
	
	private OutgoingCallReceiver outGoingCallReceiver;
	
	// kept so the same listener can be unregistered in onDestroy
	private CallStateListener callStateListener;
	
	public ProcessRecordingService() {
		super("ProcessRecording");
	}
	
	public String getPhoneNumber(){
		return phoneNumber;
	}

	@Override
	public void onCreate() {
		super.onCreate();
				
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		availableSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		sensorListener = new ShakeListener(this);
		
		recorder = new AudioRecorder(this);
		
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		initializeLowBatNotification();
		
		registerReceiver(lowBatNotification, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
		callStateListener = new CallStateListener(this);
		getTelephonyManager().listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// phone number set to empty string at creation
		phoneNumber = "";
		
		outGoingCallReceiver = new OutgoingCallReceiver(this);
		
		IntentFilter outgoingCallFilter = new  IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
		
		registerReceiver(outGoingCallReceiver, outgoingCallFilter);
	}

	@Override
	public void onDestroy() {
		
		// Removes the ongoing notification along with foreground status.
		stopForeground(true);
		
		// Setting isDestroyed under the lock and signalling wakes the worker blocked in
		// onHandleIntent, so it can shut down the pool and return.
		intentServiceExecutionLock.lock();
		
		try{
			isDestroyed = true;
			intentServiceExecutionCond.signal();
		}finally{
			intentServiceExecutionLock.unlock();
		}
		
		
		
		if(isRecording.get()){
			recorder.stopAudioRecording();
			
			isRecording.set(false);
		}
		
		if(sensorListener != null){
			sensorManager.unregisterListener(sensorListener);
		}
		
		// Runs even when nothing was recording, after any active recording has been stopped.
		recorder.releaseMediaRecorder();
		
		
		if(vibrator!= null && vibrator.hasVibrator()){
			vibrator.cancel();
		}
		
		unregisterReceiver(lowBatNotification);
		
		// LISTEN_NONE with the same listener object stops its call-state callbacks.
		getTelephonyManager().listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		
		unregisterReceiver(outGoingCallReceiver);
		
		LockManager.getInstance().releaseLock();
		
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		
		
		// Each intent re-reads the flag.
		isPro = workIntent.getBooleanExtra("IS_PRO", false);
				
		startNotification(R.drawable.ic_avrrecorder);
		
		
		// The start task runs on the pool because this worker thread must go on to block below.
		threadPoolService.submit(getStartRecordingRunnable());
		
		sensorManager.registerListener(sensorListener, availableSensor,  SensorManager.SENSOR_DELAY_NORMAL);
		
		intentServiceExecutionLock.lock();
		
		try{
			// The loop guards against spurious wakeups, and awaitUninterruptibly ignores
			// interrupts, so only the flag set in onDestroy ends the wait. Holding the worker here
			// keeps IntentService from stopping itself, because it stops once onHandleIntent
			// returns with no intents left.
			while(!isDestroyed)
				intentServiceExecutionCond.awaitUninterruptibly();
			// shutdownNow interrupts running tasks and drops queued ones, including any stop task
			// not yet started.
			threadPoolService.shutdownNow();
		}finally{
			intentServiceExecutionLock.unlock();
		}
		
	}
	
	/**
	 * Posts the same notification through NotificationManager.notify, without making the service
	 * foreground.
	 */
	private void startNotif(int ico) {
        String title = this.getString(R.string.title_activity_avr_recorder_main);
        
        // build notification
        Notification.Builder mBuilder =
                new Notification.Builder(this)
                        .setContentTitle(title)
                        .setTicker(title)
                        .setContentText(title)
                        .setSmallIcon(ico)
                		.setOngoing(true);

        NotificationManager notificationManager = (NotificationManager)this.getSystemService(this.NOTIFICATION_SERVICE);
        
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
	
	/**
	 * startForeground both shows the notification and marks the service foreground; a later call
	 * through showNotification with another icon replaces it under the same id.
	 */
	private void startNotification(int ico){
		
		String title = this.getString(R.string.title_activity_avr_recorder_main);
		
		Notification.Builder mBuilder =
                new Notification.Builder(this)
                        .setContentTitle(title)
                        .setTicker(title)
                        .setContentText(title)
                        .setSmallIcon(ico)
                		.setOngoing(true);
		
		startForeground(NOTIFICATION_ID, mBuilder.build());
	}
	
	/**
	 * Keeps the first non-empty number only. Example: given "" then "123" then "456", the field
	 * holds "123".
	 */
	private void updatePhoneNumber(String inPhoneNumber){
		if(!inPhoneNumber.equals("") && phoneNumber.equals(""))
			phoneNumber = inPhoneNumber;
	}
	
	private void initializeLowBatNotification(){
		lowBatNotification = new BatteryLevelReceiver(this);
	}
	
	private Runnable getStartRecordingRunnable(){
		return new StartRecordingTask(this);
	}
	
	private Runnable getStopRecordingRunnable(){
		return new StopRecordingTask(this);
	}
	
	/**
	 * Fetched from the system on every call instead of cached; onCreate and onDestroy both use it
	 * to register and unregister the call listener.
	 */
	private TelephonyManager getTelephonyManager() {
		return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public static AtomicBoolean getCallOnFlag(ProcessRecordingService service) {
		return service.isCallOn;
	}

	public static Lock getLock(ProcessRecordingService service) {
		return service.lock;
	}

	public static Condition getCondition(ProcessRecordingService service) {
		return service.condition;
	}

	public static boolean isProFrom(ProcessRecordingService service) {
		return service.isPro;
	}

	public static AudioRecorder getRecorder(ProcessRecordingService service) {
		return service.recorder;
	}

	public static Vibrator getVibratorFrom(ProcessRecordingService processRecordingService) {
		return processRecordingService.vibrator;
	}

	public static AtomicBoolean getRecordingFlag(ProcessRecordingService service) {
		return service.isRecording;
	}

	public static void showNotification(ProcessRecordingService service, int ico) {
		service.startNotification(ico);
	}

	public static Runnable getStopRunnable(ProcessRecordingService service) {
		return service.getStopRecordingRunnable();
	}

	public static Runnable getStartRunnable(ProcessRecordingService service) {
		return service.getStartRecordingRunnable();
	}

	public static TelephonyManager getTelephonyFrom(ProcessRecordingService service) {
		return service.getTelephonyManager();
	}

	public static ExecutorService getThreadPool(ProcessRecordingService service) {
		return service.threadPoolService;
	}

	/**
	 * Overwrites the field every time, even with an empty string, and returns the value passed in.
	 */
	public static String setPhoneNumber(ProcessRecordingService self, String phoneNumber) {
		self.phoneNumber = phoneNumber;
		return phoneNumber;
	}

	public static void updatePhone(ProcessRecordingService service, String string) {
		service.updatePhoneNumber(string);
	}
}
