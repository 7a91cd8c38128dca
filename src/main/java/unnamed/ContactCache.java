package unnamed;

import android.telephony.PhoneNumberUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The phone's contacts keyed by number without separators, so "555-0100" and "5550100" find the
 * same contact.
 */
public class ContactCache {

	private static final ContactCache INSTANCE = new ContactCache();

	private final Map<String, Contact> contacts = new ConcurrentHashMap<String, Contact>();

	private ContactCache() {
	}

	public static ContactCache getInstance() {
		return INSTANCE;
	}

	void putContact(String number, Contact contact) {
		contacts.put(PhoneNumberUtils.stripSeparators(number), contact);
	}

	/**
	 * Null when the number is not in the contacts.
	 */
	public Contact getContact(String number) {
		return contacts.get(PhoneNumberUtils.stripSeparators(number));
	}
}
