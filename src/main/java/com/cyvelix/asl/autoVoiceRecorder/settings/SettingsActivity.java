/*
 * Shows the settings list fragment in a dialog-style activity and tells its caller whether
 * settings changed. onCreate first gives the SettingsManager singleton this activity for its
 * reader/writer. It then reuses a SettingsListFragment already in the container or makes a new
 * one, adding it only on first creation. On back press, the fragment's isUpdated answer decides
 * whether RESULT_OK is set before finishing.
 */
package com.cyvelix.asl.autoVoiceRecorder.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.cyvelix.asl.autoVoiceRecorder.R;
import com.cyvelix.kailash.framework.dialog.DialogActivity;

import unnamed.SerializableBase;
import unnamed.SettingsListFragment;
import unnamed.SettingsManager;

public class SettingsActivity extends DialogActivity {
	private SettingsListFragment settingsFragment;
	public static final int REQUEST_CODE = 21;
	public static final int UPDATE_RES_CODE = 0;
	  
	@Override
	public SerializableBase getSavedInstanceState() {
		return null;
	}

	@Override
	public void setSavedInstanceState(SerializableBase sb) {
		
	}

	public SettingsActivity() {
		super(R.layout.activity_settings);
	}
	
	@Override
	public void onBackPressed() {
		// When nothing changed, no result is set, so the caller receives Android's default
		// canceled result.
		if(settingsFragment.isUpdated()) {
			setResult(RESULT_OK, new Intent());
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SettingsManager sm = SettingsManager.getInstance();
		// Runs on every creation, recreation included, before any fragment is looked up.
		sm.initializeSettingsReaderWriter(this);
		
		
		Fragment fragment = getFragmentManager().findFragmentById(R.id.settings_fragment_container);
		// A container holding no fragment, or a fragment of another type, leads to a new
		// SettingsListFragment.
		if(fragment == null || !(fragment instanceof SettingsListFragment)) {
			settingsFragment = new SettingsListFragment();
		} else {
			settingsFragment = (SettingsListFragment) fragment;
		}
		
        if (findViewById(R.id.settings_fragment_container) != null) {
            // After recreation the fragment manager restores the fragment itself, so adding it
            // here again would stack a duplicate.
            if (savedInstanceState != null) {
                return;
            }
            showSettingsFragment();
        }
	}

	private void showSettingsFragment() {
		settingsFragment.setArguments(getIntent().getExtras());
		FragmentManager fm = getFragmentManager();
		// The pop is queued ahead of the following transaction. The current top entry is reversed
		// first, then the list is added as a back-stack entry named by its class.
		fm.popBackStack();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.addToBackStack(SettingsListFragment.class.getName());
        // Add the fragment to the 'settings_fragment_container' layout
        fragmentTransaction.add(R.id.settings_fragment_container, settingsFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
        
	}

}
