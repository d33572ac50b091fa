/*
 * Reply with message code 225001, which is the enter request's 125001 plus 100000. It holds
 * announcement lines, a blocked flag, the channel list, a role flag and two reserved strings at
 * ByteField indices 2 to 7.
 */
package edu.weltedor.cap.chat.bto.xip;

import edu.weltedor.cap.chat.bto.ChannelInfo;
import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

@SignalCode(messageCode = 225001)
public class EnterChatRoomResp extends AbstractXipResponse {

	/**
	 * A fixed id keeps Java serialization of this class on the same version across edits.
	 */
	private static final long serialVersionUID = -8633395797651015526L;

	/**
	 * Starts empty, so a reply without announcements still returns a non-null list; passing null
	 * to setAnnouncement undoes that.
	 */
	@ByteField(description = "公告", index = 2)
	private ArrayList<String> announcement = new ArrayList<String>();

	@ByteField(description = "1:禁言, 0:不禁言", index = 3)
	private int blocked;


	@ByteField(description = "频道列表" , index = 4)
	private ArrayList<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();

	/**
	 * identify is limited to bytes = 1, while blocked has no bytes setting.
	 */
	@ByteField(bytes = 1, description = "1:管理员 0:平民", index = 5)
	private int identify;


	@ByteField(index = 6)
	private String reserved1;

	@ByteField(index = 7)
	private String reserved2;

	/**
	 * Returns the live list, so a caller that adds to it changes this response.
	 */
	public ArrayList<String> getAnnouncement() {
		return announcement;
	}
	public void setAnnouncement(ArrayList<String> announcement) {
		this.announcement = announcement;
	}
	public int getBlocked() {
		return blocked;
	}
	public void setBlocked(int blocked) {
		this.blocked = blocked;
	}
	
	public ArrayList<ChannelInfo> getChannelInfoList() {
		return channelInfoList;
	}
	public void setChannelInfoList(ArrayList<ChannelInfo> channelInfoList) {
		this.channelInfoList = channelInfoList;
	}
	public int getIdentify() {
		return identify;
	}
	public void setIdentify(int identify) {
		this.identify = identify;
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
