/*
 * On the boot-completed broadcast, builds an AlarmScheduler for the receiving context and has it
 * start the schedule timers again.
 */
package com.cyvelix.asl.autoVoiceRecorder.timedrecorder.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AlarmScheduler;

public class TimedRecorderBootReceiver extends BroadcastReceiver {
	
    private static final String BOOT_COMPLETED_STR = "android.intent.action.BOOT_COMPLETED";
	private AlarmScheduler timedRecorderAlaram;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		timedRecorderAlaram = new AlarmScheduler(context);
		String intentAction = intent.getAction();
		// Only this action starts the timers; the scheduler field is rebuilt on every broadcast.
		if (intentAction.equals(BOOT_COMPLETED_STR)) {
            timedRecorderAlaram.startScheduleTimers();
		}
		
	}

}
