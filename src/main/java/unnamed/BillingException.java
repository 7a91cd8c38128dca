package unnamed;

/***********************************************************************
 * Exception that carries a {@link BillingResult} describing a failed billing
 * operation.
 *
 ***********************************************************************/
public class BillingException extends Exception {
	/**
	 * The serial version id.
	 */
	private static final long serialVersionUID = -2841704129266621934L;

	/**
	 * The result that occured and created this exception.
	 */
	BillingResult result;

	/**
	 * Default exception that involves a result and a message to be associated
	 * with.
	 *
	 * @param response
	 *            The id of the Exception
	 * @param message
	 *            The message of the occured exception
	 */
	public BillingException(final int response, final String message) {
		// BillingResult formats the message, appending the response description.
		this(new BillingResult(response, message));
	}

	/**
	 * The constructor of an exception that involves a result, a message that
	 * will describe it better, and a linked cause as an exception whith its own
	 * description.
	 *
	 * @param response
	 *            The id of the result
	 * @param message
	 *            The message to return
	 * @param cause
	 *            The cause of the exception
	 */
	public BillingException(final int response, final String message, final Exception cause) {
		// The cause is kept as the exception cause; the code and message go into the result.
		this(new BillingResult(response, message), cause);
	}

	/**
	 * Super constructor that simply assigns the internal result.
	 *
	 * @param result
	 *            The result that occurred, and will be associated with the
	 *            exception
	 */
	public BillingException(final BillingResult result) {
		// Passes a null cause, so no exception is chained.
		this(result, null);
	}

	/**
	 * The basis constructor of an exception as a result.
	 *
	 * @param result
	 *            The result that occured
	 * @param cause
	 *            The cause of the exception
	 */
	public BillingException(final BillingResult result, final Exception cause) {
		// The result must be non-null. The exception message is the already formatted result
		// message, so it includes the response description.
		super(result.getMessage(), cause);
		this.result = result;
	}

	/**
	 * The accessor to the {@link BillingResult}
	 *
	 * @return The {@link BillingResult}
	 */
	public BillingResult getResult() {
		return result;
	}
}
