/*
 * Holds one chat message as a ByteBean: the sender's PlayerInfo, channel, chat type, text, GM flag
 * and voice length. Unlike the xip request and response classes, it carries no SignalCode message
 * code.
 */
package edu.weltedor.cap.chat.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

public class ChatMsg implements ByteBean{
	/**
	 * channelId, chatType and isGM are annotated with bytes = 1, while speechTime has no bytes
	 * setting.
	 */
	@ByteField(description = "频道id", bytes = 1, index = 3)
	private int channelId;
	@ByteField(description = "聊天信息", index = 5)
	private String chatMsg;
	@ByteField(description = "聊天类型 1:文字 2:语音", bytes = 1, index = 4)
	private int chatType;
	@ByteField(description = "是否是GM, 1:GM, 0:不是GM", bytes = 1, index = 6)
	private int isGM;
	@ByteField(description = "语音时长,单位:秒", index = 7)
	private int speechTime;
	/**
	 * Declared last but given index 2, the lowest here; the indices run 2 to 7 and do not follow
	 * declaration order, so check the index values rather than field order when adding a field.
	 */
	@ByteField(index = 2)
	private PlayerInfo srcChaterPlayerInfo;
	
	
	
	public PlayerInfo getSrcChaterPlayerInfo() {
		return srcChaterPlayerInfo;
	}
	public void setSrcChaterPlayerInfo(PlayerInfo srcChaterPlayerInfo) {
		this.srcChaterPlayerInfo = srcChaterPlayerInfo;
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
	public int getChatType() {
		return chatType;
	}
	public void setChatType(int chatType) {
		this.chatType = chatType;
	}
	public int getIsGM() {
		return isGM;
	}
	
	public void setIsGM(int isGM) {
		this.isGM = isGM;
	}
	public int getSpeechTime() {
		return speechTime;
	}
	public void setSpeechTime(int speechTime) {
		this.speechTime = speechTime;
	}
	
}
