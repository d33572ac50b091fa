// Stand-in for the Alipay payment plugin glue (a billing service that is not served here): it keeps the
// order it is handed and answers unpaid.
package sdk.com.android.pay.alipay;

import android.app.Activity;

public class AlixPay {
	private static String lastOrderInfo;
	private static String lastPublicKey;

	private final String aliPublicKey;

	public AlixPay(Activity activity, String aliPublicKey) {
		this.aliPublicKey = aliPublicKey;
	}

	/** Keeps the order and answers false (unpaid). */
	public boolean pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		lastPublicKey = aliPublicKey;
		return false;
	}

	public static String getLastOrderInfo() {
		return lastOrderInfo;
	}

	public static String getLastPublicKey() {
		return lastPublicKey;
	}
}
