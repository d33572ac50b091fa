// Stand-in for the base class of the Lorvoro sign-in plugin's screens (outside code, loaded from the plugin APK):
// the plugin screen runs inside the host activity that hands itself over here.
package com.mmi.ui;

import android.app.Activity;

public class PluginActivity extends Activity {

	public Activity host;

	private void setHostActivity(Activity host) {
		this.host = host;
	}
}
