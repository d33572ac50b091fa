package sdk.com.android.chat.model;

import java.io.Serializable;

/**
 * 聊天对象账号（私聊标签、屏蔽列表）
 */
public class ChatAccount implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private boolean isShield;
	private boolean isFriend;

	public ChatAccount() {
	}

	public ChatAccount(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShield(boolean isShield) {
		this.isShield = isShield;
	}

	public boolean isFriend() {
		return isFriend;
	}

	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}
}
