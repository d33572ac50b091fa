// Stand-in for the Tencent Weibo SDK's sign-in screen: signs the user in and finishes with result
// code 2 and the token, open id and open key.
package sdk.com.android.thirdSdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class QQWeiboAuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] auth = QQWeiboSdk.getInstance().signIn();
		Intent data = new Intent();
		data.putExtra("access_token", auth[0]);
		data.putExtra("openid", auth[1]);
		data.putExtra("openkey", Integer.toHexString(auth[0].hashCode()));
		setResult(2, data);
		finish();
	}
}
