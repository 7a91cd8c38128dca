/*
 * Inflates the main menu layout and gives every button listed in BUTTONS one shared
 * MenuButtonClickListener, which sends clicks to this fragment's RecorderActions. The pro flag is
 * only stored here: setIsPro sets it from outside and isPro reads it back. restartAvr and onResume
 * forward to the same actions object.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvelix.asl.autoVoiceRecorder.R;
import com.cyvelix.asl.autoVoiceRecorder.home.VoiceRecorderMainActivity;

/**
 * The main menu: a button for each of the recorder's actions.
 */
public class MainMenuFragment extends Fragment {

	/**
	 * Built with this fragment, so the actions can reach it.
	 */
	final RecorderActions actions = new RecorderActions(this);

	private boolean isPro;

	/**
	 * Each id must exist in main_menu_fragment, or findViewById returns null and onCreateView
	 * throws a NullPointerException.
	 */
	private static final int[] BUTTONS = { R.id.startCallRecBtn, R.id.stopCallRecBtn, R.id.settingsBtn,
			R.id.savedRecordingsBtn, R.id.timedRecorderBtn, R.id.buyProBtn, R.id.closeBtn };

	VoiceRecorderMainActivity getMainActivity() {
		return (VoiceRecorderMainActivity) ActivityUtils.getActivityInstance(getActivity(),
				VoiceRecorderMainActivity.class);
	}

	boolean isPro() {
		return isPro;
	}

	public void setIsPro(boolean isPro) {
		this.isPro = isPro;
	}

	public void restartAvr() {
		actions.restartAvrRecorder();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.main_menu_fragment, container, false);
		MenuButtonClickListener listener = new MenuButtonClickListener(this);
		for (int id : BUTTONS) {
			rootView.findViewById(id).setOnClickListener(listener);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so the check repeats after returning from other screens.
		actions.showMsgIfServiceRunning();
	}
}
