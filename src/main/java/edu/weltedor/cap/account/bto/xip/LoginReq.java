package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:登录请求
 */
@SignalCode(messageCode = 100001)
public class LoginReq extends AbstractXipRequest {

	@ByteField(index = 0)
	private String userName;
	@ByteField(index = 1)
	private TerminalInfo terminalInfo;
	@ByteField(index = 2)
	private long passwdPart1;
	@ByteField(index = 3)
	private long passwdPart2;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public TerminalInfo getTerminalInfo() {
		return terminalInfo;
	}

	public void setTerminalInfo(TerminalInfo terminalInfo) {
		this.terminalInfo = terminalInfo;
	}

	public long getPasswdPart1() {
		return passwdPart1;
	}

	public void setPasswdPart1(long passwdPart1) {
		this.passwdPart1 = passwdPart1;
	}

	public long getPasswdPart2() {
		return passwdPart2;
	}

	public void setPasswdPart2(long passwdPart2) {
		this.passwdPart2 = passwdPart2;
	}
}
