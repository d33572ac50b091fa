package com.fenvevia.clip.sdk.impl;

import android.content.Context;

import com.fenvevia.clip.sdk.util.Utils;

public class SecurityUtil {

	private static String sessionID = "";
	/**
	 * The first call with an empty ID sets it to "test" and returns false; later calls return
	 * true.
	 */
	public static boolean verify(Context context) 
	{
		//检查SessionID是否存在
		if( Utils.isEmpty(sessionID) ) { 
			sessionID = "test";
			return false; 
		}else{ return true; }
	}
	public  static String getSessionID()
	{
		return sessionID;
	}

}
