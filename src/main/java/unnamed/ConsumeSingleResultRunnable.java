package unnamed;

import java.util.List;

/**
 * The runnable that delivers the first consume result to the single listener.
 * 
 */
class ConsumeSingleResultRunnable implements Runnable {

	/**
	 * The wrapping parent runnable.
	 */
	final ConsumeRunnable parent;

	/**
	 * The results to post.
	 */
	final List results;

	/**
	 * The wrapping constructor.
	 * 
	 * @param parent
	 *            The wrapping parent runnable
	 * @param results
	 *            The actual results to post
	 */
	ConsumeSingleResultRunnable(final ConsumeRunnable parent, final List results) {
		this.parent = parent;
		this.results = results;
	}

	@Override
	public void run() {
		// Requires a non-empty purchase list; only the first purchase and its result are reported.
		parent.singleListener.onConsumeFinished((Purchase) parent.purchases.get(0), (BillingResult) results.get(0));
	}
}
