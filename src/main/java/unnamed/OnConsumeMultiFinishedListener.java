package unnamed;

import java.util.List;

/**
 * The listener that is triggered accompanied by a list of results for the
 * consumption of multiple purchases (aligned strictly with the index of the
 * purchases and the results).
 * 
 */
public interface OnConsumeMultiFinishedListener {

	/**
	 * Callback that notifies when a multi-item consumption operation finishes.
	 * 
	 * @param purchases
	 *            The purchases that were (attempted to be) consumed.
	 * @param result
	 *            The results of each consumption operation, corresponding to
	 *            each purchase.
	 */
	public void onConsumeMultiFinished(List purchases, List result);
}
