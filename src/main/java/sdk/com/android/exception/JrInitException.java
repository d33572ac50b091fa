/*
 * Checked exception for SDK initialization failure, defaulting to the message "init fail!".
 */
package sdk.com.android.exception;

/**
 * sdk初始化异常
 * 
 */
public class JrInitException extends JrException {
	private static final long serialVersionUID = -8776036281495263348L;

	public JrInitException() {
		super("init fail!");
	}
	
	public JrInitException(String msg) {
		super(msg);
	}
}
