/*
 * Turns accelerometer motion into start and stop signals for the recording service. Samples are
 * taken at most once every 200 ms. The speed is estimated from the change on the x axis. A start
 * is signalled during a call that is not idle, and a stop once a recording has run past 5 seconds
 * since the last start signal.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.telephony.TelephonyManager;

import com.cyvelix.asl.autoVoiceRecorder.processrecording.ProcessRecordingService;

public class ShakeListener implements SensorEventListener {

	final ProcessRecordingService service;

	public ShakeListener(ProcessRecordingService service){
		this.service = service;
	}

	/**
	 * Both limits are in units of axis change per millisecond times 10000, and the stop limit is
	 * the higher one.
	 */
	private static final int START_SHAKE_THRESOLD = 400;
	private static final int STOP_SHAKE_THRESOLD = 700;

	private float xLastValue, yLastValue, zLastValue;
	private long lastUpdatedTime;
	private long startRecTime;

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		long curTime = System.currentTimeMillis();
		// only allow one update every 200ms.
		if ((curTime - lastUpdatedTime) > 200) {
			long diffTime = (curTime - lastUpdatedTime);
			
			// For example, an x change of 12 over 250 ms gives 12/250*10000 = 480, which passes
			// 400 and can start a recording but cannot stop one.
			float xSpeed = Math.abs(x -  xLastValue)/ diffTime * 10000;
			float ySpeed = Math.abs(y - yLastValue)/ diffTime * 10000;
			float zSpeed = Math.abs(z - zLastValue)/ diffTime * 10000;
			
			if(xSpeed > START_SHAKE_THRESOLD && !ProcessRecordingService.getRecordingFlag(service).get()
					&& ProcessRecordingService.getTelephonyFrom(service).getCallState() != TelephonyManager.CALL_STATE_IDLE){

				// If the lock is busy, this shake is ignored rather than blocking the sensor
				// callback.
				if(ProcessRecordingService.getLock(service).tryLock()){
					try{

						ProcessRecordingService.getCondition(service).signal();
						// The stop timer counts from this start signal, not from when the recorder
						// actually begins.
						startRecTime = System.currentTimeMillis();
					}finally {
						ProcessRecordingService.getLock(service).unlock();
					}
				}
			}

			if (xSpeed > STOP_SHAKE_THRESOLD && ProcessRecordingService.getRecordingFlag(service).get()
					&& (System.currentTimeMillis() - startRecTime ) > 5000){

				if(ProcessRecordingService.getLock(service).tryLock()){

					try{
						ProcessRecordingService.getCondition(service).signal();
					}finally {
						ProcessRecordingService.getLock(service).unlock();
					}
				}
			}
			// These values are kept for the next sample whether or not a signal was sent.
			xLastValue = x;
			yLastValue = y;
			zLastValue = z;
			lastUpdatedTime = curTime;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

}
