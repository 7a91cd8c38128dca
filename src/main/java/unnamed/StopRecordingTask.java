package unnamed;

import android.util.Log;

import com.cyvelix.asl.autoVoiceRecorder.R;
import com.cyvelix.asl.autoVoiceRecorder.processrecording.ProcessRecordingService;

import java.util.concurrent.TimeUnit;

/*
	This is the runnable that stops the recording once it is signalled.
	In the free version the recording is stopped after at most 5 minutes.
*/

public class StopRecordingTask implements Runnable{

	final ProcessRecordingService service;

	public StopRecordingTask(ProcessRecordingService service){
		this.service = service;
	}

	@Override
	public void run() {
		ProcessRecordingService.getLock(service).lock();

		try{
			// The pro version waits without a time limit for a stop signal.
			if(ProcessRecordingService.isProFrom(service)){
				// wait until the recording is signalled to stop.
				ProcessRecordingService.getCondition(service).awaitUninterruptibly();
			}else{
				try{
					// Once this flag is set, StartRecordingTask ignores signals until the call
					// goes idle.
					ProcessRecordingService.getCallOnFlag(service).set(true);	// Not allow the recording to restart.

					// If the call is still on, stop after 5 minutes.
					ProcessRecordingService.getCondition(service).await(5, TimeUnit.MINUTES);
				}catch (InterruptedException ex){ //if something interrupt us while we are awaiting. Stop the recording.
					Log.e("ProcessRecordingService",
							"Stop recording thread is interrupted in free version.");
				}
			}

			// Stopping, flag reset and notification all happen under the lock, so a signal cannot
			// slip in between them.
			ProcessRecordingService.getRecorder(service).stopAudioRecording();
			ProcessRecordingService.showNotification(service, R.drawable.ic_avrrecorder);

			ProcessRecordingService.getRecordingFlag(service).set(false);

			if(ProcessRecordingService.getVibratorFrom(service) != null
					&& ProcessRecordingService.getVibratorFrom(service).hasVibrator()){
				long[] pattern = { 0, 500, 400, 500 };
				ProcessRecordingService.getVibratorFrom(service).vibrate(pattern, -1);
			}

			// The start task is queued again, so the start/stop cycle continues for the service's
			// lifetime.
			ProcessRecordingService.getThreadPool(service).submit(ProcessRecordingService.getStartRunnable(service));
		}finally {
			ProcessRecordingService.getLock(service).unlock();
		}
	}
}
