package edu.weltedor.cap.info.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:渠道号响应
 */
@SignalCode(messageCode = 203001)
public class GetChannelResp extends AbstractXipResponse{

	private static final long serialVersionUID = 1L;

	@ByteField(index = 2)
	private String channelId;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
