package edu.weltedor.cap.chat.bto.xip;

import edu.weltedor.cap.chat.bto.ChatMsg;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;
import edu.weltedor.common.serialization.protocol.xip.AbstractXipSignal;
import edu.weltedor.common.serialization.protocol.xip.XipNotify;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Server push of message code 225004: chat messages from the other members of the room.
 */
@SignalCode(messageCode = 225004)
public class ChatNotify extends AbstractXipSignal implements XipNotify, Serializable {

	private static final long serialVersionUID = 1L;

	@ByteField(description = "聊天信息列表", index = 0)
	private ArrayList<ChatMsg> chatMsgList = new ArrayList<ChatMsg>();

	public ArrayList<ChatMsg> getChatMsgList() {
		return chatMsgList;
	}

	public void setChatMsgList(ArrayList<ChatMsg> chatMsgList) {
		this.chatMsgList = chatMsgList;
	}
}
