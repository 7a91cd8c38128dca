package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * The helper that talks to Google Play's in-app billing service (version 3):
 * binds it, starts purchases, reads their results and queries the owned items.
 * <p/>
 * A purchase is accepted only when its signature verifies against the app's
 * key; with an empty key nothing verifies.
 * 
 */
public class BillingHelper {

	/**
	 * The billing API version used in every call.
	 */
	static final int API_VERSION = 3;

	/**
	 * The item type of the app's products.
	 */
	static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * The action that binds the billing service.
	 */
	static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

	/**
	 * The package of the billing service.
	 */
	static final String VENDING_PACKAGE = "com.android.vending";

	/**
	 * Response: success.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;

	/**
	 * Response: billing is not available.
	 */
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	/**
	 * Helper error: the service could not be reached.
	 */
	static final int ERROR_REMOTE_EXCEPTION = -1001;

	/**
	 * Helper error: the service answered with missing or unreadable data.
	 */
	static final int ERROR_BAD_RESPONSE = -1002;

	/**
	 * Helper error: the purchase screen could not be started.
	 */
	static final int ERROR_SEND_INTENT_FAILED = -1003;

	/**
	 * Helper error: the user left the purchase screen.
	 */
	static final int ERROR_USER_CANCELLED = -1004;

	/**
	 * Helper error: the purchase screen returned an unknown result.
	 */
	static final int ERROR_UNKNOWN_PURCHASE_RESPONSE = -1005;

	/**
	 * Helper error: a purchase to consume has no token.
	 */
	static final int ERROR_MISSING_TOKEN = -1006;

	/**
	 * Helper error: another operation is still running.
	 */
	static final int ERROR_OPERATION_IN_PROGRESS = -1007;

	/**
	 * The log tag.
	 */
	static final String TAG = "BillingHelper";

	/**
	 * The application context, used to bind the service.
	 */
	final Context context;

	/**
	 * The key the signatures are verified with, base64 X.509.
	 */
	final String signatureKey;

	/**
	 * Whether debug messages are logged.
	 */
	boolean debugLogging;

	/**
	 * True once the service is bound and supports billing.
	 */
	boolean setupDone;

	/**
	 * True once the helper is disposed; results are then dropped.
	 */
	volatile boolean disposed;

	/**
	 * True while an asynchronous operation (inventory query, purchase) runs.
	 */
	boolean asyncInProgress;

	/**
	 * The name of the running asynchronous operation.
	 */
	String asyncOperation = "";

	/**
	 * The billing service, once connected.
	 */
	IInAppBillingService service;

	/**
	 * The connection to the billing service, once bound.
	 */
	BillingServiceConnection serviceConnection;

	/**
	 * True while a purchase waits for its activity result.
	 */
	boolean purchasePending;

	/**
	 * The request code of the pending purchase.
	 */
	int requestCode;

	/**
	 * The listener of the pending purchase.
	 */
	OnIabPurchaseFinishedListener purchaseListener;

	/**
	 * The main constructor.
	 * 
	 * @param ctx
	 *            The context of the app
	 * @param key
	 *            The key of the app; may be empty
	 */
	public BillingHelper(final Context ctx, final String key) {
		final Context app = ctx.getApplicationContext();
		this.context = (app != null) ? app : ctx;
		this.signatureKey = key;
	}

	/**
	 * Turns the debug messages on or off.
	 * 
	 * @param enable
	 *            True to log debug messages
	 */
	public void enableDebugLogging(final boolean enable) {
		debugLogging = enable;
	}

	/**
	 * Binds the billing service. The listener hears of the result, at once if
	 * the phone has no billing service, otherwise once the service connected.
	 * 
	 * @param listener
	 *            The listener of the result
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		if (disposed) {
			return;
		}
		final Intent intent = new Intent(BIND_ACTION);
		intent.setPackage(VENDING_PACKAGE);
		final List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
		if (services == null || services.isEmpty()) {
			// No billing service on the phone: the app stays free.
			reportSetup(listener, new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
			return;
		}
		serviceConnection = new BillingServiceConnection(this, listener);
		boolean bound;
		try {
			bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (final SecurityException ex) {
			logError("Not allowed to bind the billing service: " + ex);
			serviceConnection = null;
			bound = false;
		}
		if (!bound) {
			reportSetup(listener, new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Could not bind the billing service."));
		}
	}

	/**
	 * Finishes the setup once the service connected.
	 * 
	 * @param binder
	 *            The binder of the service, may be null
	 * @param listener
	 *            The listener of the result
	 */
	void serviceConnected(final IBinder binder, final OnIabSetupFinishedListener listener) {
		if (disposed) {
			return;
		}
		final IInAppBillingService connected = IInAppBillingService.Stub.asInterface(binder);
		if (connected == null) {
			reportSetup(listener, new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"No billing service answered the bind."));
			return;
		}
		service = connected;
		try {
			final int response = connected.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				reportSetup(listener, new BillingResult(response, "Error checking for billing v3 support."));
				return;
			}
		} catch (final RemoteException ex) {
			reportSetup(listener, new BillingResult(ERROR_REMOTE_EXCEPTION,
					"RemoteException while setting up in-app billing."));
			return;
		}
		setupDone = true;
		reportSetup(listener, new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * Forgets the service once it disconnected.
	 */
	void serviceDisconnected() {
		logDebug("Billing service disconnected.");
		service = null;
	}

	/**
	 * Starts the purchase of an item. A failure to start goes to the listener;
	 * otherwise the result comes through {@link #handleActivityResult}.
	 * 
	 * @param act
	 *            The activity that gets the result of the purchase screen
	 * @param sku
	 *            The product id of the item
	 * @param requestCode
	 *            The request code of the purchase screen
	 * @param listener
	 *            The listener of the purchase
	 * @param payload
	 *            The developer payload that comes back with the purchase
	 */
	public void launchPurchaseFlow(final Activity act, final String sku, final int requestCode,
			final OnIabPurchaseFinishedListener listener, final String payload) {
		final IInAppBillingService current = service;
		if (disposed || !setupDone || current == null) {
			reportPurchase(listener, new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"In-app billing is not set up."), null);
			return;
		}
		if (!startAsyncOperation("launchPurchaseFlow")) {
			reportPurchase(listener, new BillingResult(ERROR_OPERATION_IN_PROGRESS,
					"Cannot start a purchase while " + asyncOperation + " is in progress."), null);
			return;
		}
		try {
			final Bundle buyIntentBundle = current.getBuyIntent(API_VERSION, context.getPackageName(), sku,
					ITEM_TYPE_INAPP, payload);
			final int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				finishAsyncOperation();
				reportPurchase(listener, new BillingResult(response, "Unable to buy item"), null);
				return;
			}
			final PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			if (pendingIntent == null) {
				finishAsyncOperation();
				reportPurchase(listener, new BillingResult(ERROR_BAD_RESPONSE, "No buy intent returned."), null);
				return;
			}
			this.requestCode = requestCode;
			this.purchaseListener = listener;
			this.purchasePending = true;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (final IntentSender.SendIntentException ex) {
			clearPendingPurchase();
			finishAsyncOperation();
			reportPurchase(listener, new BillingResult(ERROR_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (final RemoteException ex) {
			clearPendingPurchase();
			finishAsyncOperation();
			reportPurchase(listener, new BillingResult(ERROR_REMOTE_EXCEPTION,
					"Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Reads the result of the purchase screen and tells the purchase listener.
	 * 
	 * @param requestCode
	 *            The request code of the result
	 * @param resultCode
	 *            The result code of the result
	 * @param data
	 *            The data of the result
	 * @return True if the result was the one of the pending purchase
	 */
	public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (!purchasePending || requestCode != this.requestCode) {
			return false;
		}
		final OnIabPurchaseFinishedListener listener = purchaseListener;
		clearPendingPurchase();
		finishAsyncOperation();
		if (disposed) {
			return true;
		}
		// Without data the result reads as a bad response, unless the user canceled.
		final int response = (data == null) ? ERROR_BAD_RESPONSE : getResponseCode(data.getExtras());
		final String purchaseData = (data == null) ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		final String dataSignature = (data == null) ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null) {
				reportPurchase(listener, new BillingResult(ERROR_BAD_RESPONSE,
						"Purchase data missing from purchase result"), null);
				return true;
			}
			if (!verifyPurchase(purchaseData, dataSignature)) {
				reportPurchase(listener, new BillingResult(ERROR_BAD_RESPONSE, "Signature verification failed."), null);
				return true;
			}
			final Purchase purchase;
			try {
				purchase = new Purchase(purchaseData, dataSignature);
			} catch (final JSONException ex) {
				reportPurchase(listener, new BillingResult(ERROR_BAD_RESPONSE, "Failed to parse purchase data."),
						null);
				return true;
			}
			reportPurchase(listener, new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			reportPurchase(listener, new BillingResult(response, "Problem purchasing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			reportPurchase(listener, new BillingResult(ERROR_USER_CANCELLED, "User canceled."), null);
		} else {
			reportPurchase(listener, new BillingResult(ERROR_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase response."), null);
		}
		return true;
	}

	/**
	 * Queries the items the user owns.
	 * 
	 * @param querySkuDetails
	 *            Ignored: no sku details are read
	 * @param moreSkus
	 *            Ignored: no sku details are read
	 * @return The inventory of owned items
	 * @throws BillingException
	 *             When the query failed
	 */
	public Inventory queryInventory(final boolean querySkuDetails, final List moreSkus) throws BillingException {
		final IInAppBillingService current = service;
		if (disposed || !setupDone || current == null) {
			throw new BillingException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "In-app billing is not set up.");
		}
		final Inventory inv = new Inventory();
		String continuationToken = null;
		try {
			do {
				final Bundle ownedItems = current.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP,
						continuationToken);
				final int response = getResponseCode(ownedItems);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					throw new BillingException(response, "Error refreshing inventory (querying owned items).");
				}
				final List<String> itemList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				final List<String> dataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				final List<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				if (itemList == null || dataList == null || signatureList == null
						|| signatureList.size() < dataList.size()) {
					throw new BillingException(ERROR_BAD_RESPONSE,
							"Bundle returned from getPurchases() doesn't contain required fields.");
				}
				for (int i = 0; i < dataList.size(); i++) {
					if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
						inv.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
					}
				}
				continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
			} while (continuationToken != null && continuationToken.length() > 0);
		} catch (final RemoteException ex) {
			throw new BillingException(ERROR_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", ex);
		} catch (final JSONException ex) {
			throw new BillingException(ERROR_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.",
					ex);
		}
		return inv;
	}

	/**
	 * Queries the owned items on a new thread; the listener hears of the
	 * result on the main thread.
	 * 
	 * @param listener
	 *            The listener of the result
	 */
	public void queryInventoryAsync(final OnQueryInventoryFinishedListener listener) {
		if (disposed) {
			return;
		}
		if (!setupDone) {
			if (listener != null) {
				listener.onQueryInventoryFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
						"In-app billing is not set up."), null);
			}
			return;
		}
		if (!startAsyncOperation("refresh inventory")) {
			if (listener != null) {
				listener.onQueryInventoryFinished(new BillingResult(ERROR_OPERATION_IN_PROGRESS,
						"Cannot refresh inventory while " + asyncOperation + " is in progress."), null);
			}
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new InventoryQueryRunnable(this, false, null, listener, handler)).start();
	}

	/**
	 * Consumes an owned purchase.
	 * 
	 * @param purchase
	 *            The purchase to consume
	 * @throws BillingException
	 *             When the purchase could not be consumed
	 */
	public void consume(final Purchase purchase) throws BillingException {
		final IInAppBillingService current = service;
		if (disposed || !setupDone || current == null) {
			throw new BillingException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "In-app billing is not set up.");
		}
		final String token = purchase.getToken();
		if (token == null || token.length() == 0) {
			throw new BillingException(ERROR_MISSING_TOKEN, "Purchase is missing token for sku: " + purchase.getSku());
		}
		try {
			final int response = current.consumePurchase(API_VERSION, context.getPackageName(), token);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new BillingException(response, "Error consuming sku " + purchase.getSku());
			}
		} catch (final RemoteException ex) {
			throw new BillingException(ERROR_REMOTE_EXCEPTION,
					"Remote exception while consuming sku " + purchase.getSku(), ex);
		}
	}

	/**
	 * Marks an asynchronous operation as running.
	 * 
	 * @param operation
	 *            The name of the operation
	 * @return False if another operation is still running
	 */
	synchronized boolean startAsyncOperation(final String operation) {
		if (asyncInProgress) {
			return false;
		}
		asyncInProgress = true;
		asyncOperation = operation;
		logDebug("Starting async operation: " + operation);
		return true;
	}

	/**
	 * Marks the running asynchronous operation as ended.
	 */
	synchronized void finishAsyncOperation() {
		logDebug("Ending async operation: " + asyncOperation);
		asyncInProgress = false;
		asyncOperation = "";
	}

	/**
	 * Unbinds the billing service; afterwards results are dropped.
	 */
	public void dispose() {
		setupDone = false;
		disposed = true;
		if (serviceConnection != null) {
			try {
				context.unbindService(serviceConnection);
			} catch (final IllegalArgumentException ex) {
				logError("Billing service was not bound: " + ex);
			}
		}
		serviceConnection = null;
		service = null;
		clearPendingPurchase();
	}

	/**
	 * The description of a response code, "code:text".
	 * 
	 * @param code
	 *            The response code
	 * @return The description
	 */
	public static String getResponseDesc(final int code) {
		switch (code) {
		case 0:
			return "0:OK";
		case 1:
			return "1:User Canceled";
		case 2:
			return "2:Service Unavailable";
		case 3:
			return "3:Billing Unavailable";
		case 4:
			return "4:Item Unavailable";
		case 5:
			return "5:Developer Error";
		case 6:
			return "6:Error";
		case 7:
			return "7:Item Already Owned";
		case 8:
			return "8:Item Not Owned";
		case ERROR_REMOTE_EXCEPTION:
			return ERROR_REMOTE_EXCEPTION + ":Remote exception";
		case ERROR_BAD_RESPONSE:
			return ERROR_BAD_RESPONSE + ":Bad response received";
		case ERROR_SEND_INTENT_FAILED:
			return ERROR_SEND_INTENT_FAILED + ":Send intent failed";
		case ERROR_USER_CANCELLED:
			return ERROR_USER_CANCELLED + ":User cancelled";
		case ERROR_UNKNOWN_PURCHASE_RESPONSE:
			return ERROR_UNKNOWN_PURCHASE_RESPONSE + ":Unknown purchase response";
		case ERROR_MISSING_TOKEN:
			return ERROR_MISSING_TOKEN + ":Missing token";
		case ERROR_OPERATION_IN_PROGRESS:
			return ERROR_OPERATION_IN_PROGRESS + ":Another operation is in progress";
		default:
			return code + ":Unknown";
		}
	}

	/**
	 * The response code of a bundle from the service or the purchase screen.
	 * 
	 * @param bundle
	 *            The bundle
	 * @return The code; 0 when the bundle holds none, a bad response when it is
	 *         null or not a number
	 */
	static int getResponseCode(final Bundle bundle) {
		if (bundle == null) {
			return ERROR_BAD_RESPONSE;
		}
		final Object code = bundle.get("RESPONSE_CODE");
		if (code == null) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		if (code instanceof Number) {
			return ((Number) code).intValue();
		}
		return ERROR_BAD_RESPONSE;
	}

	/**
	 * Checks the signature of purchase data against the app's key
	 * (SHA1withRSA).
	 * 
	 * @param data
	 *            The purchase data
	 * @param sig
	 *            The base64 signature of the data
	 * @return True only if the signature verifies
	 */
	boolean verifyPurchase(final String data, final String sig) {
		if (sig == null) {
			return false;
		}
		try {
			final Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(signatureKey, Base64.DEFAULT))));
			verifier.update(data.getBytes());
			return verifier.verify(Base64.decode(sig, Base64.DEFAULT));
		} catch (final GeneralSecurityException | IllegalArgumentException ex) {
			logError("Purchase signature not verified: " + ex);
			return false;
		}
	}

	/**
	 * Forgets the pending purchase.
	 */
	void clearPendingPurchase() {
		purchasePending = false;
		purchaseListener = null;
	}

	/**
	 * Tells the setup listener, if any.
	 * 
	 * @param listener
	 *            The listener, may be null
	 * @param result
	 *            The result
	 */
	void reportSetup(final OnIabSetupFinishedListener listener, final BillingResult result) {
		if (result.isFailure()) {
			logError("Billing setup failed: " + result);
		}
		if (listener != null) {
			listener.onIabSetupFinished(result);
		}
	}

	/**
	 * Tells the purchase listener, if any.
	 * 
	 * @param listener
	 *            The listener, may be null
	 * @param result
	 *            The result
	 * @param purchase
	 *            The purchase, null on failure
	 */
	void reportPurchase(final OnIabPurchaseFinishedListener listener, final BillingResult result,
			final Purchase purchase) {
		if (result.isFailure()) {
			logError("Purchase failed: " + result);
		}
		if (listener != null) {
			listener.onIabPurchaseFinished(result, purchase);
		}
	}

	/**
	 * Logs a debug message if debug logging is on.
	 * 
	 * @param msg
	 *            The message
	 */
	void logDebug(final String msg) {
		if (debugLogging) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Logs an error message.
	 * 
	 * @param msg
	 *            The message
	 */
	void logError(final String msg) {
		Log.w(TAG, msg);
	}
}
