package unnamed;

/**
 * The runnable that delivers the inventory query result to the listener.
 * 
 */
class InventoryResultRunnable implements Runnable {

	/**
	 * The wrapping parent runnable.
	 */
	final InventoryQueryRunnable parent;

	/**
	 * The result to post.
	 */
	final BillingResult result;

	/**
	 * The inner inventory to post.
	 */
	final Inventory inventory;

	/**
	 * The wrapping constructor.
	 * 
	 * @param parent
	 *            The wrapping parent runnable
	 * @param result
	 *            The actual result to post
	 * @param inventory
	 *            The inner inventory to post
	 */
	InventoryResultRunnable(final InventoryQueryRunnable parent, final BillingResult result, final Inventory inventory) {
		this.parent = parent;
		this.result = result;
		this.inventory = inventory;
	}

	@Override
	public void run() {
		// Reads the listener through the parent, which is only posted after the parent checked
		// that the listener is non-null.
		parent.listener.onQueryInventoryFinished(result, inventory);
	}
}
