package edu.weltedor.cap.message.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 给好友发消息, 由 SendBuddyMsgResp 回答。
 */
@SignalCode(messageCode = 120008)
public class SendBuddyMsgReq extends AbstractXipRequest {

	@ByteField(index = 0, bytes = 4, description = "游戏ID")
	private int gameId;

	@ByteField(index = 1, description = "appId标识符")
	private String appId;

	@ByteField(index = 2, bytes = 4, description = "游戏分区ID")
	private int zoneId;

	@ByteField(index = 3, bytes = 4, description = "发送者用户ID")
	private int userId;

	@ByteField(index = 4, description = "游戏token")
	private String token;

	@ByteField(index = 5, bytes = 4, description = "好友用户ID")
	private int dstUserId;

	@ByteField(index = 6, description = "消息内容, 语音消息为语音地址")
	private String msgContent;

	@ByteField(index = 7, bytes = 1, description = "消息类型")
	private int type;

	@ByteField(index = 8, bytes = 4, description = "语音时长,单位:毫秒")
	private int duration;

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getZoneId() {
		return zoneId;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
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
