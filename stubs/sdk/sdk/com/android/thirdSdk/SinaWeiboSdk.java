// Stand-in for the Sina Weibo SDK wrapper (sign-in and share service of an outside maker):
// authorises at once, answers the account's token, open id and nick name, accepts shares.
package sdk.com.android.thirdSdk;

import android.app.Activity;

import sdk.com.android.thirdSdk.listener.IThirdSdkListener;

public class SinaWeiboSdk extends ThirdPlatform {

	private static SinaWeiboSdk instance;

	private SinaWeiboSdk() {
		super("微博用户", "40111");
	}

	public static synchronized SinaWeiboSdk getInstance() {
		if (instance == null) {
			instance = new SinaWeiboSdk();
		}
		return instance;
	}

	public void authorize(Activity act, IThirdSdkListener l) {
		String[] auth = signIn();
		init(auth[0], auth[1]);
		l.onSuccess(null);
	}

	public void getUserInfo(Activity act, IThirdSdkListener l) {
		userInfo(l);
	}

	public void share2weibo(Activity act, String content, String picPath, String lat, String lon,
			IThirdSdkListener l) {
		share(content, picPath, l);
	}

	public String getToken() {
		return token;
	}

	public String getOpenId() {
		return openId;
	}
}
