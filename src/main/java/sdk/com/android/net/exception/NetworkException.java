package sdk.com.android.net.exception;

/**
 * Checked exception for network failures; the two-argument form keeps the underlying cause so it
 * appears in chained stack traces.
 */
public class NetworkException extends Exception {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -2079213165753393757L;

	/**
	 * Constructs a new {@code NetworkException} that includes the current stack trace
	 */
	public NetworkException(String message) {
		super(message);
	}

	/**
	 * Constructs a new {@code NetworkException} with the current stack trace and the specified detail
	 * message
	 *
	 * @param message the detail message for this exception
	 * @param cause   the cause of this exception
	 */
	public NetworkException(String message, Throwable cause) {
		super(message, cause);
	}
}
