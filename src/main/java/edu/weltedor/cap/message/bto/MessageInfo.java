package edu.weltedor.cap.message.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * One buddy message, as GetBuddyMsgResp lists them.
 */
public class MessageInfo implements ByteBean {

	@ByteField(index = 0, bytes = 4)
	private int srcUserId;

	@ByteField(index = 1, bytes = 4)
	private int dstUserId;

	@ByteField(index = 2, description = "消息内容")
	private String msgContent;

	@ByteField(index = 3, description = "消息时间")
	private String msgTime;

	@ByteField(index = 4, bytes = 1, description = "消息类型")
	private int type;

	@ByteField(index = 5, description = "语音时长,单位:秒")
	private int duration;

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

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
