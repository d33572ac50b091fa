// Stand-in for the QQ Connect SDK's (com.tencent.tauth) open API: it holds the tokens TAuthView granted and answers
// openid() from them on its own thread, like the network call it stands in for.
package com.tencent.tauth;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TencentOpenAPI {

	// access token -> open id
	private static final Map<String, String> grants = new HashMap<String, String>();

	static synchronized String grant(String clientId) {
		String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		grants.put(token, UUID.nameUUIDFromBytes((clientId + ":" + token).getBytes()).toString()
				.replace("-", "").toUpperCase());
		return token;
	}

	public static void openid(final String accessToken, final Callback callback) {
		new Thread() {
			@Override
			public void run() {
				String openId;
				synchronized (TencentOpenAPI.class) {
					openId = grants.get(accessToken);
				}
				if (openId == null) {
					callback.onFail(100016, "access token is invalid");
				} else {
					callback.onSuccess(new OpenId(openId));
				}
			}
		}.start();
	}
}
