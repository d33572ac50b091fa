package sdk.com.android.chat.model;

/**
 * 表情：名称为"[名]"形式，图片取自文件路径，没有路径时取自资源
 */
public class ChatEmotion {
	private int resourceId;
	private String name;
	private String path;

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
