package unnamed;

/**
 * Represents the result of an in-app billing request - a success or failure,
 * and a corresponding message.
 * 
 */
public class BillingResult {

	/**
	 * The actual response code.
	 */
	int response;

	/**
	 * The corresponding response text
	 */
	String message;

	/**
	 * The main constructor for the class field.
	 * 
	 * @param response
	 *            The response result code
	 * @param message
	 *            The print message of the class.
	 */
	public BillingResult(final int response, final String message) {
		this.response = response;
		// A null or blank message becomes the bare response description; otherwise "Refresh
		// failed" becomes "Refresh failed (response: " plus the description plus ")".
		if ((message == null) || (message.trim().length() == 0)) {
			this.message = BillingHelper.getResponseDesc(response);
		} else {
			this.message = message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
		}
	}

	/**
	 * The message of the response.
	 * 
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * The response code.
	 * 
	 * @return the response
	 */
	public int getResponse() {
		return response;
	}

	/**
	 * True if the operation finished with an error.
	 * 
	 * @return True if the operation finished with an error
	 */
	public boolean isFailure() {
		return (!isSuccess());
	}

	/**
	 * True if the operation finished normally and well.
	 * 
	 * @return True if the operation finished normally and well
	 */
	public boolean isSuccess() {
		// Only response 0 counts as success; every other code, including negative ones, is a
		// failure.
		return response == 0;
	}

	/**
	 * The to-string method of the result object.
	 */
	@Override
	public String toString() {
		// Prefixed so the result is recognizable in logs.
		return "IabResult: " + getMessage();
	}
}
