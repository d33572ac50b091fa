package com.fenvevia.clip.sdk.impl;

public class Constant {
	public static String UPLOADADDR = "voice-server.example";
	public static int UPLOADPORT = 9996;
	public static int DOWNLOADPORT = 11000;
	public static int PlayPORT = 8543;
	
	/**
	 * Directory used for downloads when a clip has no local path.
	 */
	public static String DEFAULT_DIR = "/sdcard/byd"; //默认路径
}
