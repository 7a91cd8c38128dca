package unnamed;

/**
 * All the enums for available targets of sharing API
 * 
 */
public enum ShareTarget {

	/**
	 * Each constant pairs a display name with a package name; only the package name takes part in
	 * comparison.
	 */
	WIFI_DIRECT("Wi-Fi Direct", "com.sec.android.app.FileShareClient"),
	BLUETOOTH("Bluetooth", "com.android.bluetooth"),
	MMS("MMS", "com.android.mms"),
	DROPBOX("Dropbox", "com.dropbox.android"),
	EMAIL("Email", "com.android.email"),
	GMAIL("Gmail", "com.google.android.gm"),
	GOOGLE_DRIVE("Google drive", "com.google.android.apps.docs"),
	WHATSAPP("Whatsapp", "com.whatsapp"),
	SKYPE("Skype", "com.skype.raider");

	/**
	 * The application name action target
	 */
	private String appName;

	/**
	 * The application package name
	 */
	private String packageName;

	/**
	 * Default constructor.
	 * 
	 * @param appName
	 *            The application name
	 * @param packageName
	 *            The package name
	 */
	private ShareTarget(final String appName, final String packageName) {
		this.appName = appName;
		this.packageName = packageName;
	}

	/**
	 * @return the appName
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * @return the packageName
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * Compares a given package with the set package.
	 * 
	 * @param packageName
	 *            The given package to compare
	 * @return True if the given package and the set one are the same. Otherwise
	 *         false.
	 */
	public boolean isCorrectPackage(final String packageName) {
		// Exact, case-sensitive match; a null argument yields false, because equals on a non-null
		// string never throws.
		return this.packageName.equals(packageName);
	}

}
