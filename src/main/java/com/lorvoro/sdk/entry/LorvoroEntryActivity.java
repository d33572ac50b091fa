package com.lorvoro.sdk.entry;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 宿主Activity，通过反射把生命周期和事件转发给插件中加载的界面
 */
public class LorvoroEntryActivity extends Activity {

	private static Activity instance = null;

	public static Activity getInstance() {
		return instance;
	}

	private static boolean activeFlag = false;

	public static boolean isActive() {
		return activeFlag;
	}

	private static Activity pluginActivity = null;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		try {
			if (pluginActivity != null) {
				result = pluginActivity.dispatchKeyEvent(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!result)
			return super.dispatchKeyEvent(event);
		return result;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			if (pluginActivity != null) {
				result = pluginActivity.dispatchTouchEvent(ev);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!result)
			return super.dispatchTouchEvent(ev);
		return result;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.mmiqplus_push_down_out);
	}

	private Class pluginClass;

	@SuppressWarnings("unchecked")
	public void launchLorvoRoUI(Bundle bundle, String uri) {

		try {
			Method method = null;
			if (LorvoroSDK.globalDexClassLoader != null) {
				if (pluginClass == null) {
					pluginClass = LorvoroSDK.globalDexClassLoader.loadClass("com.mmi.ui.LoginActivity");
				}
				if (pluginActivity == null) {
					Constructor constructor = pluginClass.getConstructor(Activity.class, DexClassLoader.class);
					pluginActivity = (Activity) constructor.newInstance(this, LorvoroSDK.globalDexClassLoader);
				}
				method = pluginClass.getSuperclass().getDeclaredMethod("setHostActivity", new Class[] { Activity.class });
				method.setAccessible(true);
				method.invoke(pluginActivity, new Object[] { this });
				method = pluginClass.getDeclaredMethod("onCreate", new Class[] { Bundle.class });
				method.setAccessible(true);
				method.invoke(pluginActivity, new Object[] { bundle });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Method method = pluginActivity.getClass().getDeclaredMethod("onActivityResult", new Class[] { int.class, int.class, Intent.class });
			method.setAccessible(true);
			method.invoke(pluginActivity, new Object[] { requestCode, resultCode, data });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		activeFlag = true;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		if (!LorvoroSDK.getInstance().initialized) {
			if (LorvoroSDK.getInstance().progressDialog == null) {
				LorvoroSDK.getInstance().progressDialog = new ProgressDialog(this);
				LorvoroSDK.getInstance().progressDialog.setCanceledOnTouchOutside(false);
				LorvoroSDK.getInstance().progressDialog.setMessage("正在初始化Qplus...");
				LorvoroSDK.getInstance().progressDialog.show();
			}
		} else {
			Intent i = getIntent();
			Bundle initOptions = LorvoroSDK.getInstance().getInitBundle();
			initOptions.putString("LORVORO_SDK_UUID", LorvoroSDK.getInstance().getUuid());
			initOptions.putString("LORVORO_SDK_VERSION", LorvoroSDK.getInstance().getVersion());
			i.putExtra("LORVORO_SDK_INIT_PARAME", initOptions);
			String regId = i.getStringExtra("LORVORO_APPLICATION_REGID");
			String adId = i.getStringExtra("LORVORO_ADVERTISEMENT_ID");
			String version = i.getStringExtra("LORVORO_SDK_VERSION");
			String uuid = i.getStringExtra("LORVORO_SDK_UUID");
			Bundle data = new Bundle();
			data.putBoolean("KEY_START_AS_PLUGIN", true);
			data.putString("LORVORO_APPLICATION_REGID", regId);
			data.putString("LORVORO_ADVERTISEMENT_ID", adId);
			data.putString("LORVORO_SDK_VERSION", LorvoroSDK.getInstance().getVersion());
			data.putString("LORVORO_SDK_UUID", uuid);
			data.putString("dexpath", LorvoroSDK.getInstance().getApkPath());
			data.putParcelable("data", LorvoroSDK.getInstance().getParcelableData());
			launchLorvoRoUI(data, LorvoroSDK.getInstance().getApkPath());
			SdkLogger.d("onCreate", "onCreate");
		}

	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		try {
			Method method = pluginActivity.getClass().getDeclaredMethod("onCreateDialog", int.class);
			method.setAccessible(true);
			dialog = (Dialog) method.invoke(pluginActivity, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LorvoroSDK.getInstance().exitLorvoRo();
		SdkLogger.d("222", "destroy");
		try {
			Method method = pluginActivity.getClass().getDeclaredMethod("onDestroy");
			method.setAccessible(true);
			method.invoke(pluginActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activeFlag = false;
		instance = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (!LorvoroSDK.getInstance().initialized) {
			if (LorvoroSDK.getInstance().progressDialog == null) {
				LorvoroSDK.getInstance().progressDialog = new ProgressDialog(this);
				LorvoroSDK.getInstance().progressDialog.setMessage("正在初始化Qplus...");
				LorvoroSDK.getInstance().progressDialog.show();
			}
		} else {
			if (intent == null) {
				intent = new Intent();
			}
			Bundle initOptions = LorvoroSDK.getInstance().getInitBundle();

			initOptions.putString("LORVORO_SDK_UUID", LorvoroSDK.getInstance().getUuid());
			initOptions.putString("LORVORO_SDK_VERSION", LorvoroSDK.getInstance().getVersion());

			intent.putExtra("LORVORO_SDK_INIT_PARAME", initOptions);

			String regId = intent.getStringExtra("LORVORO_APPLICATION_REGID");
			String adId = intent.getStringExtra("LORVORO_ADVERTISEMENT_ID");
			String version = intent.getStringExtra("LORVORO_SDK_VERSION");
			String uuid = intent.getStringExtra("LORVORO_SDK_UUID");
			Bundle data = new Bundle();
			data.putBoolean("KEY_START_AS_PLUGIN", true);
			data.putString("LORVORO_APPLICATION_REGID", regId);
			data.putString("LORVORO_ADVERTISEMENT_ID", adId);
			data.putString("LORVORO_SDK_VERSION", version);
			data.putString("LORVORO_SDK_UUID", uuid);
			data.putParcelable("data", LorvoroSDK.getInstance().getParcelableData());
			data.putString("dexpath", LorvoroSDK.getInstance().getApkPath());
			setIntent(intent);
			launchLorvoRoUI(data, LorvoroSDK.getInstance().getApkPath());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			Method method = pluginActivity.getClass().getDeclaredMethod("onPause");
			method.setAccessible(true);
			method.invoke(pluginActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activeFlag = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		activeFlag = true;
		SdkLogger.d("onResume", "onResume");
		try {
			Method method = pluginActivity.getClass().getDeclaredMethod("onResume");
			method.setAccessible(true);
			method.invoke(pluginActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		LorvoroSDK.getInstance().exitLorvoRo();
		try {
			Method method = pluginActivity.getClass().getDeclaredMethod("onUserLeaveHint");
			method.setAccessible(true);
			method.invoke(pluginActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activeFlag = false;
	}

	protected void returnToPreviousView() {
		if (pluginActivity != null) {
			try {
				Method method = pluginActivity.getClass().getDeclaredMethod("returnToPreviousView");
				method.setAccessible(true);
				method.invoke(pluginActivity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void startActivity(Intent intent) {
		if (pluginActivity != null) {
			try {
				pluginActivity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			super.startActivity(intent);
		}
	}

}
