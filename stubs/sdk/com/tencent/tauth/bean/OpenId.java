// Stand-in for the QQ Connect SDK's (com.tencent.tauth) open id result: the user's id for one app.
package com.tencent.tauth.bean;

public class OpenId {

	private final String openId;

	public OpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
