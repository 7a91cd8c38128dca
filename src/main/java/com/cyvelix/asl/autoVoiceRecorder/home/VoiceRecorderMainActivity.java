/*
 * Hosts the app's main screen. On creation it loads settings, ensures the media directory exists,
 * builds a BillingHelper with a key string obtained by reflectively calling a static get method on
 * Base64Decoder with the package name, starts billing setup, and starts a background thread that
 * caches contacts. A MainMenuFragment is looked up again after recreation or freshly added
 * otherwise, and the fragment's pro flag is switched on or off through setProStatus and
 * clearProStatus. The static accessors give other classes access to this activity's private
 * listeners, billing helper and status methods. onActivityResult lets the billing helper see each
 * result before handling the settings screen's result and dismissing any stored progress dialog.
 */
package com.cyvelix.asl.autoVoiceRecorder.home;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.cyvelix.asl.autoVoiceRecorder.R;
import com.cyvelix.asl.autoVoiceRecorder.settings.SettingsActivity;
import com.cyvelix.kailash.framework.dialog.DialogActivity;
import com.android.vending.billing.util.Base64Decoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.RecorderUtils;
import unnamed.InventoryQueryListener;
import unnamed.PurchaseFinishedListener;
import unnamed.SetupFinishedListener;
import unnamed.EmptyClickListener;
import unnamed.ContactCacheInitializer;
import unnamed.MainMenuFragment;
import unnamed.SettingsManager;
import unnamed.SerializableBase;
import unnamed.ActivityUtils;
import unnamed.BillingHelper;
import unnamed.OnIabPurchaseFinishedListener;
import unnamed.OnQueryInventoryFinishedListener;
import unnamed.Purchase;

public class VoiceRecorderMainActivity extends DialogActivity {

	public static final String PURCHASED_PRO = "avr001p02_pro";
	
	private static final int PURCHASED = 0;
	private static final String TAG = VoiceRecorderMainActivity.class.getName();
	
	// (arbitrary) request code for the purchase flow
	public static final int RC_REQUEST = 99920346;
	
	/**
	 * Stored by setProgressDialog; onActivityResult dismisses it only when it is non-null and
	 * still showing.
	 */
	private ProgressDialog pDialog;
	
	// The helper object
	private BillingHelper mHelper;
	
	private static final String BLANK_STRING = "";
	// Listener used when the inventory query returns
	private OnQueryInventoryFinishedListener mGotInventoryListener = new InventoryQueryListener(this);
	/**
	 * Created once per activity instance, like the inventory listener, and handed out through
	 * getmPurchaseFinishedListener and getInventoryListener.
	 */
	private OnIabPurchaseFinishedListener mPurchaseFinishedListener = new PurchaseFinishedListener(this);
	private TelephonyManager telMngr;

	/**
	 * Set in onCreate, either recovered from the fragment container after recreation or created by
	 * showAvrMainFragment; the pro-status methods and onActivityResult use it without a null
	 * check.
	 */
	private MainMenuFragment avrFragment;
	
	/**
	 * Expected developer payload, stored by setPayload and compared against each purchase in
	 * verifyDeveloperPayload.
	 */
	private String payload;

	public static String getTag() {
		return TAG;
	}

	/**
	 * Static accessors give other classes access to this activity's private listeners, billing
	 * helper and status methods.
	 */
	public static OnQueryInventoryFinishedListener getInventoryListener(VoiceRecorderMainActivity voiceRecorderMainActivity) {
		return voiceRecorderMainActivity.mGotInventoryListener;
	}

	public static void complainFrom(VoiceRecorderMainActivity voiceRecorderMainActivity, String string) {
		voiceRecorderMainActivity.complain(string);
	}

	public static BillingHelper getHelperFrom(VoiceRecorderMainActivity voiceRecorderMainActivity) {
		return voiceRecorderMainActivity.mHelper;
	}

	public static void setProStatus(VoiceRecorderMainActivity voiceRecorderMainActivity) {
		voiceRecorderMainActivity.updateavrRecorderStatus();
	}

	public static void clearProStatus(VoiceRecorderMainActivity voiceRecorderMainActivity) {
		voiceRecorderMainActivity.revertavrRecorderStatus();
	}

	public static boolean verifyPayloadFrom(VoiceRecorderMainActivity voiceRecorderMainActivity, Purchase purchase) {
		return voiceRecorderMainActivity.verifyDeveloperPayload(purchase);
	}
	
	public VoiceRecorderMainActivity() {
		super(R.layout.activity_avr_main_recorder);
	}
	
	/**
	 * Returns null, and setSavedInstanceState ignores its argument, so this activity hands no
	 * serializable state to DialogActivity.
	 */
	@Override
	public SerializableBase getSavedInstanceState() {
		return null;
	}
	
	public BillingHelper getmHelper() {
		return mHelper;
	}


	public OnIabPurchaseFinishedListener getmPurchaseFinishedListener() {
		return mPurchaseFinishedListener;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The billing helper sees every result first; true means it was a purchase-flow result.
		// Processing still continues, so the settings check and the dialog dismissal run for every
		// result.
		if (mHelper.handleActivityResult(requestCode,
				resultCode, data)) {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
		
		// Only an OK result from SettingsActivity's request code restarts the fragment's recorder.
		if(requestCode == SettingsActivity.REQUEST_CODE && resultCode == RESULT_OK){
			avrFragment.restartAvr();
		}
		
		if(pDialog != null && pDialog.isShowing()){
			pDialog.dismiss();
		}
	}


	@Override
	public void onBackPressed() {
			// Finishes directly instead of using the default back handling, so Back never pops the
			// back-stack entry added in showAvrMainFragment.
			VoiceRecorderMainActivity.this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);
		telMngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		
		SettingsManager.getInstance().initializeSettingsReaderWriter(this);
		
		RecorderUtils.createMediaDirIfNotExist(getApplicationContext());
		
		// Stays empty if any reflection step below throws; the billing helper is then built with
		// this empty value.
		String rd_pknm = BLANK_STRING;
		
		try {
			// Loads Base64Decoder by name and invokes its static get(String) with the package
			// name; the returned string is the key passed to BillingHelper.
			Class<?> b64decoder = Class.forName(Base64Decoder.class.getName());
			
			Method m = b64decoder.getMethod("get", String.class);
			m.setAccessible(true);
			
			rd_pknm = (String) m.invoke(null, getApplicationContext().getPackageName());
		} catch (ClassNotFoundException e) {
			// exception into log
			Log.e(TAG, "Problem setting up In-app Billing: ", e);
		} catch (NoSuchMethodException e) {
			// exception into log
			Log.e(TAG, "Problem setting up In-app Billing: ", e);
		} catch (IllegalArgumentException e) {
			// exception into log
			Log.e(TAG, "Problem setting up In-app Billing: ", e);
		} catch (IllegalAccessException e) {
			// exception into log
			Log.e(TAG, "Problem setting up In-app Billing: ", e);
		} catch (InvocationTargetException e) {
			// exception into log
			Log.e(TAG, "Problem setting up In-app Billing: ", e);
		}
		
		// Built whether or not the lookup succeeded; the outcome of setup is reported to
		// SetupFinishedListener.
		mHelper = new BillingHelper(this, rd_pknm);
		
		mHelper.enableDebugLogging(false);
		
		mHelper.startSetup(new SetupFinishedListener(this));
		
		readAndCacheContacts();
		
		// After recreation the framework has already restored the fragment, so the existing one is
		// fetched instead of adding a second; on first launch, or if the container view is absent,
		// a new one is added.
		if(findViewById(R.id.avr_fragment_container) != null && savedInstanceState != null){
			avrFragment = (MainMenuFragment) ActivityUtils.getFragmentInstance(getFragmentManager()
					.findFragmentById(R.id.avr_fragment_container), MainMenuFragment.class);
		} else {
			showAvrMainFragment();
		}
	}
	
   @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help_bar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // very important:
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result;
		
    	// The help item opens the help dialog and consumes the event; any other item falls back to
    	// the default handling.
    	switch(item.getItemId()){
		
		case (R.id.action_help):
			openHelpDialog();
			result = true;
    		break;    			
    	default:        			
    		result = super.onOptionsItemSelected(item);       			
    	}    	
		return result;
	}

    /** Verifies the developer payload of a purchase. */
    private boolean verifyDeveloperPayload(Purchase p) {
        // A purchase is accepted only when its developer payload equals the string stored by
        // setPayload.
        String pload = p.getDeveloperPayload();
        
        return pload.equals(payload);
    }
    
    private void openHelpDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// Set buttons and icon
		builder.setMessage(R.string.helpStr)
				.setTitle(R.string.helpBtn);
				
		builder.setIcon(R.drawable.ic_title_menu_help);
		
		// Second parameter of the setPositiveButton method is used to set a class
		// that provides implementation of the onClick method of DialogInterface
		builder.setPositiveButton(R.string.closeBtn, new EmptyClickListener(this));

		AlertDialog bdDialog = builder.create();
		
		bdDialog.show();
		
		RecorderUtils.addStyleToAlertDialog(bdDialog);
	
	}
    
    /**
     * Contact caching runs on a new plain thread so onCreate does not wait for it; each onCreate
     * starts another such thread.
     */
    private void readAndCacheContacts(){
    	ContactCacheInitializer cci = new ContactCacheInitializer(this);
    	
    	new Thread(cci).start();
    }
    
    /**
     * Shows a dialog with one OK button; the null listener means OK only dismisses it. complain
     * prefixes its message with "Error: ".
     */
    private void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

    private void complain(String message) {
		alert("Error: " + message);
	}

	/**
	 * Clears the fragment's pro flag; updateavrRecorderStatus is the counterpart that sets it.
	 */
	private void revertavrRecorderStatus() {
    	
    	
		avrFragment.setIsPro(false);
    }
    
    private void showAvrMainFragment(){
    	avrFragment = new MainMenuFragment();
    	
    	// The launching intent's extras become the fragment's arguments.
    	avrFragment.setArguments(getIntent().getExtras());
    	
    	FragmentManager fManager = getFragmentManager();
    	// Pops the top back-stack entry, if any, before the new fragment is added and pushed as an
    	// entry named after MainMenuFragment.
    	fManager.popBackStack();
    	
    	FragmentTransaction fTransact = fManager.beginTransaction();
    	fTransact.addToBackStack(MainMenuFragment.class.getName());
    	
    	fTransact.add(R.id.avr_fragment_container, avrFragment);
    	
    	fTransact.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

    	fTransact.commit();
    }
    
    private void updateavrRecorderStatus() {
		
    	
		avrFragment.setIsPro(true);
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}
	
	/**
	 * Replacing the stored dialog drops the reference to any earlier one without dismissing it.
	 */
	public void setProgressDialog(ProgressDialog progDialog){
		pDialog = progDialog;
	}

	@Override
	public void setSavedInstanceState(SerializableBase savedState) {
	}
}
