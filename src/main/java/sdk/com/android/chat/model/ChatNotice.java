package sdk.com.android.chat.model;

/**
 * 系统公告
 */
public class ChatNotice {
	private String content;

	public ChatNotice(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
