/*
 * Carries the order a game passes to JrPaySDK.launchPay. It holds user ids, the order id, product,
 * prices, pay mode, signature and zone, plus a prebuilt Alipay order string and public key.
 * thisToPayInfo copies the order fields into a PayInfo for the payment screens. orderInfoStr and
 * aliPublicKey are instead read directly by PayHomeActivity for the direct Alipay path. A zero
 * totalPrice together with payMode 1 sends the user to the amount screen instead of paying at
 * once.
 */
package sdk.com.android.pay.listener;

import edu.weltedor.cap.pay.bto.PayInfo;

public class JrOrderInfo {

    // ============订单信息=========================
    /**
     * 应用方用户ID
     */
    private String appUserId;
    /**
     * 用户的第三方服务器ID
     */
    private String thirdUserId;
    /**
     * 用户SessionNo
     */
    private String thirdUserToken;
    /**
     * 应用方的订单号
     */
    private String appOrderId;
    /**
     * 支付中心产品id
     */
    private int productId = -1;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 单个商品的价格
     */
    private int unitPrice;
    /**
     * 购买商品的数量
     */
    private int productCount;
    /**
     * 总金额
     */
    private int totalPrice;
    /**
     * 支付类型
     */
    private int payMode;
    /**
     * 接入订单数据签名
     */
    private String sign;
    /**
     * 产品描述
     */
    private String productDesc;
    /**
     * 游戏区服ID
     */
    private int zoneId;
    /**
     * 生成阿里支付信息字符串
     */
    private String orderInfoStr;
    /**
     * 阿里付公钥
     */
    private String aliPublicKey;

    /**
     * Leaves productId at -1 and the other numeric fields at 0 until setters run.
     */
    public JrOrderInfo() {
        super();
    }

    /**
     * zoneId, orderInfoStr and aliPublicKey are not arguments here. They are set only through
     * their setters, and zoneId otherwise stays 0.
     */
    public JrOrderInfo(String appUserId, String thirdUserId, String thirdUserToken, String appOrderId,
                       int productId, String productName, int unitPrice, int productCount, int totalPrice,
                       int payMode, String sign, String productDesc) {
        super();
        this.appUserId = appUserId;
        this.thirdUserId = thirdUserId;
        this.thirdUserToken = thirdUserToken;
        this.appOrderId = appOrderId;
        this.productId = productId;
        this.productName = productName;
        this.unitPrice = unitPrice;
        this.productCount = productCount;
        this.totalPrice = totalPrice;
        this.payMode = payMode;
        this.sign = sign;
        this.productDesc = productDesc;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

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

    public String getAppOrderId() {
        return appOrderId;
    }

    public void setAppOrderId(String appOrderId) {
        this.appOrderId = appOrderId;
    }

    public int getProductId() {
        return productId;
    }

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

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    /**
     * PayHomeActivity reads a zero here as no fixed total, both for its tip text and for choosing
     * the amount screen.
     */
    public int getTotalPrice() {
        return totalPrice;
    }

    /**
     * PayRateActivity does not write back here; it sets the amount on its own PayInfo copy.
     */
    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Value 1 together with a zero total makes PayHomeActivity open the amount screen; this value
     * becomes PayInfo's payType.
     */
    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * Copied into PayInfo by thisToPayInfo, and left at 0 unless its setter is called.
     */
    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Passed unchanged to AlixPay.pay on the direct payment path.
     */
    public String getOrderInfoStr() {
        return orderInfoStr;
    }

    public void setOrderInfoStr(String orderInfoStr) {
        this.orderInfoStr = orderInfoStr;
    }

    /**
     * Given to the AlixPay constructor on the direct payment path.
     */
    public String getAliPublicKey() {
        return aliPublicKey;
    }

    public void setAliPublicKey(String aliPublicKey) {
        this.aliPublicKey = aliPublicKey;
    }

    /**
     * 将接入订单实例对象转变为支付详情对象
     *
     * @param payInfo 支付详情对象，为null时新建
     * @return 填充后的支付详情对象
     */
    public PayInfo thisToPayInfo(PayInfo payInfo) {
        // A null argument gets a new PayInfo. A given one is filled in place and returned, so
        // calling again overwrites the same fields.
        if (payInfo == null) {
            payInfo = new PayInfo();
        }
        // orderInfoStr and aliPublicKey are not copied into PayInfo.
        payInfo.setAppUserId(appUserId);
        payInfo.setThirdUserId(thirdUserId);
        payInfo.setThirdUserToken(thirdUserToken);
        payInfo.setAppOrderId(appOrderId);
        payInfo.setProductId(productId);
        payInfo.setUnitPrice(unitPrice);
        payInfo.setSign(sign);
        // Names differ between the classes here: productCount becomes productQuantity, and payMode
        // becomes payType.
        payInfo.setProductQuantity(productCount);
        payInfo.setPayType(payMode);
        payInfo.setProductName(productName);
        payInfo.setProductDesc(productDesc);
        payInfo.setTotalPrice(totalPrice);
        payInfo.setZoneId(zoneId);
        return payInfo;
    }
}
