/*
 * Response shaped like GetBuddyMsgNotifyResp but listing MessageInfo entries at @ByteField index
 * 2, starting from an empty list.
 */
package edu.weltedor.cap.message.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.message.bto.MessageInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

@SignalCode(messageCode = 220007)
public class GetBuddyMsgResp extends AbstractXipResponse {

	@ByteField(index = 2)
	private ArrayList<MessageInfo> buddyMsgList = new ArrayList<MessageInfo>();

	/**
	 * Returns the live list, so items added through it become part of this response.
	 */
	public ArrayList<MessageInfo> getBuddyMsgList() {
		return buddyMsgList;
	}

	public void setBuddyMsgList(ArrayList<MessageInfo> buddyMsgList) {
		this.buddyMsgList = buddyMsgList;
	}

}
