/*
 * ByteBean for one message notice: sender and receiver user ids and a message count, each declared
 * 4 bytes wide, then two reserved strings, at indexes 0 to 4. Every field has a plain getter and
 * setter with no checks.
 */
package edu.weltedor.cap.message.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

public class MessageNotify implements ByteBean {

	@ByteField(index = 0, bytes = 4)
	private int srcUserId;// 消息发送者用户 id

	@ByteField(index = 1, bytes = 4)
	private int dstUserId;// 消息接受者用户 id

	@ByteField(index = 2, bytes = 4)
	private int msgCount;// 消息条数

	/**
	 * Both reserved strings start null, as no default is given.
	 */
	@ByteField(index = 3)
	private String reserved1;

	@ByteField(index = 4)
	private String reserved2;

	public int getSrcUserId() {
		return srcUserId;
	}

	public void setSrcUserId(int srcUserId) {
		this.srcUserId = srcUserId;
	}

	public int getDstUserId() {
		return dstUserId;
	}

	public void setDstUserId(int dstUserId) {
		this.dstUserId = dstUserId;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public String getReserved1() {
		return reserved1;
	}

	public void setReserved1(String reserved1) {
		this.reserved1 = reserved1;
	}

	public String getReserved2() {
		return reserved2;
	}

	public void setReserved2(String reserved2) {
		this.reserved2 = reserved2;
	}

}
