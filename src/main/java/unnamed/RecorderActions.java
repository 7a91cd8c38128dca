/*
 * Carries out the landing page actions for the main menu fragment: starting, stopping and
 * restarting the call recording service, opening the settings, saved recordings and timed recorder
 * screens, launching the pro purchase and closing the app. Every action goes through the host's
 * main activity. The call recorder is not started while the timed recorder is running; a warning
 * dialog is shown instead.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.cyvelix.asl.autoVoiceRecorder.R;
import com.cyvelix.asl.autoVoiceRecorder.processrecording.ProcessRecordingService;
import com.cyvelix.asl.autoVoiceRecorder.savedrecordings.SavedRecordingsActivity;
import com.cyvelix.asl.autoVoiceRecorder.settings.SettingsActivity;
import com.cyvelix.asl.autoVoiceRecorder.timedrecorder.TimedRecorderActivity;

import java.security.SecureRandom;

class RecorderActions {

	/*
	This class performs the following actions in the landing page of the Recorder.
	1. Closing the Recorder.
	2. Open the call recorder settings.
	3. Open Recording Items activity.
	 */

    final MainMenuFragment host;

	RecorderActions(MainMenuFragment dispatcher) {
		host = dispatcher;
	}

	/*
	generate a random payload value for the pro purchase
	*/
	private String getPLoadVal() {
		// Draws 64 random bits and writes them as hex, so the payload has at most 16 characters,
		// for example "ff" when the value is 255.
		SecureRandom rand = new SecureRandom();

		return (Long.toHexString(rand.nextLong()));
	}

	/**
	 * Display msg to user.
	 * @param msg - Display message.
	 */
	private void showPopUpMsg(String msg){
		Context context = host.getMainActivity().getApplicationContext();
		RecorderUtils.showPopUpMsg(msg, context);
	}

	/**
	 * Start audio recording service.
	 * @param serviceIntent - the intent to start service.
	 */
	private void startAvrRecorder(Intent serviceIntent) {
		// The host's pro flag travels with the start intent so the service can read it under the
		// IS_PRO key.
		serviceIntent.putExtra(AppConstants.IS_PRO ,host.isPro());

		host.getMainActivity().startService(serviceIntent);
		showPopUpMsg(host.getMainActivity().getString(R.string.avrRecorderStarted));
	}

	public void buyPro() {
		String payload = getPLoadVal();

		// The same payload is sent with the purchase request and is also stored on the activity
		// right after the flow is launched.
		host.getMainActivity().getmHelper().launchPurchaseFlow(host.getMainActivity(),
				"avr001p02_pro", 99920346,
				host.getMainActivity().getmPurchaseFinishedListener(), payload);
		host.getMainActivity().setPayload(payload);
	}

	public void closeAvrRecorder() {
		host.getMainActivity().finish();
	}

	public boolean isTimedRecorderRunning() {
		return RecorderUtils.isTimedRecorderRunning(host.getMainActivity());
	}

	public void openCallRecorderSettings() {
		Intent intent = new Intent(host.getMainActivity(), SettingsActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, an existing settings screen is brought back instead of a
		// second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		host.getMainActivity().startActivityForResult(intent, SettingsActivity.REQUEST_CODE);
	}

	public void openRecordedItems() {
		Intent intent = new Intent(host.getMainActivity(), SavedRecordingsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// The progress dialog is handed to the main activity, so it stays reachable after this
		// method returns.
		ProgressDialog pd = ProgressDialog.show(host.getMainActivity(),
				"Saved Recordings:",
				"Please wait....while the list is populating..", true);

		host.getMainActivity().setProgressDialog(pd);

		// Request code 1 identifies this launch when the result comes back to the main activity.
		host.getMainActivity().startActivityForResult(intent, 1);
	}

	public void openTimedRecorder() {
		Intent intent = new Intent(host.getMainActivity(), TimedRecorderActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		host.getMainActivity().startActivity(intent);
	}

	public void processRecordingInBackground() {

		Intent serviceIntent = new Intent(host.getMainActivity(), ProcessRecordingService.class);

		// While the timed recorder is running, only the warning dialog appears; the service intent
		// built above goes unused.
		if(isTimedRecorderRunning()){
			AlertDialog.Builder builder = new AlertDialog.Builder(host.getMainActivity());
			builder.setIcon(R.drawable.ic_avrrecorder);
			builder.setMessage(R.string.timedRecRunningAlertMsg).setTitle(R.string.timedRecTitle);

			builder.setPositiveButton(R.string.okBtn, new TimedRecorderWarningListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();

			RecorderUtils.addStyleToAlertDialog(dialog);
		}else{
			startAvrRecorder(serviceIntent);
		}
	}

	public void restartAvrRecorder() {
		// A restart happens only when the service is already running, by stopping it and starting
		// it again with the same intent.
		if(RecorderUtils.isServiceRunning(host.getMainActivity(),
				ProcessRecordingService.class)){
			Intent serviceIntent = new Intent(host.getMainActivity(), ProcessRecordingService.class);
			host.getMainActivity().stopService(serviceIntent);
			host.getMainActivity().startService(serviceIntent);

			RecorderUtils.showPopUpMsg(R.string.callRecRestartedMsg, host.getActivity());
		}
	}

	public void showMsgIfServiceRunning() {
		// The call recording check comes first, so at most one message is shown even if both
		// recorders are running.
		if(RecorderUtils.isServiceRunning(host.getActivity(), ProcessRecordingService.class)){
			showPopUpMsg(host.getMainActivity().getString(R.string.avrRecorderRunningMsg));
		}else if(isTimedRecorderRunning()){
			showPopUpMsg(host.getMainActivity().getString(R.string.timedRecorderRunningMsg));
		}
	}

	public void stopAvrRecorder() {
		Intent serviceIntent = new Intent(host.getMainActivity(), ProcessRecordingService.class);
		host.getMainActivity().stopService(serviceIntent);
		// The stopped message is shown whether or not the service was running.
		showPopUpMsg(host.getMainActivity().getString(R.string.avrRecorderStopped));
	}

}
