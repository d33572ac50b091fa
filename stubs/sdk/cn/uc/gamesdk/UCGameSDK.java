// Stand-in for the UC game SDK (the UC platform's sign-in and billing service, outside code; nothing is served).
// Its windows are not shown: the player's part is played by what a test sets with reset(signsIn, pays). By default the
// player signs in (a session id of this SDK's making, then "login window closed") and closes the pay window unpaid.
package cn.uc.gamesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UCGameSDK {

	private static final int CODE_OK = 0;
	private static final int CODE_NO_INIT = -10;
	private static final int CODE_LOGIN_EXIT = -600;
	private static final int CODE_PAY_EXIT = -500;

	private static UCGameSDK sdk = new UCGameSDK(true, false);

	private final boolean playerSignsIn;
	private final boolean playerPays;
	private final List<PaymentInfo> payments = new ArrayList<PaymentInfo>();
	private GameParamInfo gameParamInfo;
	private String sid;

	private UCGameSDK(boolean playerSignsIn, boolean playerPays) {
		this.playerSignsIn = playerSignsIn;
		this.playerPays = playerPays;
	}

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	/** Starts a fresh SDK whose player signs in or closes the login window, and pays or closes the pay window unpaid. */
	public static void reset(boolean playerSignsIn, boolean playerPays) {
		sdk = new UCGameSDK(playerSignsIn, playerPays);
	}

	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		checkListener(listener);
		gameParamInfo = info;
		answer(listener, CODE_OK, "init ok");
	}

	public void login(Context context, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		checkListener(listener);
		if (gameParamInfo == null) {
			answer(listener, CODE_NO_INIT, "not init");
			return;
		}
		if (playerSignsIn) {
			sid = gameParamInfo.getGameId() + "-" + UUID.randomUUID().toString().replace("-", "");
			answer(listener, CODE_OK, sid);
		}
		answer(listener, CODE_LOGIN_EXIT, "login window closed");
	}

	public String getSid() {
		return sid;
	}

	public void enterUserCenter(Context context, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		checkListener(listener);
		if (gameParamInfo == null) {
			answer(listener, CODE_NO_INIT, "not init");
			return;
		}
		answer(listener, CODE_OK, "user center closed");
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		checkListener(listener);
		if (gameParamInfo == null) {
			answer(listener, CODE_NO_INIT, null);
			return;
		}
		payments.add(info);
		if (playerPays) {
			answer(listener, CODE_OK, new OrderInfo());
		}
		answer(listener, CODE_PAY_EXIT, null);
	}

	/** The payments handed to pay(), oldest first. */
	public List<PaymentInfo> getPayments() {
		return payments;
	}

	private static void checkListener(Object listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}

	// The SDK's windows answer later, on the main thread.
	private <T> void answer(final UCCallbackListener<T> listener, final int code, final T data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.callback(code, data);
			}
		});
	}
}
