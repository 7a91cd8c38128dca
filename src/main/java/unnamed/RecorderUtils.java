package unnamed;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * Helpers shared by the recorder's screens and services.
 */
public final class RecorderUtils {

	private RecorderUtils() {
		super();
	}

	/**
	 * The recordings folder on the phone's external storage, where recordings are saved and listed.
	 */
	public static File getOutputMediaFileDir(Context context) {
		return new File(Environment.getExternalStorageDirectory(), AppConstants.AVR_RECORDING_DIR);
	}

	public static void createMediaDirIfNotExist(Context context) {
		File dir = getOutputMediaFileDir(context);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static void showPopUpMsg(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showPopUpMsg(int msgId, Context context) {
		Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Colours the buttons of a shown dialog in the app's colour.
	 */
	public static void addStyleToAlertDialog(AlertDialog dialog) {
		int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL };
		for (int which : buttons) {
			Button button = dialog.getButton(which);
			if (button != null) {
				button.setTextColor(Color.parseColor("#2fe4fd"));
			}
		}
	}

	public static void stopService(Context context, Class<?> serviceClass) {
		context.stopService(new Intent(context, serviceClass));
	}

	public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the timed recorder's switch was left on. Never switched on reads as stopped.
	 */
	public static boolean isTimedRecorderRunning(Context context) {
		return !PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(TimedRecordingFragment.IS_TIMED_REC_STOPPED, true);
	}
}
