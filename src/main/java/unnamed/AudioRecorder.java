package unnamed;

import android.app.Service;
import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import com.cyvelix.asl.autoVoiceRecorder.processrecording.ProcessRecordingService;
import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.service.TimedRecordingService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each recording creates a new MediaRecorder. It is released on stop, on a failed prepare or
 * start, or on a recorder error.
 */
public class AudioRecorder {

	/*
	This class contains the methods to record the audio.
	It records the audio into an .m4a file in the output media directory.
	 */

	private static final String AUDIO_FILE_PREFIX = "AUDIO_";
	private static final String AUD_FORMAT = ".m4a";
	private static final String TAG = "ProcessAudioRecording";
	
	private static final String TIMED_AUDIO_FILE_PREFIX = "TIMED_";

	private MediaRecorder recorder;
	private String pathOfTheMedia = null;
	private Context context;

	private boolean isOutgoing = false;
	private SettingsObject settingsObject;

	//service that can be notified of fatal error in recorder.
	Service recordingService;

	private AtomicBoolean isRecording;

	public AudioRecorder(Service serviceInstance){
		context = serviceInstance.getApplicationContext();

		// Initialize SettingsManager instance here. It is needed by both TimedRecorder and Phone Rec service.
		SettingsManager.getInstance().initializeSettingsReaderWriter(context);

		this.settingsObject = SettingsManager.getInstance().getSettings();
		this.recordingService = serviceInstance;
		this.isRecording = new AtomicBoolean(false);
	}

	/** Create a File for saving the audio recording */
	private  File getOutputMediaFile() {
		// The file name starts with TIMED_ for the timed service, or with the phone number plus
		// "_" for the call service. Otherwise AUDIO_ is used.
		String phNo = AUDIO_FILE_PREFIX;

		if(recordingService instanceof TimedRecordingService){
			phNo = TIMED_AUDIO_FILE_PREFIX;
		}else if(recordingService instanceof ProcessRecordingService){
			phNo = ((ProcessRecordingService) recordingService).getPhoneNumber()
					+ AppConstants.UNDERSCORE;

			// The "#" or "@" marker is stripped and sets the direction, so "#555" gives "555_" and
			// outgoing. With neither marker, isOutgoing keeps its value from the previous
			// recording.
			if(phNo.contains(AppConstants.OUTGOING_NUMBER_PREFIX)){
				phNo = phNo.replace(AppConstants.OUTGOING_NUMBER_PREFIX, AppConstants.BLANK_STRING);
				isOutgoing = true;
			}else if(phNo.contains(AppConstants.INCOMING_NUMBER_PREFIX)){
				phNo = phNo.replace(AppConstants.INCOMING_NUMBER_PREFIX, AppConstants.BLANK_STRING);
				isOutgoing = false;
			}

			Log.i(TAG, "Phone Number: " + phNo);
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss",
				Locale.getDefault()).format(new Date());

		File mediaFileDirectory = RecorderUtils.getOutputMediaFileDir(context);

		return new File(mediaFileDirectory.getPath() + File.separator +
				phNo + timeStamp + AUD_FORMAT);

	}

	/**
	 * To set the default properties for media recorder.
	 */
	private void setMediaRecorderProperties(){

		// MediaRecorder requires the source before the output format, and the output format before
		// the encoder, so this order has to stay.
		recorder.setAudioChannels(1);

		if(recordingService instanceof ProcessRecordingService){
			recorder.setAudioSource(settingsObject.getAudioSource());

			if(settingsObject.getOutputFormat() == OutputFormat.HIGH){
				recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			}else{
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			}
		}else{
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		}
	}

	/**
	 * Helper method to release the media recorder resources.
	 */
	public  void releaseMediaRecorder(){

		if (recorder != null) {

			recorder.reset();

			recorder.release(); // release the recorder object
			recorder = null;
		}
	}

	public void startAudioRecording() throws RecorderException{
		recorder = new MediaRecorder();

		recorder.setOnErrorListener(new RecorderErrorListener(this));

		setMediaRecorderProperties();	//Always call this method after initializing recorder object and
										// calling setOnErrorListener.

		pathOfTheMedia = getOutputMediaFile().getAbsolutePath();

		if(pathOfTheMedia == null){
			throw new RecorderException("Media file directory cannot be created.");
		}

		// The call direction is written into the file's location tag: 0.1/0.1 for outgoing, 0/0
		// otherwise.
		if(isOutgoing){
			recorder.setLocation(0.1F, 0.1F);
		}else{
			recorder.setLocation(0.0F, 0.0F);
		}

		recorder.setOutputFile(pathOfTheMedia);

		try {
			recorder.prepare();
		} catch (IOException e) {
			// On failure the recorder is freed and isRecording stays false, so the next start
			// builds a new recorder.
			releaseMediaRecorder();
			throw new RecorderException("MediaRecorder is not ready.", e);
		}

		try {
			recorder.start();
		}catch (Exception ex){
			releaseMediaRecorder();
			throw new RecorderException("MediaRecorder not started.", ex);
		}

		// The flag and the lock are set only after start() succeeded.
		isRecording.set(true);
        LockManager.getInstance().putLock();
		Log.i(TAG, "Recording starts.");
	}

	public void stopAudioRecording() {

		// stop() is called only on a started recorder, since MediaRecorder throws when stopping
		// one that never started. It also throws when no audio was captured yet; the recorder is
		// still released below.
		if(recorder != null && isRecording.get()){
			isRecording.set(false);
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				Log.e(TAG, "Recording stopped with no audio.", e);
			}
		}

		releaseMediaRecorder();
        LockManager.getInstance().releaseLock();
		Log.i(TAG, "Recording stopped.");
	}
}
