// Stand-in for the Lotuseed analytics SDK: it sends nothing and keeps the events it is given, in order.
package com.lotuseed.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Lotuseed {

	private static final List<String> events = new ArrayList<String>();

	public static synchronized void onResume(Context context) {
		events.add("resume:" + context.getClass().getName());
	}

	public static synchronized void onPause(Context context) {
		events.add("pause:" + context.getClass().getName());
	}

	public static synchronized void onEvent(Context context, String eventId) {
		events.add(eventId);
	}

	public static synchronized void onCreate(Context context) {
		events.add("create:" + context.getClass().getName());
	}

	public static synchronized void onCrashLog(Context context) {
		events.add("crashlog:" + context.getClass().getName());
	}

	public static synchronized void setDebugMode(Context context, boolean debugMode) {
		events.add("debug:" + debugMode);
	}

	/** The events recorded so far, oldest first. */
	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}
}
