// Stand-in for the QQ Connect SDK wrapper (sign-in and share service of an outside maker):
// authorises at once and sends the result as a broadcast to the receivers registered by the
// screens; answers the nick name; accepts shares.
package sdk.com.android.thirdSdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

import sdk.com.android.thirdSdk.listener.IThirdSdkListener;

public class QQConnectSdk extends ThirdPlatform {

	private static final String ACTION_AUTH = "sdk.com.android.thirdSdk.QQConnectSdk.AUTH";

	private static QQConnectSdk instance;

	private final Map<Activity, BroadcastReceiver> receivers = new HashMap<Activity, BroadcastReceiver>();

	private QQConnectSdk() {
		super("QQ用户", "100014");
	}

	public static synchronized QQConnectSdk getInstance() {
		if (instance == null) {
			instance = new QQConnectSdk();
		}
		return instance;
	}

	public void registerIntentReceivers(Activity act, final IThirdSdkListener l) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				init(intent.getStringExtra("access_token"), intent.getStringExtra("openid"));
				l.onSuccess(null);
			}
		};
		receivers.put(act, receiver);
		act.registerReceiver(receiver, new IntentFilter(ACTION_AUTH));
	}

	public void unregisterIntentReceivers(Activity act) {
		BroadcastReceiver receiver = receivers.remove(act);
		if (receiver != null) {
			act.unregisterReceiver(receiver);
		}
	}

	public void authorize(Activity act, String scope) {
		String[] auth = signIn();
		act.sendBroadcast(new Intent(ACTION_AUTH).putExtra("access_token", auth[0])
				.putExtra("openid", auth[1]));
	}

	public void getUserData(IThirdSdkListener l) {
		userInfo(l);
	}

	public void addShare(String title, String url, String comment, String summary, String images,
			String type, String playurl, IThirdSdkListener l) {
		share(comment, images, l);
	}

	public String getmAccessToken() {
		return token;
	}

	public String getmOpenId() {
		return openId;
	}
}
