package unnamed;

/**
 * Listener that's called when the setup is finished.
 * 
 */
public interface OnIabSetupFinishedListener {

	/**
	 * The implementation of the method when the setup has been finished.
	 * 
	 * @param result
	 *            The result of the operation
	 */
	public void onIabSetupFinished(BillingResult result);

}
