// Stand-in for the Lorvoro sign-in plugin's login screen (outside code, loaded from the plugin APK by reflection):
// it records what the host hands to it.
package com.mmi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import dalvik.system.DexClassLoader;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends PluginActivity {

	public static LoginActivity current;

	public final List<Object> received = new ArrayList<Object>();
	public Bundle bundle;
	public Dialog dialog;

	public LoginActivity(Activity host, DexClassLoader loader) {
		this.host = host;
		current = this;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		received.add(event);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		received.add(ev);
		return true;
	}

	@Override
	public void startActivity(Intent intent) {
		received.add(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		received.add("onActivityResult " + requestCode + " " + resultCode);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		dialog = new Dialog(host);
		dialog.setTitle("dialog " + id);
		return dialog;
	}

	@Override
	protected void onPause() {
		received.add("onPause");
	}

	@Override
	protected void onResume() {
		received.add("onResume");
	}

	@Override
	protected void onUserLeaveHint() {
		received.add("onUserLeaveHint");
	}

	@Override
	protected void onDestroy() {
		received.add("onDestroy");
	}
}
