package edu.weltedor.cap.chat.bto.xip;

import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;
import edu.weltedor.common.serialization.protocol.xip.AbstractXipSignal;
import edu.weltedor.common.serialization.protocol.xip.XipNotify;

import java.io.Serializable;

/**
 * Server push of message code 225005: a GM notice. action 1 message, 2 mute, 3 kick out,
 * 4 unmute (ChatConstants.CHAT_GM_ACTION_*).
 */
@SignalCode(messageCode = 225005)
public class GMNotify extends AbstractXipSignal implements XipNotify, Serializable {

	private static final long serialVersionUID = 1L;

	@ByteField(description = "GM动作", bytes = 1, index = 0)
	private int action;

	@ByteField(description = "提示信息", index = 1)
	private String message;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
