/*
 * Starts TimedRecordingService through startWakefulService, which keeps the device awake until the
 * service calls completeWakefulIntent with the same intent.
 */
package com.cyvelix.asl.autoVoiceRecorder.timedrecorder.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class TimedRecorderAlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive (Context context, Intent intent) {
        Intent intentService = new Intent(context, TimedRecordingService.class);
        startWakefulService(context, intentService);
    }
}
