/*
 * Static logging entry points for resume, pause, and key or key-value events, each taking an
 * Android Context.
 */
package com.norroro.jrgamelib.Platform;

import android.content.Context;

public class EventLog {
	public static void initLog(Context context){
		
	}
	public static void onResume(Context context)
	{
		
	}
	
	public static void onPause(Context context)
	{
		
	}
	
	public static void onEvent(Context context,String key)
	{
		
	}
	
	public static void onEvent(Context context,String key,String value)
	{
		
	}
}
