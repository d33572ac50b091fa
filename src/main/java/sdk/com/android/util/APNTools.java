package sdk.com.android.util;

import android.content.Context;

/**
 * Switches the mobile APN to a direct ("net") one. The APN table is not writable on this host,
 * so nothing is switched and false tells the callers not to wait for a new connection.
 */
public class APNTools {
	public static final String TAG = "APNTools";

	public static boolean updateAPN2Net(Context context) throws Exception {
		Logger.i(TAG, "APN not switched: no writable APN table on this host");
		return false;
	}
}
