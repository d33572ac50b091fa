/*
 * Base checked exception of the SDK, carrying a message and optionally a cause.
 */
package sdk.com.android.exception;

/**
 * 总异常
 * 
 */
public class JrException extends Exception {
	private static final long serialVersionUID = 3862892743719098203L;

	public JrException(String msg) {
		super(msg);
	}
	
	public JrException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
