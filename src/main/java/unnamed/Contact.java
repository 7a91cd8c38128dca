package unnamed;

/**
 * A phone contact: the name and the picture's uri (null when the contact has no picture).
 */
public class Contact {

	private final String name;
	private final String imageUri;

	public Contact(String name, String imageUri) {
		this.name = name;
		this.imageUri = imageUri;
	}

	public String getName() {
		return name;
	}

	public String getImageUri() {
		return imageUri;
	}
}
