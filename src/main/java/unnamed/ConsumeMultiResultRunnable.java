package unnamed;

import java.util.List;

/**
 * The runnable that delivers all consume results to the multi listener.
 * 
 */
class ConsumeMultiResultRunnable implements Runnable {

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
	ConsumeMultiResultRunnable(final ConsumeRunnable parent, final List results) {
		this.parent = parent;
		this.results = results;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// Passes the original purchase list and the results built in the same order, so their
		// indexes line up.
		parent.multiListener.onConsumeMultiFinished(parent.purchases, results);
	}
}
