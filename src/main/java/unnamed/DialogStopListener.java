package unnamed;

import android.content.DialogInterface;
import android.media.MediaPlayer;

/**
 * Stops and releases the player when the dialog button is clicked.
 * 
 * 
 *
 */
class DialogStopListener implements DialogInterface.OnClickListener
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
	
}
