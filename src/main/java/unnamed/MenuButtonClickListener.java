/*
 * One instance serves all menu buttons and picks the action by the clicked view's id.
 */
package unnamed;

import android.view.View;

import com.cyvelix.asl.autoVoiceRecorder.R;

/**
 * Runs the main menu's action for the clicked button.
 */
class MenuButtonClickListener implements View.OnClickListener {

	final MainMenuFragment fragment;

	MenuButtonClickListener(MainMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The fragment's actions object is read at click time.
		RecorderActions actions = fragment.actions;
		switch (v.getId()) {
		case R.id.startCallRecBtn:
			actions.processRecordingInBackground();
			break;
		case R.id.stopCallRecBtn:
			actions.stopAvrRecorder();
			break;
		case R.id.settingsBtn:
			actions.openCallRecorderSettings();
			break;
		case R.id.savedRecordingsBtn:
			actions.openRecordedItems();
			break;
		case R.id.timedRecorderBtn:
			actions.openTimedRecorder();
			break;
		case R.id.buyProBtn:
			actions.buyPro();
			break;
		case R.id.closeBtn:
			actions.closeAvrRecorder();
			break;
		// Views with any other id are ignored.
		default:
			break;
		}
	}
}
