// Stand-in for the Lorvoro sign-in plugin's entry (outside code, loaded from the plugin APK by reflection): it hands
// out the plugin's service proxy, which records the lifecycle calls of the host service.
package com.mmi.ui;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class LorvoRo {

	private static LorvoRo instance = new LorvoRo();

	private final ServiceProxy serviceProxy = new ServiceProxy();

	public static LorvoRo getInstance() {
		return instance;
	}

	public ServiceProxy getServiceProxy() {
		return serviceProxy;
	}

	public static class ServiceProxy {

		public final List<Object> received = new ArrayList<Object>();

		public void onCreate() {
			received.add("onCreate");
		}

		public IBinder onBind(Intent intent) {
			received.add(intent);
			return new Binder();
		}

		public void onStartCommand(Intent intent, int flags, int startId) {
			received.add("onStartCommand " + startId);
		}

		public void onDestroy() {
			received.add("onDestroy");
		}
	}
}
