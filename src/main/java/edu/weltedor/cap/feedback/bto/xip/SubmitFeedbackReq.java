package edu.weltedor.cap.feedback.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 提交意见, answered by SubmitFeedbackResp (230001).
 */
@SignalCode(messageCode = 130001)
public class SubmitFeedbackReq extends AbstractXipRequest {

	@ByteField(index = 0)
	private long userId;

	@ByteField(index = 1)
	private TerminalInfo terminalInfo;

	@ByteField(index = 2, bytes = 2, description = "分区id")
	private int zoneId;

	@ByteField(index = 3, description = "意见内容")
	private String content;

	@ByteField(index = 4, description = "联系方式")
	private String contact;

	@ByteField(index = 5, description = "应用版本")
	private String appVersion;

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

	public int getZoneId() {
		return zoneId;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
}
