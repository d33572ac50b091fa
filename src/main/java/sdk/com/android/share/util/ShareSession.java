/*
 * Process-wide flag, starting true, that JrShareSDK checks before opening bound screens.
 */
package sdk.com.android.share.util;

public class ShareSession {

	public static boolean isFirstStart = true;
}
