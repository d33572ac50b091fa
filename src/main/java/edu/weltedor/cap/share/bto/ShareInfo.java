package edu.weltedor.cap.share.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * 一个分享平台的绑定信息
 */
public class ShareInfo implements ByteBean {

	// 用户id
	@ByteField(index = 0, description = "用户id")
	private long userId;

	// 分享平台 0:新浪微博 1:腾讯微博 2:QQ空间
	@ByteField(index = 1, bytes = 1, description = "0:新浪微博 1:腾讯微博 2:QQ空间")
	private int shareType;

	@ByteField(index = 2, description = "平台token")
	private String shareToken;

	@ByteField(index = 3, description = "平台openId")
	private String shareOpenId;

	@ByteField(index = 4, description = "平台openKey")
	private String shareOpenKey;

	// 平台昵称
	@ByteField(index = 5, description = "平台昵称")
	private String field1;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getShareToken() {
		return shareToken;
	}

	public void setShareToken(String shareToken) {
		this.shareToken = shareToken;
	}

	public String getShareOpenId() {
		return shareOpenId;
	}

	public void setShareOpenId(String shareOpenId) {
		this.shareOpenId = shareOpenId;
	}

	public String getShareOpenKey() {
		return shareOpenKey;
	}

	public void setShareOpenKey(String shareOpenKey) {
		this.shareOpenKey = shareOpenKey;
	}

	public String getField1() {
		return field1;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}
}
