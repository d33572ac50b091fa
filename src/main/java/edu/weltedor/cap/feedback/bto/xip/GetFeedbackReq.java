package edu.weltedor.cap.feedback.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 获取客服回复, answered by GetFeedbackResp (230002).
 */
@SignalCode(messageCode = 130002)
public class GetFeedbackReq extends AbstractXipRequest {

	@ByteField(index = 0)
	private long userId;

	@ByteField(index = 1)
	private TerminalInfo terminalInfo;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public TerminalInfo getTerminalInfo() {
		return terminalInfo;
	}

	public void setTerminalInfo(TerminalInfo terminalInfo) {
		this.terminalInfo = terminalInfo;
	}
}
