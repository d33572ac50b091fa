// Stand-in for the Tencent Weibo SDK wrapper (sign-in and share service of an outside maker):
// authorises through its sign-in screen, which answers result code 2 with the token, open id and
// open key; answers the nick name; accepts shares.
package sdk.com.android.thirdSdk;

import android.app.Activity;
import android.content.Intent;

import sdk.com.android.thirdSdk.listener.IThirdSdkListener;

public class QQWeiboSdk extends ThirdPlatform {

	private static QQWeiboSdk instance;

	private volatile String openKey;

	private QQWeiboSdk() {
		super("腾讯微博用户", "37");
	}

	public static synchronized QQWeiboSdk getInstance() {
		if (instance == null) {
			instance = new QQWeiboSdk();
		}
		return instance;
	}

	public void authorize(Activity act, int requestCode) {
		act.startActivityForResult(new Intent(act, QQWeiboAuthActivity.class), requestCode);
	}

	public void putAuthData(Intent data) {
		init(data.getStringExtra("access_token"), data.getStringExtra("openid"));
		openKey = data.getStringExtra("openkey");
	}

	public void getUserInfo(IThirdSdkListener l) {
		userInfo(l);
	}

	public void share2weibo(String content, String picPath, IThirdSdkListener l) {
		share(content, picPath, l);
	}

	public String getToken() {
		return token;
	}

	public String getOpenId() {
		return openId;
	}

	public String getOpenKey() {
		return openKey;
	}
}
