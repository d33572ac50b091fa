/*
 * Hosts sub-services inside one Android Service. Each start intent names a service id; the
 * matching IJrService is created on first use, kept in serviceMap, and receives the intent, and
 * later intents with that id go to the same object. A sub-service asks to stop by sending message
 * 3 with its id in arg1 to mHandler, and the host stops itself once the map is empty.
 */
package sdk.com.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.HashMap;

import sdk.com.android.download.service.DownloadApkService;

public class JrCoreService extends Service {

	protected HashMap<Integer,IJrService> serviceMap = new HashMap<Integer,IJrService>(); 

	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 子服务请求停止
			case 3:
				serviceMap.remove(msg.arg1);
				if(allServicesStoped()){
					JrCoreService.this.stopSelf();
				}
				break;
				
			}
		}

	};
	
	private boolean allServicesStoped(){
		return serviceMap.isEmpty();
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent stops the host only if no sub-service is still registered.
		if(intent == null){
			if(allServicesStoped()){
				this.stopSelf();
			}
		}else{
			
			// A non-null intent is expected to carry extras holding this id.
			int serviceId = intent.getExtras().getInt("bundle_key_service_id");
			
			if(serviceMap.get(serviceId) == null){
				IJrService service = null;
				// Only id 1 is known; any other id creates nothing, so that intent is dropped.
				switch (serviceId) {
				// 下载服务
				case 1:
					service = new DownloadApkService(getApplicationContext(), mHandler);
					serviceMap.put(serviceId, service);
					break;
				default:
					break;
				}
				if(service!=null)
					service.onStartCommand(intent, flags, startId);
			}else{
				serviceMap.get(serviceId).onStartCommand(intent, flags, startId);
			}
		}
        return super.onStartCommand(intent, flags, startId);
    }

}
