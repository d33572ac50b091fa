package edu.weltedor.cap.chat.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Request for message code 125003, sent when the chat room closes. The reply is not read.
 */
@SignalCode(messageCode = 125003)
public class QuitChatRoomReq extends AbstractXipRequest {

	@ByteField(description = "用户id", bytes = 4, index = 0)
	private long userId;

	@ByteField(description = "用户token", index = 1)
	private String appToken;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}
}
