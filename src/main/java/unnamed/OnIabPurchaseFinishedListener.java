package unnamed;

/**
 * Callback for when a purchase is finished.
 * 
 */
public interface OnIabPurchaseFinishedListener {

	/**
	 * The actual implementation of the listener when the purchase is finished.
	 * 
	 * @param result
	 *            The result of the purchase.
	 * @param info
	 *            The purchase information.
	 */
	public void onIabPurchaseFinished(BillingResult result, Purchase info);
}
