// Stand-in for the Alipay payment plugin glue (a billing service that is not served here): it keeps the
// order it is handed and answers unpaid, unless a test has called answerPaid(true).
package sdk.com.android.pay.alipay;

import android.app.Activity;

public class AlixPay {
	private static boolean answerPaid = false;
	private static String lastOrderInfo;
	private static String lastPublicKey;
	private static boolean lastPaid;

	private final String aliPublicKey;

	public AlixPay(Activity activity, String aliPublicKey) {
		this.aliPublicKey = aliPublicKey;
	}

	/** Keeps the order and returns the answer: false (unpaid) unless a test said paid. */
	public boolean pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		lastPublicKey = aliPublicKey;
		lastPaid = answerPaid;
		return lastPaid;
	}

	/** Only a test calls this. */
	public static void answerPaid(boolean paid) {
		answerPaid = paid;
	}

	public static String getLastOrderInfo() {
		return lastOrderInfo;
	}

	public static String getLastPublicKey() {
		return lastPublicKey;
	}

	public static boolean isLastPaid() {
		return lastPaid;
	}
}
