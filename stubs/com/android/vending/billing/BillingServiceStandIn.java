// Stand-in for Google Play's in-app billing service (the service behind the intent
// "com.android.vending.billing.InAppBillingService.BIND" in the package "com.android.vending"),
// which lives outside this app. It answers like the service does for a user who bought nothing:
// billing is supported, nothing is owned, and every purchase is refused with 4 (item
// unavailable), so no purchase can ever be made through it. Only a test's own call to setOwned
// makes an item owned; nothing in the app calls setOwned or reset. It is not declared in the app
// manifest; a test registers it with Robolectric's shadows when it wants a billing service.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plain service whose binder answers the billing calls like an unpaid user.
 * 
 */
public class BillingServiceStandIn extends Service {

	/**
	 * The answer to every purchase request: the item is unavailable.
	 */
	public static final int REFUSAL = 4;

	/**
	 * The answer to consuming an item that is not owned.
	 */
	static final int ITEM_NOT_OWNED = 8;

	/**
	 * The owned items, sku to developer payload; empty unless a test made an
	 * item owned.
	 */
	static final Map<String, String> OWNED = new LinkedHashMap<String, String>();

	/**
	 * Test hook: makes an item owned, as if it had been bought with the given
	 * payload.
	 * 
	 * @param sku
	 *            The product id of the item
	 * @param payload
	 *            The developer payload of the purchase
	 */
	public static void setOwned(final String sku, final String payload) {
		synchronized (OWNED) {
			OWNED.put(sku, payload);
		}
	}

	/**
	 * Test hook: forgets all owned items.
	 */
	public static void reset() {
		synchronized (OWNED) {
			OWNED.clear();
		}
	}

	/**
	 * The purchase token the stand-in gives an owned item.
	 * 
	 * @param sku
	 *            The product id of the item
	 * @return The purchase token
	 */
	static String tokenFor(final String sku) {
		return "stand-in-token." + sku;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return new UnpaidUserBinder();
	}

	/**
	 * The binder that answers the billing calls.
	 * 
	 */
	static class UnpaidUserBinder extends IInAppBillingService.Stub {

		@Override
		public int isBillingSupported(final int apiVersion, final String packageName, final String type) {
			return 0;
		}

		@Override
		public Bundle getBuyIntent(final int apiVersion, final String packageName, final String sku,
				final String type, final String developerPayload) {
			// Every purchase is refused, so the bundle holds no BUY_INTENT.
			final Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", REFUSAL);
			return answer;
		}

		@Override
		public Bundle getPurchases(final int apiVersion, final String packageName, final String type,
				final String continuationToken) {
			final ArrayList<String> items = new ArrayList<String>();
			final ArrayList<String> data = new ArrayList<String>();
			final ArrayList<String> signatures = new ArrayList<String>();
			final Bundle answer = new Bundle();
			synchronized (OWNED) {
				for (final Map.Entry<String, String> owned : OWNED.entrySet()) {
					final JSONObject json = new JSONObject();
					try {
						json.put("packageName", packageName);
						json.put("productId", owned.getKey());
						json.put("purchaseTime", 0L);
						json.put("purchaseState", 0);
						json.put("developerPayload", owned.getValue());
						json.put("purchaseToken", tokenFor(owned.getKey()));
					} catch (final JSONException ex) {
						answer.putInt("RESPONSE_CODE", 6);
						return answer;
					}
					items.add(owned.getKey());
					data.add(json.toString());
					// No signature: the stand-in has no key to sign with, so the app's check refuses the item.
					signatures.add("");
				}
			}
			// All items fit in one page, so no continuation token is given.
			answer.putInt("RESPONSE_CODE", 0);
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return answer;
		}

		@Override
		public int consumePurchase(final int apiVersion, final String packageName, final String purchaseToken) {
			synchronized (OWNED) {
				final Iterator<String> skus = OWNED.keySet().iterator();
				while (skus.hasNext()) {
					if (tokenFor(skus.next()).equals(purchaseToken)) {
						skus.remove();
						return 0;
					}
				}
			}
			return ITEM_NOT_OWNED;
		}
	}
}
