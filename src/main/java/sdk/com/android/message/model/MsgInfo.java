package sdk.com.android.message.model;

/**
 * 一条好友消息记录(本地数据库 message_content_table 的一行)。sending 和 sendSuccess 只在内存中,
 * 不存数据库,所以从数据库读出的自己的消息按已发送成功显示。
 */
public class MsgInfo {
	private int userId;
	private int buddyUserId;
	private int zoneId;
	private String time;
	/** 0 自己, 1 好友 */
	private int from;
	/** 0 文本, 1 语音, 2 魔法图片 */
	private int type;
	/** 文本内容, 语音消息为语音地址 */
	private String text;
	/** 语音时长(毫秒) */
	private int duration;
	private byte[] voice;
	private int magicImageId;
	private boolean sending = false;
	private boolean sendSuccess = true;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getBuddyUserId() {
		return buddyUserId;
	}

	public void setBuddyUserId(int buddyUserId) {
		this.buddyUserId = buddyUserId;
	}

	public int getZoneId() {
		return zoneId;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public byte[] getVoice() {
		return voice;
	}

	public void setVoice(byte[] voice) {
		this.voice = voice;
	}

	public int getMagicImageId() {
		return magicImageId;
	}

	public void setMagicImageId(int magicImageId) {
		this.magicImageId = magicImageId;
	}

	public boolean isSending() {
		return sending;
	}

	public void setSending(boolean sending) {
		this.sending = sending;
	}

	public boolean isSendSuccess() {
		return sendSuccess;
	}

	public void setSendSuccess(boolean sendSuccess) {
		this.sendSuccess = sendSuccess;
	}

	@Override
	public String toString() {
		return "MsgInfo [userId=" + userId + ", buddyUserId=" + buddyUserId + ", zoneId=" + zoneId + ", time=" + time
				+ ", from=" + from + ", type=" + type + ", text=" + text + ", duration=" + duration + ", sending="
				+ sending + ", sendSuccess=" + sendSuccess + "]";
	}
}
