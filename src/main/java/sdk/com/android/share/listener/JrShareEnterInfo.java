package sdk.com.android.share.listener;

/**
 * 分享入口信息：分享内容、图片路径和用户id
 */
public class JrShareEnterInfo {

	private String content;

	private String picPath;

	private long userId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
