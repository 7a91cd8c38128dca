package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns, as returned by an inventory query.
 * 
 */
public class Inventory {

	/**
	 * The owned purchases by sku.
	 */
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	/**
	 * True if the user owns the item.
	 * 
	 * @param sku
	 *            The product id of the item
	 * @return True if there is a purchase of the item
	 */
	public boolean hasPurchase(final String sku) {
		return purchases.containsKey(sku);
	}

	/**
	 * The purchase of an item.
	 * 
	 * @param sku
	 *            The product id of the item
	 * @return The purchase, or null if the user does not own the item
	 */
	public Purchase getPurchase(final String sku) {
		return purchases.get(sku);
	}

	/**
	 * Adds an owned purchase; a later purchase of the same sku replaces the
	 * earlier one.
	 * 
	 * @param purchase
	 *            The purchase to add
	 */
	public void addPurchase(final Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}
}
