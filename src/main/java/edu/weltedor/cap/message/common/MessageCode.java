/*
 * Integer codes for buddy-message requests and responses. Each request code begins 12 and pairs
 * with a response code that begins 22 and has the same last four digits, as in 120007 and 220007.
 */
package edu.weltedor.cap.message.common;

public class MessageCode {
	// 得到所有好友消息 120007
	public static final int MSG_CODE_GET_BUDDY_MSG_REQ = 120007;

	// 返回所有好友消息 220007
	public static final int MSG_CODE_GET_BUDDY_MSG_RESP = 220007;

	// 给好友发消息 120008
	public static final int MSG_CODE_SEND_BUDDY_MSG_REQ = 120008;

	// 返回给好友发消息结果 220008
	public static final int MSG_CODE_SEND_BUDDY_MSG_RESP = 220008;
	
	public static final int MSG_CODE_GET_BUDDY_MSG_NOTIFY_REQ = 120018;
	
	public static final int MSG_CODE_GET_BUDDY_MSG_NOTIFY_RESP = 220018;
	
}
