package edu.weltedor.cap.chat.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * A chat channel offered by EnterChatRoomResp.
 */
public class ChannelInfo implements ByteBean {

	@ByteField(index = 0, bytes = 1, description = "频道id")
	private int channelId;

	@ByteField(index = 1, description = "频道名称")
	private String channelName;

	@ByteField(index = 2, bytes = 1, description = "1:世界 2:私聊")
	private int channelType;

	@ByteField(index = 3, description = "字体颜色")
	private String fontColor;

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}
}
