package unnamed;

import android.media.MediaPlayer;

/**
 * A listener for the playback completion.
 * <p/>
 * It does nothing on completion.
 * 
 *
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
	final RecordingsFragment fragment;
	PlaybackCompletionListener(RecordingsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	/**
	 * Completion neither stops nor releases the player; the dialog's close button does that.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {}
}
