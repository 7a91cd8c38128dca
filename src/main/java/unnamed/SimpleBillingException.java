package unnamed;

/**
 * Exception for billing errors that carry at most a message.
 * 
 */
public class SimpleBillingException extends Exception {

	/**
	 * The serial version id.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default exception without any description.
	 */
	public SimpleBillingException() {
		super();
	}

	/**
	 * Exception with description.
	 * 
	 * @param message
	 *            The message to return as a reason for this exception
	 */
	public SimpleBillingException(final String message) {
		// Carries no response code or cause; BillingException is used when a result matters.
		super(message);
	}

}
