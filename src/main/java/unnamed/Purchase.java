package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from the purchase data the billing service returns.
 * 
 */
public class Purchase {

	/**
	 * The purchase data as returned, a JSON object.
	 */
	final String originalJson;

	/**
	 * The signature of the purchase data; verified by the helper before the purchase is accepted.
	 */
	final String signature;

	/**
	 * The product id of the purchased item.
	 */
	final String sku;

	/**
	 * The developer payload given when the purchase started.
	 */
	final String developerPayload;

	/**
	 * The token that identifies the purchase.
	 */
	final String token;

	/**
	 * Reads a purchase from its JSON data.
	 * 
	 * @param jsonPurchaseInfo
	 *            The purchase data, with productId, developerPayload and
	 *            purchaseToken
	 * @param signature
	 *            The signature of the purchase data
	 * @throws JSONException
	 *             When the data is not a JSON object
	 */
	public Purchase(final String jsonPurchaseInfo, final String signature) throws JSONException {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		final JSONObject json = new JSONObject(jsonPurchaseInfo);
		// Missing members read as empty strings, never null.
		this.sku = json.optString("productId");
		this.developerPayload = json.optString("developerPayload");
		this.token = json.optString("purchaseToken");
	}

	/**
	 * The product id of the purchased item.
	 * 
	 * @return the sku
	 */
	public String getSku() {
		return sku;
	}

	/**
	 * The developer payload given when the purchase started.
	 * 
	 * @return the developer payload, empty when there was none
	 */
	public String getDeveloperPayload() {
		return developerPayload;
	}

	/**
	 * The token that identifies the purchase, used to consume it.
	 * 
	 * @return the token
	 */
	public String getToken() {
		return token;
	}
}
