package unnamed;

/**
 * Listener that's called when we finish querying the inventory.
 * 
 */
public interface OnQueryInventoryFinishedListener {
	/**
	 * Returns the result of the query inventory operation along with the actual
	 * inventory.
	 * 
	 * @param result
	 *            The result
	 * @param inv
	 *            The inventory
	 */
	public void onQueryInventoryFinished(BillingResult result, Inventory inv);
}
