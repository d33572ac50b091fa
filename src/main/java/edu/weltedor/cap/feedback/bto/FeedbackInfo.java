package edu.weltedor.cap.feedback.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * 客服的一条回复
 */
public class FeedbackInfo implements ByteBean {

	@ByteField(index = 0)
	private long userId;

	@ByteField(index = 1, description = "回复内容")
	private String content;

	@ByteField(index = 2, description = "回复时间")
	private String createTime;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
