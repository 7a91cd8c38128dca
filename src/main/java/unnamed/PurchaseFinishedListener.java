package unnamed;

import com.cyvelix.asl.autoVoiceRecorder.home.VoiceRecorderMainActivity;

/**
 * The listener of a purchase of the main activity: sets the pro status when
 * the pro item was bought with the payload the activity gave; otherwise
 * complains and the app stays free.
 * 
 */
public class PurchaseFinishedListener implements OnIabPurchaseFinishedListener {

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
	public PurchaseFinishedListener(final VoiceRecorderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIabPurchaseFinished(final BillingResult result, final Purchase purchase) {
		final BillingHelper helper = VoiceRecorderMainActivity.getHelperFrom(activity);
		// The activity may have been destroyed meanwhile.
		if (helper == null || helper.disposed) {
			return;
		}
		if (result.isFailure()) {
			VoiceRecorderMainActivity.complainFrom(activity, "Error purchasing: " + result);
			return;
		}
		if (!VoiceRecorderMainActivity.verifyPayloadFrom(activity, purchase)) {
			VoiceRecorderMainActivity.complainFrom(activity, "Error purchasing. Authenticity verification failed.");
			return;
		}
		if (VoiceRecorderMainActivity.PURCHASED_PRO.equals(purchase.getSku())) {
			VoiceRecorderMainActivity.setProStatus(activity);
		}
	}
}
