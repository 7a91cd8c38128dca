package unnamed;

import android.app.Activity;
import android.app.Fragment;

import java.io.File;

/**
 * All the utils needed for generic and specific activity operations.
 * 
 */
public final class ActivityUtils {

	/**
	 * Private default constructor of the class.
	 */
	private ActivityUtils() {
		super();
	}

	/**
	 * Gets the instance of the activity cast to the given class.
	 * 
	 * @param activity
	 *            The instance of the Activity
	 * @return The {@link Object} of the Activity instance
	 */
	public static Object getActivityInstance(final Activity activity, final Class<?> activityClass) {
		// isInstance is false for null as well as for a wrong type, so both cases throw here.
		if (!activityClass.isInstance(activity)) {
			throw new IllegalStateException(activityClass.getCanonicalName()
					+ ": The Activity instance passed is null.");
		}
		// The cast cannot fail after the check, but the static return type is Object, so callers
		// cast again.
		return activityClass.cast(activity);

	}

	/**
	 * Gets the instance of the fragment cast to the given class.
	 * 
	 * @param fragment
	 *            The instance of the Fragment
	 * @return The {@link Object} of the Fragment instance
	 */
	public static Object getFragmentInstance(final Fragment fragment, final Class<?> fragmentClass) {
		if (!fragmentClass.isInstance(fragment)) {
			throw new IllegalStateException(fragmentClass.getCanonicalName()
					+ ": The Fragment instance passed is null.");
		}
		// Same rule as for activities: a null or mismatched fragment throws before the cast.
		return fragmentClass.cast(fragment);

	}

	/**
	 * Give the corresponding character to be used as a filesystem separator.
	 * 
	 * @return The File.separatorChar
	 */
	public static String getSeparatorPathCharacter() {
		// Returned as a one-character String for use in path concatenation.
		return String.valueOf(File.separatorChar);
	}

}
