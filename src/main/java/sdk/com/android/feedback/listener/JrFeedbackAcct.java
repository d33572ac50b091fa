package sdk.com.android.feedback.listener;

/**
 * 反馈用户信息: 用户ID, 分区ID和已保存的联系方式
 */
public class JrFeedbackAcct {
	private long userId;
	private int zoneId;
	private String contact;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getZoneId() {
		return zoneId;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}
}
