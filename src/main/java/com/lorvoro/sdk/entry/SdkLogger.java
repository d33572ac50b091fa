package com.lorvoro.sdk.entry;

import android.util.Log;

public class SdkLogger {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
