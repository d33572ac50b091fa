package sdk.com.android.statistics.app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import edu.weltedor.cap.statistics.app.bto.AppStats;
import edu.weltedor.cap.statistics.app.bto.xip.GetAppLogResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import sdk.com.android.net.NetworkFactoty;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.exception.NetworkException;
import sdk.com.android.service.IJrService;
import sdk.com.android.statistics.app.data.AppStatsDBUtils;
import sdk.com.android.statistics.app.util.StatsAppUtils;
import sdk.com.android.statistics.util.Session;
import sdk.com.android.statistics.util.StatsUtils;
import sdk.com.android.util.Logger;

/**
 * On each start, checks whether the host app is alive and adds to its stored run time. Once the
 * app is gone, it closes the record and uploads the valid stats.
 */
public class StatsAppCheckService implements IJrService {

	private Context mContext;

	private Handler serviceHandler;

	public StatsAppCheckService() {
	};

	public StatsAppCheckService(Context ctx, Handler serviceHandler) {
		this.mContext = ctx;
		this.serviceHandler = serviceHandler;
	}

	/**
	 * Cleared by onDestroy and set again by onStartCommand. A thread that runs while it is false
	 * only stops the service.
	 */
	private boolean isRunning = true;

	public static final String TAG = "CheckAppStatsService";

	private NetworkService mNetworkService = null;
	private CheckAppStatsThread mCheckAppStatsThread = null;
	private ArrayList<AppStats> appStatsList = null;

	/**
	 * 创捷线程，检测应用是否存活
	 */
	class CheckAppStatsThread extends Thread {
		private StatsUtils mStatUtils = null;
		private StatsAppUtils mAppStatsUtils = null;

		private AppStatsDBUtils mAppStatsDBUtils = null;

		private Handler mHandler = null;

		public CheckAppStatsThread() {
			mStatUtils = StatsUtils.getInstance(mContext);
			mAppStatsUtils = StatsAppUtils.getInstance(mContext);
			mAppStatsDBUtils = AppStatsDBUtils.getInstance(mContext);
			// Every reply stops the service. A what of 1 with error code 0 first deletes the
			// uploaded rows and stores the success time.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Logger.i(TAG, "msg.what=" + msg.what);
					switch (msg.what) {
					case 1:
						GetAppLogResp mGetAppLogResp = mAppStatsUtils
								.getmGetAppLogResp();
						if (mGetAppLogResp.getErrorCode() == 0) {
							mAppStatsUtils.deleteAppStatsListFormDB(appStatsList);
							mStatUtils.saveTimeStamp("appstats_time_stamp",
									"time_stamp_upload_success");
						}
						break;
					}
					stopSelf();
				}
			};

		}

		/**
		 * 执行操作，检测应用是否存活，停止服务
		 */
		@Override
		public void run() {
			Logger.i(TAG, "run");
			if (!isRunning) {
				stopSelf();
			} else {
				// Without the check pending intent the service just stops.
				if (StatsAppUtils.getmCheckPendIntent() != null) {
					appStatsList = null;
					// First run in this process: insert a record with close status 0 and a run
					// time of 2000 ms, keyed by a start time kept in Session, then upload.
					if (Session.isCheckAppStatsServiceFirst) {
						Session.isCheckAppStatsServiceFirst = false;
						AppStats mAppStats = new AppStats();
						mAppStats.setAppid(StatsAppUtils.getAppid());
						mAppStats.setPackagename(StatsAppUtils.getPackName());
						mAppStats.setVer(StatsAppUtils.getVer());
						mAppStats.setCloseStatus(0);
						Session.appStatsServiceStartTime = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss").format(new Date(System
								.currentTimeMillis()));
						mAppStats
								.setStartTime(Session.appStatsServiceStartTime);
						mAppStats.setRunTime(2000L);
						mAppStatsDBUtils.insertAppStats(mAppStats);
						appStatsList = mAppStatsUtils
								.getValidAppStatsList();
						if (appStatsList.size() != 0)
							sendData();
						else
							stopSelf();
					} else {
						// Later runs find the record by that Session start time and add 120000 ms
						// (two minutes) per run. For example, first run plus three checks gives
						// 2000 + 3 × 120000 = 362000 ms.
						AppStats mAppStats = new AppStats();
						mAppStats
								.setStartTime(Session.appStatsServiceStartTime);

						AppStats oldAppStats = AppStatsDBUtils.getInstance(
								mContext).queryAppStats(mAppStats);
						// If no record matches, the run time is left alone but the alive check
						// still runs.
						if (oldAppStats != null) {
							oldAppStats.setRunTime(oldAppStats.getRunTime()
									+ 120000L);
							AppStatsDBUtils.getInstance(mContext)
									.updateAppStats(oldAppStats);
						}
						if (!mAppStatsUtils.isAppAlive()) {
							Logger.i(TAG, "app not alive");
							mAppStatsUtils.exitCheckAppStats(2, "app not alive");
							appStatsList = mAppStatsUtils
									.getValidAppStatsList();
							if (appStatsList.size() != 0)
								sendData();
							// If data was sent, stopSelf also runs later from the reply handler.
							mAppStatsUtils.stopCheckAppStatsService();
						} else {
							stopSelf();
						}
					}
				} else {
					stopSelf();
				}

			}
		}

		/**
		 * 发送统计数据
		 */
		public void sendData() {
			Logger.i(TAG, "sendData");

			// Opens a new connection per send, released in onDestroy. A failed connect is only
			// printed and the request is still made.
			mNetworkService = NetworkFactoty.getNetManager(0);
			mNetworkService.setNetworkAddr(mAppStatsUtils
					.getAppStatsNetworkAddr());
			try {
				mNetworkService.establishConnection();
			} catch (NetworkException e) {
				e.printStackTrace();
			}
			mAppStatsUtils.sendAppStatsReq(mNetworkService, mHandler,
					appStatsList);
		}

		/**
		 * 停止本服务
		 */
		public void stopSelf() {
			Logger.i(TAG, "stopSelf");
			// what 3 asks the owner to stop a service. arg1 2 marks the check service; the submit
			// service sends 3. dispatchMessage runs on the calling thread.
			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = 2;
			serviceHandler.dispatchMessage(msg);
			onDestroy();
		}
	}

	@Override
	public void onCreate() {
	}

	/**
	 * 停止本服务
	 */
	@Override
	public void onDestroy() {
		Logger.i(TAG, "onDestroy");
		// Cleared first so a worker that has not yet run stops instead of working.
		isRunning = false;
		if (mCheckAppStatsThread != null && mCheckAppStatsThread.isAlive()
				&& Thread.currentThread() != mCheckAppStatsThread) {
			try {
				mCheckAppStatsThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (mNetworkService != null) {
			mNetworkService.terminate();
			mNetworkService = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	/**
	 * 启动线程，执行操作
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.i(TAG, "onStartCommand");
		// One thread per instance. Later starts do nothing while the field is set, even after the
		// thread ends.
		if (mCheckAppStatsThread == null) {
			isRunning = true;
			mCheckAppStatsThread = new CheckAppStatsThread();
			mCheckAppStatsThread.start();
		}
		return 0;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
