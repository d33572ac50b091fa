/*
 * Shared network constants: two protocol key strings, a header length of 28, buffer sizes of
 * 32*1024 and 10*1024, two timeout values, a retry limit of 3, and protocol version and
 * request/response type bytes.
 */
package com.norroro.jrgamelib.Network.Consts;

public class Consts
{
	public static final String JR_PROTOCOL_KEY_DEV       = "__jDlog_";
	public static final String JR_PROTOCOL_KEY_RELEASE = "_joT_9R_";
	public static final int JR_PROTOCOL_HEAD_LENGTH = 28;
	public static final int JR_CONNECTION_BUFFER_SIZE = 32*1024;
	public static final int JR_DOWNLOAD_BUFFER_SIZE = 10*1024;
	public static final int JR_READWIRTE_TIMEOUT = 10*1000;
	public static final int JR_CONNECTION_TIMEOUT = 15*1000;
	public static final int JR_CONNECTION_MAX_RETRY = 3;
	public static final byte JR_PROTOCL_VERSION = 1;
	public static final byte JR_PROTOCL_REQ = 1;
	public static final byte JR_PROTOCL_RESP = 2;
}
