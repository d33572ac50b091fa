package edu.weltedor.cap.message.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 询问各好友留给 userId 的新消息条数, 由 GetBuddyMsgNotifyResp 回答。
 */
@SignalCode(messageCode = 120018)
public class GetBuddyMsgNotifyReq extends AbstractXipRequest {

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
}
