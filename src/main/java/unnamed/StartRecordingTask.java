/*
 * Runs on the service's thread pool. It holds the service lock, waits for a start signal, starts
 * the audio recorder, marks the recording flag and submits the service's stop runnable. The
 * listeners that signal the condition use the same lock.
 */
package unnamed;

import android.util.Log;

import com.cyvelix.asl.autoVoiceRecorder.R;
import com.cyvelix.asl.autoVoiceRecorder.processrecording.ProcessRecordingService;

public class StartRecordingTask implements Runnable{

	final ProcessRecordingService service;

	public StartRecordingTask(ProcessRecordingService service){
		this.service = service;
	}

	@Override
	public void run() {

		ProcessRecordingService.getLock(service).lock();
		try{
			// Waiting releases the lock, so the listeners' tryLock can take it to signal; any
			// first signal ends this wait.
			ProcessRecordingService.getCondition(service).awaitUninterruptibly();

			// Without pro, the task keeps waiting while the call-on flag is set; CallStateListener
			// clears that flag when the line goes idle.
			while(!ProcessRecordingService.isProFrom(service) && ProcessRecordingService.getCallOnFlag(service).get()){
				ProcessRecordingService.getCondition(service).awaitUninterruptibly();
			}

			try{
				// If the start fails, the exception message is only logged and no stop runnable is
				// submitted.
				ProcessRecordingService.getRecorder(service).startAudioRecording();
				ProcessRecordingService.showNotification(service, R.drawable.running_timed_recorder);

				ProcessRecordingService.getRecordingFlag(service).set(true);
				ProcessRecordingService.getThreadPool(service).submit(ProcessRecordingService.getStopRunnable(service));

				if(ProcessRecordingService.getVibratorFrom(service) != null
						&& ProcessRecordingService.getVibratorFrom(service).hasVibrator()){
					ProcessRecordingService.getVibratorFrom(service).vibrate(500);
				}

			}catch (RecorderException ex){
				Log.e("ProcessRecordingService", ex.getCustomMessage());
			}
		}finally {
			// The lock is always released, even when the recorder fails to start.
			ProcessRecordingService.getLock(service).unlock();
		}
	}
}
