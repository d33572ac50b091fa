package edu.weltedor.cap.account.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * 账号资料(GetProfileResp携带)
 */
public class UserInfo implements ByteBean {

	private static final long serialVersionUID = 1L;

	@ByteField(description = "昵称", index = 0)
	private String nickName;
	@ByteField(description = "绑定的手机号", index = 1)
	private String mobile;
	@ByteField(description = "绑定的邮箱", index = 2)
	private String email;
	@ByteField(description = "密保问题id, 0:未设置", index = 3)
	private int securityQuestion;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getSecurityQuestion() {
		return securityQuestion;
	}

	public void setSecurityQuestion(int securityQuestion) {
		this.securityQuestion = securityQuestion;
	}
}
