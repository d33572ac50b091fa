package com.lorvoro.sdk.entry;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.lang.reflect.Method;

public class LorvoroService extends Service {

	private static Object proxy;

	public static String ACTION_LOGIN_FINISH = "command_finish_login";

	public static String EXTRA_RESULT = "extra_result";

	public static String ACTION_LOGIN = "command_login";
	public static String ACTION_CANCEL_LOGIN = "command_cancel_login";

	public Object getProxy() {
		return proxy;
	}

	@Override
	public IBinder onBind(Intent intent) {
		IBinder result = null;
		try {
			Method method = proxy.getClass().getMethod("onBind", Intent.class);
			method.setAccessible(true);
			result = (IBinder) method.invoke(proxy, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setForeground(true);
		try {

			Class pluginClass = LorvoroSDK.globalDexClassLoader.loadClass("com.mmi.ui.LorvoRo");
			Object entry = pluginClass.getDeclaredMethod("getInstance").invoke(null);
			proxy = pluginClass.getDeclaredMethod("getServiceProxy").invoke(entry);
			Method method = proxy.getClass().getDeclaredMethod("onCreate");
			method.setAccessible(true);
			method.invoke(proxy);
		} catch (Exception e) {
			SdkLogger.error("", e.getMessage() + "");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (proxy == null) {

				Class pluginClass = LorvoroSDK.globalDexClassLoader.loadClass("com.mmi.ui.LorvoRo");
				Object entry = pluginClass.getDeclaredMethod("getInstance").invoke(null);
				proxy = pluginClass.getDeclaredMethod("getServiceProxy").invoke(entry);

			}
			Method method = proxy.getClass().getDeclaredMethod("onDestroy");
			method.setAccessible(true);
			method.invoke(proxy);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		try {
			if (proxy == null) {

				Class pluginClass = LorvoroSDK.globalDexClassLoader.loadClass("com.mmi.ui.LorvoRo");
				Object entry = pluginClass.getDeclaredMethod("getInstance").invoke(null);
				proxy = pluginClass.getDeclaredMethod("getServiceProxy").invoke(entry);

			}
			Method method = proxy.getClass().getDeclaredMethod("onStartCommand", new Class[] { Intent.class, int.class, int.class });
			method.setAccessible(true);
			method.invoke(proxy, new Object[] { intent, flags, startId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void setProxy(Object proxy) {
		LorvoroService.proxy = proxy;
	}
}
