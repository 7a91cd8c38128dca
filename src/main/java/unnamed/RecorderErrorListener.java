package unnamed;

import android.media.MediaRecorder;

class RecorderErrorListener implements MediaRecorder.OnErrorListener {

	final AudioRecorder owner;

	RecorderErrorListener(AudioRecorder owner){
		this.owner = owner;
	}

	/*
	This method is notified if a fatal error occurs on MediaRecorder.
	Here service is stopped.
	 */
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {

		// The recorder is freed before the owning service stops. This works for both the timed and
		// the call service.
		owner.releaseMediaRecorder();
		owner.recordingService.stopSelf(); // self stopped here.

	}

}
