package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

/**
 * Reads the phone's contacts into the ContactCache. Runs on its own thread at launch. No contacts,
 * or no contacts provider, leaves the cache empty.
 */
public class ContactCacheInitializer implements Runnable {

	final Context context;

	public ContactCacheInitializer(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.PHOTO_URI }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String number = cursor.getString(0);
				if (number != null) {
					ContactCache.getInstance().putContact(number, new Contact(cursor.getString(1), cursor.getString(2)));
				}
			}
		} catch (RuntimeException e) {
			Log.e("ContactCache", "Contacts could not be read.", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
