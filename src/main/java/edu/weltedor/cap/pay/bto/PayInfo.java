/*
 * Holds one payment order as a ByteBean. Each ByteField annotation gives a field's position in the
 * binary encoding through its index, and integer fields also set their width in bytes. AliPayReq
 * carries it as its index 0 field. Values pass through plain getters and setters with no checks,
 * and toString prints every field by reflection.
 */
package edu.weltedor.cap.pay.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Indexes run from 0 to 17 with no gaps or repeats, so a new field given index 18 leaves every
 * existing index unchanged.
 */
public class PayInfo implements ByteBean {

	// 应用自己用户id标识符
	@ByteField(index = 0, description = "应用自己用户id标识符")
	private String appUserId;

	// 第三方用户id标识符
	@ByteField(index = 1, description = "第三方平台对接的用户id标识符")
	private String thirdUserId;
	
	//第三方用户token
	@ByteField(index = 2, description = "第三方用户token")
	private String thirdUserToken;

	// 应用订单号，应用必需保证呢个appOrderId+appId唯一
	@ByteField(index = 3, description = "应用的订单号，应用必需保证呢个appOrderId+appId唯一")
	private String appOrderId;
	
	//应用编号
	@ByteField(index = 4, description = "应用编号")
	private String appId;

	// 应用版本号
	@ByteField(index = 5, bytes = 2, description = "应用版本号")
	private int appVersion;

	// 应用版本号
	@ByteField(index = 6, description = "应用版本号")
	private String appVersionDetail;

	// 应用自己渠道
	@ByteField(index = 7, description = "应用自己渠道")
	private String channelId;

	// 商品id,没有商品id的时候默认是-1
	@ByteField(index = 8, bytes = 4, description = "没有商品id的时候默认是-1")
	private int productId;

	// 商品名称
	@ByteField(index = 9, description = "商品名称")
	private String productName;

	// 商品单价
	@ByteField(index = 10, bytes = 4, description = "商品单价")
	private int unitPrice;

	// 商品总价
	@ByteField(index = 11, bytes = 4, description = "商品总价")
	private int totalPrice;

	// 商品个数
	@ByteField(index = 12, bytes = 4, description = "商品个数")
	private int productQuantity;

	// 支付方式，本平台自有定义的支付方式
	@ByteField(index = 13, bytes = 2, description = "支付方式，本平台自有定义的支付方式")
	private int moneyType;
	
	// 支付方式，1：充值， 2：购买
	@ByteField(index = 14, bytes = 1, description = "1：充值， 2：购买")
	private int payType;

	// md5(appUserId+appOrderId+appId+totalPrice+moneyType+payType+appKey
	@ByteField(index = 15, description = "md5(appUserId+appOrderId+appId+totalPrice+moneyType+payType+appKey")
	private String sign;

	/**
	 * Like the other String fields, this one sets no bytes width, and unlike them it has no
	 * description. It is also absent from the sign formula noted on the sign field.
	 */
	@ByteField(index = 16)
	private String productDesc;

	//分区id标识符
	@ByteField(index = 17, bytes = 2, description = "分区id标识符")
	private int zoneId;
	
	/**
	 * None of these accessors checks range. The caller must keep each value within its declared
	 * width: two bytes for appVersion, moneyType and zoneId, one byte for payType, and four bytes
	 * for the prices, quantity and productId.
	 */
	public String getThirdUserId() {
		return thirdUserId;
	}

	public void setThirdUserId(String thirdUserId) {
		this.thirdUserId = thirdUserId;
	}
	
	
	public String getThirdUserToken() {
		return thirdUserToken;
	}

	public void setThirdUserToken(String thirdUserToken) {
		this.thirdUserToken = thirdUserToken;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppVersionDetail() {
		return appVersionDetail;
	}

	public void setAppVersionDetail(String appVersionDetail) {
		this.appVersionDetail = appVersionDetail;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getProductId() {
		return productId;
	}

	/**
	 * Accepts any int, and the -1 marker noted on the field fits its four bytes. A newly created
	 * PayInfo holds 0 here until this setter is called.
	 */
	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(int unitPrice) {
		this.unitPrice = unitPrice;
	}

	public int getTotalPrice() {
		return totalPrice;
	}

	/**
	 * Stored exactly as given, and nothing derives it from unitPrice and productQuantity. For 3
	 * items at 200 each, the caller must call setTotalPrice(600) itself.
	 */
	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getProductQuantity() {
		return productQuantity;
	}

	public void setProductQuantity(int productQuantity) {
		this.productQuantity = productQuantity;
	}

	public int getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(int moneyType) {
		this.moneyType = moneyType;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getAppUserId() {
		return appUserId;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public String getAppOrderId() {
		return appOrderId;
	}

	public void setAppOrderId(String appOrderId) {
		this.appOrderId = appOrderId;
	}

	public String getSign() {
		return sign;
	}

	/**
	 * Stored as given. This class never computes or verifies the hash described on the field, so
	 * the caller must build it from the listed fields in that order.
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public int getZoneId() {
		return zoneId;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	/**
	 * SHORT_PREFIX_STYLE prints the simple class name and then every field in brackets, as in
	 * PayInfo[appUserId=...,thirdUserToken=...,sign=...], so the token and sign appear in the
	 * output.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.SHORT_PREFIX_STYLE);
	}

}
