/*
 * Chat request with message code 125002 carrying the sender id, channel, chat type, text, optional
 * target nickname, voice length and two reserved strings. Each value is a ByteField-annotated
 * property reached through plain getters and setters.
 */
package edu.weltedor.cap.chat.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode = 125002)
public class ChatReq extends AbstractXipRequest {

	@ByteField(description = "源用户id", bytes = 4, index = 1)
	private long srcUserId;

	@ByteField(description = "频道id", bytes = 1, index = 2)
	private int channelId;

	@ByteField(description = "聊天信息", index = 4)
	private String chatMsg;


	@ByteField(description = "聊天的昵称，不为空时为私聊", index = 5)
	private String dstNickName;

	/**
	 * Declared after dstNickName yet placed at index 3, between channelId (2) and chatMsg (4); the
	 * indices in this class run 1 to 8, with none at 0.
	 */
	@ByteField(description = "聊天类型 1:文字 2:语音", bytes = 1, index = 3)
	private int chatType;

	/**
	 * Voice duration for messages whose chatType is 2; unlike channelId and chatType it has no
	 * bytes setting.
	 */
	@ByteField(description = "语音时长,单位:秒", index = 6)
	private int speechTime;

	/**
	 * reserved1 and reserved2 take the last two indices, 7 and 8.
	 */
	@ByteField(index = 7)
	private String reserved1;

	@ByteField(index = 8)
	private String reserved2;
	
	public long getSrcUserId() {
		return srcUserId;
	}
	public void setSrcUserId(long srcUserId) {
		this.srcUserId = srcUserId;
	}
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	public String getChatMsg() {
		return chatMsg;
	}
	
	public void setChatMsg(String chatMsg) {
		this.chatMsg = chatMsg;
	}
	public String getDstNickName() {
		return dstNickName;
	}
	public void setDstNickName(String dstNickName) {
		this.dstNickName = dstNickName;
	}
	public int getChatType() {
		return chatType;
	}
	public void setChatType(int chatType) {
		this.chatType = chatType;
	}
	public int getSpeechTime() {
		return speechTime;
	}
	public void setSpeechTime(int speechTime) {
		this.speechTime = speechTime;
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
