// Stand-in for the account side of the outside sign-in and share services (Sina Weibo, Tencent
// Weibo, QQ Connect) behind the three SDK stand-ins: the accounts it signed in, the current one,
// and the shares it accepted. Not the makers' code.
package sdk.com.android.thirdSdk;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.com.android.thirdSdk.listener.IThirdSdkListener;

abstract class ThirdPlatform {

	/** token -> {openId, nickName} of every account this platform signed in */
	private final Map<String, String[]> accounts = new ConcurrentHashMap<String, String[]>();

	private final String nickPrefix;

	/** the error this platform answers for a token it does not hold (expired) */
	private final String expiredCode;

	protected volatile String token;
	protected volatile String openId;
	protected volatile String nickName;

	/** {content, picPath} of every share accepted, in order */
	public final List<String[]> shares = new CopyOnWriteArrayList<String[]>();

	ThirdPlatform(String nickPrefix, String expiredCode) {
		this.nickPrefix = nickPrefix;
		this.expiredCode = expiredCode;
	}

	/** Signs a user in: a new account with a token and open id of this platform's making. */
	String[] signIn() {
		String newToken = UUID.randomUUID().toString().replace("-", "");
		String newOpenId = String.valueOf(10000 + accounts.size());
		accounts.put(newToken, new String[] { newOpenId, nickPrefix + newOpenId });
		return new String[] { newToken, newOpenId };
	}

	public void init(String token, String openId) {
		this.token = token;
		this.openId = openId;
	}

	public String getNickName() {
		return nickName;
	}

	/** The current account, or null after answering the listener that the token has expired. */
	private String[] account(IThirdSdkListener l) {
		String[] account = token == null ? null : accounts.get(token);
		if (account == null || !account[0].equals(openId)) {
			l.onFail(Integer.parseInt(expiredCode), expiredCode);
			return null;
		}
		return account;
	}

	void userInfo(IThirdSdkListener l) {
		String[] account = account(l);
		if (account != null) {
			nickName = account[1];
			l.onSuccess(nickName);
		}
	}

	void share(String content, String picPath, IThirdSdkListener l) {
		if (account(l) != null) {
			shares.add(new String[] { content, picPath });
			l.onSuccess(null);
		}
	}
}
