/*
 * Int result codes named SUCCESS (0), FAIL (1) and DEALING (4).
 */
package sdk.com.android.listener;

public class JrResultCode {
	public static final int SUCCESS = 0;

	public static final int FAIL = 1;
	
	public static final int DEALING = 4;

}
