// Stand-in for the QQ Connect SDK's (com.tencent.tauth) sign-in screen: a plain sign-in service that at once grants
// the app named by "client_id" an access token and answers with the "com.tencent.auth.BROWSER" broadcast.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class TAuthView extends Activity {

	public static final String AUTH_BROADCAST = "com.tencent.auth.BROWSER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String clientId = getIntent().getStringExtra("client_id");
		Intent result = new Intent(AUTH_BROADCAST);
		if (TextUtils.isEmpty(clientId)) {
			result.putExtra("error", "client_id is missing");
		} else {
			result.putExtra("access_token", TencentOpenAPI.grant(clientId));
		}
		sendBroadcast(result);
		finish();
	}
}
