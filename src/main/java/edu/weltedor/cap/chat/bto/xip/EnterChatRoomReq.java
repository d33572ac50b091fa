/*
 * Request with message code 125001 for entering chat, carrying the app token, app id, channel
 * group id, player details as one string, a signature and two reserved strings. These sit at
 * ByteField indices 0 to 6 in declaration order.
 */
package edu.weltedor.cap.chat.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode = 125001)
public class EnterChatRoomReq extends AbstractXipRequest {

	@ByteField(description = "用户token", index = 0)
	private String appToken;

	@ByteField(description = "appId标识符", index = 1)
	private String appId;

	/**
	 * The only field here with a bytes setting (2); every other field is a String without one.
	 */
	@ByteField(description = "通道组id标识符", bytes = 2, index = 2)
	private int channelGroupId;

	/**
	 * Player details travel here as a single String, whereas ChatMsg holds a PlayerInfo object.
	 */
	@ByteField(description = "玩家信息", index = 3)
	private String playerInfoStr;

	@ByteField(description = "签名", index = 4)
	private String signature;

	@ByteField(index = 5)
	private String reserved1;

	/**
	 * The reserved strings take the final indices, 5 and 6.
	 */
	@ByteField(index = 6)
	private String reserved2;


	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getChannelGroupId() {
		return channelGroupId;
	}

	public void setChannelGroupId(int channelGroupId) {
		this.channelGroupId = channelGroupId;
	}

	public String getPlayerInfoStr() {
		return playerInfoStr;
	}

	public void setPlayerInfoStr(String playerInfoStr) {
		this.playerInfoStr = playerInfoStr;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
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
