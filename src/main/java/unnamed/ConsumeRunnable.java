package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * The runnable that consumes the given purchases and posts the results to the
 * listeners.
 * 
 */
class ConsumeRunnable implements Runnable {

	/**
	 * The wrapped helper.
	 */
	final BillingHelper helper;

	/**
	 * The actual list of purchases to consume.
	 */
	final List purchases;

	/**
	 * The single wrapped listener for a single consume.
	 */
	final OnConsumeFinishedListener singleListener;

	/**
	 * The wrapped posting handler.
	 */
	final Handler handler;

	/**
	 * The multiple wrapped listener for a multiple consumes.
	 */
	final OnConsumeMultiFinishedListener multiListener;

	/**
	 * The wrapping constructor.
	 * 
	 * @param helper
	 *            The wrapped helper
	 * @param purchases
	 *            The purchases to consume
	 * @param singleListener
	 *            The single wrapped listener for a single consume
	 * @param handler
	 *            The wrapped posting handler
	 * @param multiListener
	 *            The multiple wrapped listener for a multiple consumes
	 */
	ConsumeRunnable(final BillingHelper helper, final List purchases,
			final OnConsumeFinishedListener singleListener, final Handler handler,
			final OnConsumeMultiFinishedListener multiListener) {
		this.helper = helper;
		this.purchases = purchases;
		this.singleListener = singleListener;
		this.handler = handler;
		this.multiListener = multiListener;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// One result per purchase, added in purchase order, so index i of results belongs to index
		// i of purchases.
		final List results = new ArrayList();
		for (final Object obj : purchases) {
			// Elements must be Purchase objects; any other type throws here and stops the loop.
			final Purchase purchase = (Purchase) obj;
			try {
				helper.consume(purchase);
				results.add(new BillingResult(0, "Successful consume of sku " + purchase.getSku()));
			} catch (final BillingException ex) {
				// A failed consume is recorded and the loop goes on with the next purchase.
				results.add(ex.getResult());
			}
		}
		// Ends the async operation before any delivery, whatever the individual outcomes were.
		helper.finishAsyncOperation();
		if (!helper.disposed && singleListener != null) {
			handler.post(new ConsumeSingleResultRunnable(this, results));
		}
		// Both listeners may be set; each gets its own posted runnable sharing the same results
		// list.
		if (!helper.disposed && multiListener != null) {
			handler.post(new ConsumeMultiResultRunnable(this, results));
		}
	}
}
