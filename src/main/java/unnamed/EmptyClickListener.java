package unnamed;

import android.content.DialogInterface;

import com.cyvelix.asl.autoVoiceRecorder.home.VoiceRecorderMainActivity;

public class EmptyClickListener implements DialogInterface.OnClickListener {

	final VoiceRecorderMainActivity activity;

	public EmptyClickListener(VoiceRecorderMainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Intentionally empty. The help dialog closes by its own handling.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
