package edu.weltedor.cap.statistics.sale.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Reports the device's activation (sale) time once; answered by GetSaleStatisticsResp, code 214001.
 */
@SignalCode(messageCode = 114001)
public class GetSaleStatisticsReq extends AbstractXipRequest {

	@ByteField(index = 0)
	private TerminalInfo termInfo;

	@ByteField(index = 1)
	private String mac;

	@ByteField(index = 2, description = "激活时间")
	private String activeTime;

	@ByteField(index = 3)
	private String token;

	public TerminalInfo getTermInfo() {
		return termInfo;
	}

	public void setTermInfo(TerminalInfo termInfo) {
		this.termInfo = termInfo;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
