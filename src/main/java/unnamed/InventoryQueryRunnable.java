package unnamed;

import android.os.Handler;

import java.util.List;

/**
 * The runnable that queries the inventory and posts the result to the
 * listener.
 * 
 */
class InventoryQueryRunnable implements Runnable {

	/**
	 * The wrapped helper.
	 */
	final BillingHelper helper;

	/**
	 * The actual flag of the request.
	 */
	final boolean querySkuDetails;

	/**
	 * The actual criteria list of products to lookup.
	 */
	final List moreSkus;

	/**
	 * The wrapped listener.
	 */
	final OnQueryInventoryFinishedListener listener;

	/**
	 * The wrapped posting handler.
	 */
	final Handler handler;

	/**
	 * The wrapping constructor.
	 * 
	 * @param helper
	 *            The wrapped helper
	 * @param querySkuDetails
	 *            The actual flag of the request
	 * @param moreSkus
	 *            The actual criteria list of products to lookup
	 * @param listener
	 *            The wrapped listener
	 * @param handler
	 *            The wrapped posting handler
	 */
	InventoryQueryRunnable(final BillingHelper helper, final boolean querySkuDetails, final List moreSkus,
			final OnQueryInventoryFinishedListener listener, final Handler handler) {
		this.helper = helper;
		this.querySkuDetails = querySkuDetails;
		this.moreSkus = moreSkus;
		this.listener = listener;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Starts as success with code 0 and is replaced only if the query throws; in that case inv
		// stays null.
		BillingResult result = new BillingResult(0, "Inventory refresh successful.");
		Inventory inv = null;
		try {
			inv = helper.queryInventory(querySkuDetails, moreSkus);
		} catch (final BillingException ex) {
			result = ex.getResult();
		}
		// Called on both paths and before any delivery, so the async operation ends even when the
		// query failed.
		helper.finishAsyncOperation();
		// Nothing is delivered once the helper is disposed or when no listener is set; the result
		// is then dropped.
		if (!helper.disposed && listener != null) {
			// The handler decides which thread runs the listener.
			handler.post(new InventoryResultRunnable(this, result, inv));
		}
	}
}
