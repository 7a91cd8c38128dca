package unnamed;

import android.app.Activity;

/**
 * The base class of an action class that holds an instance of the
 * MainActivity.
 * 
 */
public abstract class MainActivityHolder {

	/**
	 * The instance of the MainActivity
	 */
	private Activity mainActivity;

	/**
	 * The accessor to the {@link #mainActivity} field.
	 * 
	 * @return The instance of the MainActivity.
	 */
	protected Activity getMainActivity() {
		// Private and never assigned in this class, so it stays null unless set by reflection.
		return mainActivity;
	}

}
