/*
 * A player record that extends PlayerInfo with a VIP level, a VIP flag and an identity number.
 * playerInfoToThis copies the base fields and takes the VIP level from the "vip" entry of the
 * reserved parameters.
 */
package sdk.com.android.chat.model;

import edu.weltedor.cap.chat.bto.PlayerInfo;
import edu.weltedor.cap.common.ReservedParameter;

/**
 * 聊天相关玩家信息
 * 
 */
public class ChatPlayerInfo extends PlayerInfo {
	private int vipLevel;
	private boolean isVip;
	private int identify;//玩家身份

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
		// The flag is kept in step only here: a level of 3 gives true, while 0 or a negative level
		// gives false.
		isVip = vipLevel > 0;
	}

	public boolean isVip() {
		return isVip;
	}

	public int getIdentify() {
		return identify;
	}

	public void setIdentify(int identify) {
		this.identify = identify;
	}

	/**
	 * 基类转化成子类.
	 */
	public static ChatPlayerInfo playerInfoToThis(PlayerInfo playerInfo) {
		ChatPlayerInfo info = new ChatPlayerInfo();
		if (playerInfo != null) {
			info.setBlocked(playerInfo.getBlocked());
			info.setGender(playerInfo.getGender());
			info.setLevel(playerInfo.getLevel());
			info.setNickName(playerInfo.getNickName());
			info.setUserId(playerInfo.getUserId());
			info.setZoneId(playerInfo.getZoneId());
			// With a null input, an info with default values is returned. Each "vip" entry is
			// parsed, so the last valid one wins; non-numeric text is printed and leaves the level
			// unchanged.
			for (ReservedParameter reserve : playerInfo.getReservedList()) {
				if (reserve.getKey().equals("vip")) {
					try {
						info.setVipLevel(Integer.parseInt(reserve.getValue()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return info;
	}
}
