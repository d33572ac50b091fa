package edu.weltedor.cap.info.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:请求渠道号(本地与apk中的渠道号不一致时)
 */
@SignalCode(messageCode = 103001)
public class GetChannelReq extends AbstractXipRequest{

	@ByteField(index = 0)
	private String packageName;

	@ByteField(index = 1)
	private String apkChannelId;

	@ByteField(index = 2)
	private String configChannelId;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getApkChannelId() {
		return apkChannelId;
	}

	public void setApkChannelId(String apkChannelId) {
		this.apkChannelId = apkChannelId;
	}

	public String getConfigChannelId() {
		return configChannelId;
	}

	public void setConfigChannelId(String configChannelId) {
		this.configChannelId = configChannelId;
	}
}
