/*
 * Receives the outgoing-call broadcast, prefixes the dialed number with the outgoing marker and
 * passes it to the recording service this receiver was built with.
 */
package com.cyvelix.asl.autoVoiceRecorder.processrecording;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.AppConstants;

public class OutgoingCallReceiver extends BroadcastReceiver {
	final ProcessRecordingService service;
	
	public OutgoingCallReceiver(final ProcessRecordingService processRecordingService) {
		super();
		this.service = processRecordingService;
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// A missing phone-number extra makes the string concatenation yield the prefix followed by
		// "null".
		String number = AppConstants.OUTGOING_NUMBER_PREFIX + intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		Log.i("ProcessRecordingService", "From Outgoing call receiver: " + number);
		ProcessRecordingService.updatePhone(service, number);
	}
	
}
