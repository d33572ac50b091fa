package edu.weltedor.cap.download.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * Terminal details sent with most requests. PhoneInfoUtils fills it from the device.
 */
public class TerminalInfo implements ByteBean {

	@ByteField(index = 0, description = "手机厂商")
	private String hsman;

	@ByteField(index = 1, description = "手机型号")
	private String hstype;

	@ByteField(index = 2, description = "系统版本")
	private String osVer;

	@ByteField(index = 3, bytes = 2, description = "屏幕宽")
	private int screenWidth;

	@ByteField(index = 4, bytes = 2, description = "屏幕高")
	private int screenHeight;

	@ByteField(index = 5, description = "内存大小")
	private int ramSize;

	@ByteField(index = 6)
	private String imsi;

	@ByteField(index = 7)
	private String imei;

	@ByteField(index = 8, description = "短信中心")
	private String smsCenter;

	@ByteField(index = 9, description = "基站位置区码")
	private int lac;

	@ByteField(index = 10)
	private String ip;

	@ByteField(index = 11, description = "应用编号")
	private String appId;

	@ByteField(index = 12, description = "渠道号")
	private String channelId;

	@ByteField(index = 13, description = "运营商")
	private String providersName;

	@ByteField(index = 14)
	private String cpuType;

	public String getHsman() {
		return hsman;
	}

	public void setHsman(String hsman) {
		this.hsman = hsman;
	}

	public String getHstype() {
		return hstype;
	}

	public void setHstype(String hstype) {
		this.hstype = hstype;
	}

	public String getOsVer() {
		return osVer;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getRamSize() {
		return ramSize;
	}

	public void setRamSize(int ramSize) {
		this.ramSize = ramSize;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getSmsCenter() {
		return smsCenter;
	}

	public void setSmsCenter(String smsCenter) {
		this.smsCenter = smsCenter;
	}

	public int getLac() {
		return lac;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getProvidersName() {
		return providersName;
	}

	public void setProvidersName(String providersName) {
		this.providersName = providersName;
	}

	public String getCpuType() {
		return cpuType;
	}

	public void setCpuType(String cpuType) {
		this.cpuType = cpuType;
	}
}
