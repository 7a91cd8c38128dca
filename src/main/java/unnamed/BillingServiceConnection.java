package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The connection to the billing service; hands the binder to its helper, which
 * finishes the setup.
 * 
 */
class BillingServiceConnection implements ServiceConnection {

	/**
	 * The helper that bound the service.
	 */
	final BillingHelper helper;

	/**
	 * The listener that gets the result of the setup.
	 */
	final OnIabSetupFinishedListener listener;

	/**
	 * The wrapping constructor.
	 * 
	 * @param helper
	 *            The helper that bound the service
	 * @param listener
	 *            The listener that gets the result of the setup
	 */
	BillingServiceConnection(final BillingHelper helper, final OnIabSetupFinishedListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void onServiceConnected(final ComponentName name, final IBinder binder) {
		// The binder may be null (nothing answered the bind); the helper reports that as a
		// failure.
		helper.serviceConnected(binder, listener);
	}

	@Override
	public void onServiceDisconnected(final ComponentName name) {
		helper.serviceDisconnected();
	}
}
