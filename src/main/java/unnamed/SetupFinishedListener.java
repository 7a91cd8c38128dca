package unnamed;

import android.util.Log;

import com.cyvelix.asl.autoVoiceRecorder.home.VoiceRecorderMainActivity;

/**
 * The listener of the billing setup of the main activity: on success it queries
 * the owned items; on failure the app stays free.
 * 
 */
public class SetupFinishedListener implements OnIabSetupFinishedListener {

	/**
	 * The wrapped activity.
	 */
	final VoiceRecorderMainActivity activity;

	/**
	 * The wrapping constructor.
	 * 
	 * @param activity
	 *            The wrapped activity
	 */
	public SetupFinishedListener(final VoiceRecorderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIabSetupFinished(final BillingResult result) {
		if (result.isFailure()) {
			// No billing (e.g. no billing service on the phone): logged only, no dialog, and the
			// app stays free.
			Log.d(VoiceRecorderMainActivity.getTag(), "Problem setting up in-app billing: " + result);
			return;
		}
		final BillingHelper helper = VoiceRecorderMainActivity.getHelperFrom(activity);
		// The activity may have been destroyed meanwhile.
		if (helper == null || helper.disposed) {
			return;
		}
		helper.queryInventoryAsync(VoiceRecorderMainActivity.getInventoryListener(activity));
	}
}
