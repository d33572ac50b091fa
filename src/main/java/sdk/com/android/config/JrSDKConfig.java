/*
 * Holds SDK-wide settings: the debug and log flags, the SDK version code and name, and a Context
 * that callers store through setContext.
 */
package sdk.com.android.config;

import android.content.Context;

public class JrSDKConfig {

	private Context context;

	public static boolean isDebugMode = false;

	public final static boolean OPEN_SDK_LOG = false;

	// 标志版本号
	public static int SDK_VERSION_CODE = 3;
	
	// 标志版本名称
	public static String SDK_VERSION_NAME = "1.0.3";
	
	public static JrSDKConfig instance = null;

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static JrSDKConfig getInstance() {
		if (instance == null) {
			instance = new JrSDKConfig();
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;

	}

}
