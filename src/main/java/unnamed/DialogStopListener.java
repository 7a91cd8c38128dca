package unnamed;

import android.content.DialogInterface;
import android.media.MediaPlayer;

/**
 * Stops and releases the player when the dialog button is clicked or the dialog is cancelled.
 * 
 * 
 *
 */
class DialogStopListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
	final RecordingsFragment fragment;
	final MediaPlayer player;

	DialogStopListener(RecordingsFragment fragment, MediaPlayer player)
	{
		this.fragment = fragment;
		this.player = player;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) 
	{
		if(player != null)
		{
			// Stops before release. After this click the player must not be used again.
			player.stop();
			player.release();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
	
}
