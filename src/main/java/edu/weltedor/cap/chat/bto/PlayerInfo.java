package edu.weltedor.cap.chat.bto;

import edu.weltedor.cap.common.ReservedParameter;
import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

import java.util.ArrayList;

/**
 * The sender of a chat message. Extra values such as "vip" travel in reservedList, which
 * starts empty.
 */
public class PlayerInfo implements ByteBean {

	@ByteField(index = 0, bytes = 4, description = "用户id")
	private long userId;

	@ByteField(index = 1, description = "昵称")
	private String nickName;

	@ByteField(index = 2, bytes = 2, description = "等级")
	private int level;

	@ByteField(index = 3, bytes = 1, description = "性别")
	private int gender;

	@ByteField(index = 4, bytes = 1, description = "1:禁言, 0:不禁言")
	private int blocked;

	@ByteField(index = 5, bytes = 2, description = "分区id")
	private int zoneId;

	@ByteField(index = 6)
	private ArrayList<ReservedParameter> reservedList = new ArrayList<ReservedParameter>();

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getBlocked() {
		return blocked;
	}

	public void setBlocked(int blocked) {
		this.blocked = blocked;
	}

	public int getZoneId() {
		return zoneId;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public ArrayList<ReservedParameter> getReservedList() {
		return reservedList;
	}

	public void setReservedList(ArrayList<ReservedParameter> reservedList) {
		this.reservedList = reservedList;
	}
}
