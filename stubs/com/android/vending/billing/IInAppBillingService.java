// Stand-in for Google Play's in-app billing service interface (AIDL, version 3), which lives
// outside this app; called members only. It is in-process only: Stub.asInterface returns the
// local interface of a binder created in this process and null for any other binder, since no
// Parcel transact code is written (a binder from another process is out of scope).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The billing service interface, with only the members the app calls.
 * 
 */
public interface IInAppBillingService extends IInterface {

	/**
	 * Checks whether the billing API version is supported for the package and
	 * the item type.
	 * 
	 * @param apiVersion
	 *            The billing API version (3)
	 * @param packageName
	 *            The package name of the calling app
	 * @param type
	 *            The item type ("inapp")
	 * @return The response code, 0 when supported
	 * @throws RemoteException
	 *             When the service cannot be reached
	 */
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	/**
	 * Asks for the intent that starts the purchase of an item.
	 * 
	 * @param apiVersion
	 *            The billing API version (3)
	 * @param packageName
	 *            The package name of the calling app
	 * @param sku
	 *            The product id of the item
	 * @param type
	 *            The item type ("inapp")
	 * @param developerPayload
	 *            The payload that comes back with the purchase
	 * @return A bundle with "RESPONSE_CODE" and, on success, "BUY_INTENT" (a
	 *         PendingIntent)
	 * @throws RemoteException
	 *             When the service cannot be reached
	 */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	/**
	 * Lists the items owned by the user.
	 * 
	 * @param apiVersion
	 *            The billing API version (3)
	 * @param packageName
	 *            The package name of the calling app
	 * @param type
	 *            The item type ("inapp")
	 * @param continuationToken
	 *            The token of the previous page, or null for the first page
	 * @return A bundle with "RESPONSE_CODE", "INAPP_PURCHASE_ITEM_LIST",
	 *         "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST" and
	 *         optionally "INAPP_CONTINUATION_TOKEN"
	 * @throws RemoteException
	 *             When the service cannot be reached
	 */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	/**
	 * Consumes an owned item, so that it can be bought again.
	 * 
	 * @param apiVersion
	 *            The billing API version (3)
	 * @param packageName
	 *            The package name of the calling app
	 * @param purchaseToken
	 *            The token of the purchase to consume
	 * @return The response code, 0 when consumed
	 * @throws RemoteException
	 *             When the service cannot be reached
	 */
	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	/**
	 * The binder side of the interface that a service implements; in-process
	 * only.
	 * 
	 */
	abstract class Stub extends Binder implements IInAppBillingService {

		/**
		 * The interface descriptor the binder is registered under.
		 */
		static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		/**
		 * Attaches this implementation to the binder as its local interface.
		 */
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The interface behind a binder.
		 * 
		 * @param binder
		 *            The binder handed to onServiceConnected
		 * @return The local interface, or null for a null binder or a binder
		 *         that holds no local billing interface (such as one from
		 *         another process)
		 */
		public static IInAppBillingService asInterface(final IBinder binder) {
			if (binder == null) {
				return null;
			}
			final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IInAppBillingService) {
				return (IInAppBillingService) local;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
