package sdk.com.android.chat.model;

/**
 * 魔法表情：另有一张用于聊天内容中显示的图片
 */
public class ChatMagicEmotion extends ChatEmotion {
	private int disResourceId;
	private String disPath;

	public int getDisResourceId() {
		return disResourceId;
	}

	public String getDisPath() {
		return disPath;
	}
}
