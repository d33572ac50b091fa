package sdk.com.android.chat.listener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import edu.weltedor.cap.chat.bto.PlayerInfo;
import edu.weltedor.cap.common.ReservedParameter;

import sdk.com.android.chat.model.ChatPlayerInfo;
import sdk.com.android.chat.util.ChatConstants;

/**
 * 进入聊天室的参数。游戏设置前七项；昵称、玩家信息、语音开关、VIP和禁言从playInfoStr
 * (以ChatConstants.CHAT_ENTER_ROOM_KEY_*为键的JSON对象)解析，禁言和身份再由进入聊天室的回复更新。
 */
public class JrChatEnterInfo {
	private long userId;
	private String appToken;
	private int channelGroupId;
	private String signature;
	private String playInfoStr;
	private String chatHost;
	private int chatPort;

	/** 1 禁言 */
	private int blocked;
	/** 1 管理员 */
	private int identify;
	/** 0 关闭语音 */
	private int speechSwitch;
	private PlayerInfo playerInfo = new PlayerInfo();

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public int getChannelGroupId() {
		return channelGroupId;
	}

	public void setChannelGroupId(int channelGroupId) {
		this.channelGroupId = channelGroupId;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getPlayInfoStr() {
		return playInfoStr;
	}

	/**
	 * 解析玩家信息；无法解析时玩家信息保持为空（昵称为""）。
	 */
	public void setPlayInfoStr(String playInfoStr) {
		this.playInfoStr = playInfoStr;
		playerInfo = new PlayerInfo();
		playerInfo.setNickName("");
		try {
			JSONObject json = new JSONObject(playInfoStr);
			playerInfo.setNickName(json.optString(ChatConstants.CHAT_ENTER_ROOM_KEY_NICKNAME));
			playerInfo.setUserId(json.optLong(ChatConstants.CHAT_ENTER_ROOM_KEY_USER_ID, userId));
			playerInfo.setLevel(json.optInt(ChatConstants.CHAT_ENTER_ROOM_KEY_LEVEL));
			playerInfo.setGender(json.optInt(ChatConstants.CHAT_ENTER_ROOM_KEY_GENDER));
			playerInfo.setZoneId(json.optInt(ChatConstants.CHAT_ENTER_ROOM_KEY_ZONE_ID));
			blocked = json.optInt(ChatConstants.CHAT_ENTER_ROOM_KEY_BLOCK);
			playerInfo.setBlocked(blocked);
			speechSwitch = json.optInt(ChatConstants.CHAT_ENTER_ROOM_KEY_SPEECH_SWITCH);
			addReserved("vip", json.optString(ChatConstants.CHAT_ENTER_ROOM_KEY_VIP_LEVEL, "0"));
			JSONObject reserved = json.optJSONObject(ChatConstants.CHAT_ENTER_ROOM_KEY_RESERVED_PARAMS);
			if (reserved != null) {
				Iterator<String> keys = reserved.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					addReserved(key, reserved.getString(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void addReserved(String key, String value) {
		ReservedParameter p = new ReservedParameter();
		p.setKey(key);
		p.setValue(value);
		playerInfo.getReservedList().add(p);
	}

	public String getChatHost() {
		return chatHost;
	}

	public void setChatHost(String chatHost) {
		this.chatHost = chatHost;
	}

	public int getChatPort() {
		return chatPort;
	}

	public void setChatPort(int chatPort) {
		this.chatPort = chatPort;
	}

	public int getBlocked() {
		return blocked;
	}

	public void setBlocked(int blocked) {
		this.blocked = blocked;
	}

	public int getIdentify() {
		return identify;
	}

	public void setIdentify(int identify) {
		this.identify = identify;
	}

	public int getSpeechSwitch() {
		return speechSwitch;
	}

	public String getNickName() {
		return playerInfo.getNickName();
	}

	public PlayerInfo getPlayerInfo() {
		return playerInfo;
	}

	public ChatPlayerInfo getChatPlayerInfo() {
		return ChatPlayerInfo.playerInfoToThis(playerInfo);
	}
}
