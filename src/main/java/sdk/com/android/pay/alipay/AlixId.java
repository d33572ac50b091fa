/*
 * Holds integer message ids, one for a pay request and one for an install check.
 */
package sdk.com.android.pay.alipay;

final public class AlixId {

	public final static int BASE_ID = 0x000;
	
	/**
	 * 支付
	 */
	public final static int RQF_PAY = 0x0001;

    /**
     * 安装检查
     */
    public final static int RQF_INSTALL_CHECK = 0x0002;
}
