/*
 * Reacts to telephony call state changes for the recording service. It stores the caller's number
 * tagged with the incoming prefix, and when the line goes idle it wakes a recording thread that is
 * waiting on the shared condition, then clears the stored number and the call-on flag.
 */
package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cyvelix.asl.autoVoiceRecorder.processrecording.ProcessRecordingService;

public class CallStateListener extends PhoneStateListener {

	final ProcessRecordingService service;

	public CallStateListener(ProcessRecordingService service){
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {

		// A null or empty number leaves the previously stored number as it is.
		if(incomingNumber != null && !incomingNumber.isEmpty()) {
			String numberWithPrefix = AppConstants.INCOMING_NUMBER_PREFIX + incomingNumber;
			Log.i("ProcessRecordingService", "From call state Listener: " + numberWithPrefix);

			ProcessRecordingService.updatePhone(service, numberWithPrefix);
		}

		if(state == TelephonyManager.CALL_STATE_IDLE){
			if(ProcessRecordingService.getRecordingFlag(service).get()){
				// tryLock keeps this telephony callback from blocking; if another thread holds the
				// lock, the signal is skipped for this event.
				if(ProcessRecordingService.getLock(service).tryLock()){
					try{
						ProcessRecordingService.getCondition(service).signal();
					}finally {
						ProcessRecordingService.getLock(service).unlock();
					}

				}
			}

			// These are reset on every idle state, whether or not a signal was sent.
			ProcessRecordingService.setPhoneNumber(service, AppConstants.BLANK_STRING);
			ProcessRecordingService.getCallOnFlag(service).set(false);
		}
	}
}
