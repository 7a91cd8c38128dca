package unnamed;

/**
 * The single listener of the results for only one purchase consumes
 * 
 */
public interface OnConsumeFinishedListener {
	/**
	 * Called to notify that the consumption of a purchase finished.
	 * 
	 * @param purchase
	 *            The purchase that was (attempted to be) consumed
	 * @param result
	 *            The result of the consumption.
	 */
	public void onConsumeFinished(Purchase purchase, BillingResult result);
}
