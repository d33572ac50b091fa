/*
 * Service-style lifecycle methods for sub-services; JrCoreService creates them and forwards
 * onStartCommand to them.
 */
package sdk.com.android.service;

import android.content.Intent;
import android.os.IBinder;

public interface IJrService {
	
	public IBinder onBind(Intent intent);
	public void onCreate();
	public void onDestroy();
	public int onStartCommand(Intent intent, int flags, int startId);
	public void onStart(Intent intent, int startId);
	
}
