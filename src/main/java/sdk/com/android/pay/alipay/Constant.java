/*
 * Holds a fixed HTTPS server address constant, marked not to be changed.
 */
package sdk.com.android.pay.alipay;

public class Constant {

    // 通信地址，勿改
	public static final String server_url = "https://msp.alipay.com/x.htm";
}
