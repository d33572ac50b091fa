/*
 * Hosts up to four statistics tasks, picked by the stats_service_id extra of each start intent and
 * kept one per slot of mStatsService. A task reports it has finished by sending what 3 with its
 * slot in arg1, and the service stops itself once every slot is empty.
 */
package sdk.com.android.statistics.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import sdk.com.android.service.IJrService;
import sdk.com.android.statistics.app.service.StatsAppCheckService;
import sdk.com.android.statistics.app.service.StatsAppSubmitService;
import sdk.com.android.statistics.sale.service.StatsSaleCheckService;
import sdk.com.android.statistics.share.service.StatsShareSubmitService;
import sdk.com.android.util.Logger;

public class StatsService extends Service {
	public static final String TAG = "JrStatsService";
	/**
	 * Five slots so ids 1 to 4 index directly; slot 0 is never filled.
	 */
	private IJrService[] mStatsService = new IJrService[5];
	private int serviceId;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.e(TAG, "mHandler msg.what=" + msg.what);
			Logger.e(TAG, "mHandler msg.arg1=" + msg.arg1);
			switch (msg.what) {
			case 3:
				// a sub-service has finished; stop once none is left
				mStatsService[msg.arg1] = null;
				if (statsServiceIsNull()) {
					stopSelf();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Logger.i(TAG, "onDestroy isRunning=");

		super.onDestroy();
	}


	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.i(TAG, "onStartCommand");
		/*
		 * 1 = StatsSaleCheckService, 2 = StatsAppCheckService, 3 =
		 * StatsAppSubmitService, 4 = StatsShareSubmitService
		 */

		Logger.error(TAG, "intent=" + intent);
		// A null intent starts no task.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		} else {

			Logger.error(TAG, "intent.getExtras()=" + intent.getExtras());
			// A missing extra gives 0, which matches no case and starts nothing.
			serviceId = intent.getIntExtra("stats_service_id", 0);
			
			// A filled slot means that task is still running, so a repeated start for the same id
			// is ignored until it reports what 3.
			if (mStatsService[serviceId] == null) {
				switch (serviceId) {
				case 1:
					mStatsService[serviceId] = new StatsSaleCheckService(this,
							mHandler);
					break;
				case 2:
					mStatsService[serviceId] = new StatsAppCheckService(this,
							mHandler);
					break;
				case 3:
					mStatsService[serviceId] = new StatsAppSubmitService(this,
							mHandler);
					break;
				case 4:
					mStatsService[serviceId] = new StatsShareSubmitService(this,
							mHandler);
					break;
				default:
					break;
				}
				// Keeps the call off slot 0, which the switch leaves empty.
				if (serviceId >= 1 && serviceId <= 4) {
					mStatsService[serviceId].onStartCommand(intent, flags, startId);
				}
			}

			return super.onStartCommand(intent, flags, startId);
		}
	}

	private boolean statsServiceIsNull() {
		// True only when every slot is null, which is also the state of a fresh instance.
		for (IJrService mIJrService : mStatsService) {
			if (mIJrService != null) {
				return false;
			}
		}
		return true;
	}
}
