package edu.weltedor.cap.statistics.share.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * 分享统计
 */
public class ShareStatistics implements ByteBean {

	@ByteField(index = 0, description = "用户id")
	private long userId;

	// 0:短信 1:新浪微博 2:QQ空间 3:腾讯微博
	@ByteField(index = 1, bytes = 1, description = "0:短信 1:新浪微博 2:QQ空间 3:腾讯微博")
	private int shareType;

	@ByteField(index = 2, description = "分享次数")
	private int shareCount;

	// 0:成功 1:失败
	@ByteField(index = 3, bytes = 1, description = "0:成功 1:失败")
	private int shareResult;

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

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getShareResult() {
		return shareResult;
	}

	public void setShareResult(int shareResult) {
		this.shareResult = shareResult;
	}
}
