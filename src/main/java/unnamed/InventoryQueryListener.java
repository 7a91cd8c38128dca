package unnamed;

import com.cyvelix.asl.autoVoiceRecorder.home.VoiceRecorderMainActivity;

/**
 * The listener of the inventory query of the main activity: sets the pro
 * status if the user owns the pro item, clears it otherwise.
 * 
 */
public class InventoryQueryListener implements OnQueryInventoryFinishedListener {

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
	public InventoryQueryListener(final VoiceRecorderMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onQueryInventoryFinished(final BillingResult result, final Inventory inv) {
		final BillingHelper helper = VoiceRecorderMainActivity.getHelperFrom(activity);
		// The activity may have been destroyed meanwhile.
		if (helper == null || helper.disposed) {
			return;
		}
		if (result.isFailure()) {
			VoiceRecorderMainActivity.complainFrom(activity, "Failed to query inventory: " + result);
			return;
		}
		// Owning the item is enough: the payload of an earlier purchase cannot be checked, as the
		// activity only knows the payload of a purchase it started itself.
		if (inv != null && inv.hasPurchase(VoiceRecorderMainActivity.PURCHASED_PRO)) {
			VoiceRecorderMainActivity.setProStatus(activity);
		} else {
			VoiceRecorderMainActivity.clearProStatus(activity);
		}
	}
}
