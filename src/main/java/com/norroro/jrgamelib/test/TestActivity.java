/*
 * Test screen that shows the app's version code in a toast when created, then starts the APK
 * patch-and-install flow through UpdateUtil.update. A failure to read package info is only logged,
 * and the update runs anyway.
 */
package com.norroro.jrgamelib.test;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.norroro.jrgamelib.Platform.UpdateUtil;

public class TestActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// check revision number
		try {

			PackageManager pm = this.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(this.getPackageName(), 0);
			Toast.makeText(this, "version code = " + pinfo.versionCode,
					Toast.LENGTH_LONG).show();

		} catch (Exception e) {
			Log.d("PlatformFunction.getPackageVersionCode",
					e.getLocalizedMessage());
		}

		UpdateUtil.update(this);

	}

}
