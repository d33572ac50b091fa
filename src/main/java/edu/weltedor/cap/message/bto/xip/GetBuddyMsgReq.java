package edu.weltedor.cap.message.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 得到所有好友消息: 好友 dstUserId 发给 userId 的新消息, 由 GetBuddyMsgResp 回答。
 */
@SignalCode(messageCode = 120007)
public class GetBuddyMsgReq extends AbstractXipRequest {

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
}
