package com.lorvoro.sdk.entry;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Date;

public class BaseInfo {

	private String nickName = null;
	private int sex;
	private Bitmap headPic = null;
	private Date birth = null;

	private String extend = null;
	private Context context;

	public BaseInfo(String nickName, int sex, Bitmap headPic, Date birth,
			String extend) {
		this.nickName = nickName;
		this.sex = sex;
		this.headPic = headPic;
		this.birth = birth;
		this.extend = extend;
	}

	/**
	 * 两个bitmap是否代表同一个图：都为空或为同一个对象时返回true，
	 * 否则比较两者按JPEG压缩后的数据
	 */
	private static boolean isSameBitmap(Bitmap bi1, Bitmap bi2) {
		boolean flag = true;
		if ((bi1 != null || bi2 != null)
				&& (bi2 != null ? !bi2.equals(bi1) : bi1 == null || !bi1.equals(bi2))) {
			flag = false;
			try {
				BitmapCompressStream bos = new BitmapCompressStream();
				bi1.compress(Bitmap.CompressFormat.JPEG, 40, bos);
				BitmapCompressStream bos2 = new BitmapCompressStream();
				bi2.compress(Bitmap.CompressFormat.JPEG, 40, bos2);
				flag = bos.equals(bos2);
			} catch (Exception e) {
				flag = false;
			}
		}
		return flag;
	}

	@Override
	public boolean equals(Object obj) {

		if (obj == null || this.getClass() != obj.getClass())
			return false;

		boolean flag;
		BaseInfo other = (BaseInfo) obj;

		flag = nickName == null ? other.nickName == null : nickName
				.equals(other.nickName);
		flag &= sex == other.sex;
		flag &= (birth == null ? other.birth == null : birth.equals(other.birth));
		flag &= (extend == null ? other.extend == null : extend
				.equals(other.extend));
		flag &= (headPic == null ? other.headPic == null : isSameBitmap(
				headPic, other.headPic));
		return flag;
	}

	public Date getBirth() {
		return birth;
	}

	public String getExtend() {
		return extend;
	}

	public Bitmap getHeadPic() {
		return headPic;
	}

	public String getNickName() {
		return nickName;
	}

	public int getSex() {
		return sex;
	}

	public void setBirth(Date birth) {
		this.birth = birth;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setHeadPic(Bitmap headPic) {
		this.headPic = headPic;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	@Override
	public String toString() {
		return "BaseInfo [nickName=" + nickName + ", sex=" + sex + ", headPic="
				+ headPic + ", birth=" + birth + ", extend=" + extend + "]";
	}
}
