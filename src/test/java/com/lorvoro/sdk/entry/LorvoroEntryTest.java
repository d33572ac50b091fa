package com.lorvoro.sdk.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mmi.ui.LoginActivity;
import com.mmi.ui.LorvoRo;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LorvoroEntryTest {

	private Application app;
	private LorvoroSDK sdk;
	private String apkPath;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sdk = LorvoroSDK.getInstance();
		sdk.initialized = false;
		sdk.progressDialog = null;
		LorvoroSDK.globalDexClassLoader = null;
		LorvoroSDK.unReadCount = 0;
		apkPath = app.getFilesDir() + "/lorvoro.apk";
	}

	@Test
	public void entryActivityWaitsForInitThenLoadsPlugin() {
		ActivityController<LorvoroEntryActivity> controller = Robolectric.buildActivity(LorvoroEntryActivity.class).setup();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在初始化Qplus...", shadowOf(dialog).getMessage().toString());
		assertTrue(dialog.isShowing());

		sdk.init(app, apkPath, new Bundle());
		assertFalse(dialog.isShowing());
		controller.newIntent(shadowOf(app).getNextStartedActivity());
		assertSame(controller.get(), LoginActivity.current.host);
		assertEquals(sdk.getUuid(), LoginActivity.current.bundle.getString("LORVORO_SDK_UUID"));
		controller.pause().stop().destroy();
	}

	@Test
	public void entryActivityHostsPlugin() {
		Bundle init = new Bundle();
		init.putString("LORVORO_APPLICATION_REGID", "reg-7");
		sdk.init(app, apkPath, init);
		new LorvoroButton(app).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		ActivityController<LorvoroEntryActivity> controller = Robolectric.buildActivity(LorvoroEntryActivity.class, intent).setup();
		LorvoroEntryActivity host = controller.get();

		LoginActivity plugin = LoginActivity.current;
		assertSame(host, plugin.host);
		assertTrue(plugin.bundle.getBoolean("KEY_START_AS_PLUGIN"));
		assertEquals("reg-7", plugin.bundle.getString("LORVORO_APPLICATION_REGID"));
		assertEquals(sdk.getUuid(), plugin.bundle.getString("LORVORO_SDK_UUID"));
		assertEquals(apkPath, plugin.bundle.getString("dexpath"));
		assertEquals(sdk.getVersion(), host.getIntent().getBundleExtra("LORVORO_SDK_INIT_PARAME").getString("LORVORO_SDK_VERSION"));

		plugin.received.clear();
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		host.dispatchKeyEvent(key);
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
		host.dispatchTouchEvent(touch);
		host.onActivityResult(7, Activity.RESULT_OK, null);
		host.showDialog(3);
		assertSame(plugin.dialog, ShadowDialog.getLatestDialog());
		controller.userLeaving().pause().resume();
		host.finish();
		controller.pause().stop().destroy();

		assertEquals(Arrays.asList(key, touch, "onActivityResult 7 -1", "onUserLeaveHint", "onPause", "onResume", "onPause",
				"onDestroy"), plugin.received);
		assertEquals(R.anim.mmiqplus_push_down_out, shadowOf(host).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void serviceForwardsToPlugin() {
		sdk.init(app, apkPath, null);
		LorvoRo.ServiceProxy proxy = LorvoRo.getInstance().getServiceProxy();
		proxy.received.clear();
		Intent intent = new Intent(app, LorvoroService.class);
		Robolectric.buildService(LorvoroService.class, intent).create().startCommand(0, 5).bind().destroy();

		assertEquals(Arrays.asList("onCreate", "onStartCommand 5", intent, "onDestroy"), proxy.received);
	}

	@Test
	public void buttonDragsWithinScreenShowsBadgeAndOpensEntry() {
		sdk.init(app, apkPath, null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LorvoroButton button = new LorvoroButton(activity);
		FrameLayout root = new FrameLayout(activity);
		root.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		activity.setContentView(root);
		shadowOf(Looper.getMainLooper()).idle();

		TextView badge = (TextView) button.getChildAt(0);
		assertEquals(View.GONE, badge.getVisibility());
		sdk.setUnReadMsgCount(1, 3);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
		sdk.setUnReadMsgCount(1, 0);
		assertEquals(View.GONE, badge.getVisibility());

		DisplayMetrics dm = button.getResources().getDisplayMetrics();
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		touch(button, MotionEvent.ACTION_MOVE, 5000, 5000);
		assertEquals(dm.widthPixels, button.getRight());
		assertEquals(dm.heightPixels, button.getBottom());
		touch(button, MotionEvent.ACTION_MOVE, -5000, -5000);
		assertEquals(0, button.getLeft());
		assertEquals(0, button.getTop());
		touch(button, MotionEvent.ACTION_UP, -5000, -5000);
		button.performClick();
		assertNull(shadowOf(app).getNextStartedActivity());

		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		touch(button, MotionEvent.ACTION_UP, 10, 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LorvoroEntryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
