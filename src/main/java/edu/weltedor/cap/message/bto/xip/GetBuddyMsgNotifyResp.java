/*
 * Response holding a list of MessageNotify entries at @ByteField index 2; the list starts empty
 * and can be read live through the getter or replaced whole by the setter.
 */
package edu.weltedor.cap.message.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.message.bto.MessageNotify;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

@SignalCode(messageCode = 220018)
public class GetBuddyMsgNotifyResp extends AbstractXipResponse {

	@ByteField(index = 2)
	private ArrayList<MessageNotify> buddyMsgList = new ArrayList<MessageNotify>();

	public ArrayList<MessageNotify> getBuddyMsgList() {
		return buddyMsgList;
	}

	/**
	 * Stores the given reference, so the caller and this response share one list afterward.
	 */
	public void setBuddyMsgList(ArrayList<MessageNotify> buddyMsgList) {
		this.buddyMsgList = buddyMsgList;
	}

}
