package sdk.com.android.statistics.app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import edu.weltedor.cap.statistics.app.bto.AppStats;
import edu.weltedor.cap.statistics.app.bto.xip.GetAppLogResp;

import java.util.ArrayList;

import sdk.com.android.net.NetworkFactoty;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.exception.NetworkException;
import sdk.com.android.service.IJrService;
import sdk.com.android.statistics.app.util.StatsAppUtils;
import sdk.com.android.statistics.util.Session;
import sdk.com.android.statistics.util.StatsUtils;
import sdk.com.android.util.Logger;

/**
 * Uploads all valid app stats records once per start, then stops when the list is empty or when
 * the server replies.
 */
public class StatsAppSubmitService implements IJrService {

	private Context mContext;
	private Handler serviceHandler;

	public StatsAppSubmitService() {
	};

	public StatsAppSubmitService(Context ctx, Handler serviceHandler) {
		this.mContext = ctx;
		this.serviceHandler = serviceHandler;
	}

	private boolean isRunning = true;

	public static final String TAG = "SubmitAppStatsService";

	private NetworkService mNetworkService = null;
	private SubmitAppStatsThread mSubmitAppStatsThread = null;
	private ArrayList<AppStats> appStatsList = null;

	/**
	 * 应用信息统计线程类
	 */
	class SubmitAppStatsThread extends Thread {
		private StatsAppUtils mAppStatsUtils = null;
		private StatsUtils mStatUtils = null;

		private Handler mHandler = null;

		public SubmitAppStatsThread() {
			mStatUtils = StatsUtils.getInstance(mContext);
			mAppStatsUtils = StatsAppUtils.getInstance(mContext);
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
		 * 应用信息统计执行程序
		 */
		@Override
		public void run() {
			Logger.i(TAG, "run");
			if (!isRunning) {
				stopSelf();
			} else {
				appStatsList = null;
				// Only the first run in this process calls changeAppStatsCloseState(0, 2). The
				// Session flag keeps later starts from repeating it.
				if (Session.isSubmitAppStatsServiceFirst) {
					Session.isSubmitAppStatsServiceFirst = false;
					mAppStatsUtils.changeAppStatsCloseState(0, 2);
				}

				appStatsList = mAppStatsUtils
						.getValidAppStatsList();
				// An empty list stops at once. Otherwise stopping waits for the reply handler.
				if (appStatsList.size() != 0)
					sendData();
				else
					stopSelf();
			}
		}

		/**
		 * 发送应用信息统计请求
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
		 * 停止自身请求应用信息统计服务
		 */
		public void stopSelf() {
			Logger.i(TAG, "stopSelf");
			// what 3 asks the owner to stop a service. arg1 3 marks this submit service; the check
			// service sends 2.
			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = 3;
			serviceHandler.dispatchMessage(msg);
			onDestroy();
		}
	}

	@Override
	public void onCreate() {
	}

	/**
	 * 停止应用信息统计服务
	 */
	@Override
	public void onDestroy() {
		Logger.i(TAG, "onDestroy");
		// Cleared first so a worker that has not yet run stops instead of sending.
		isRunning = false;
		appStatsList = null;
		if (mSubmitAppStatsThread != null && mSubmitAppStatsThread.isAlive()
				&& mSubmitAppStatsThread != Thread.currentThread()) {
			try {
				mSubmitAppStatsThread.join();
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
	 * 启动线程执行应用统计相关操作
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.i(TAG, "onStartCommand");
		// One thread per instance. Later starts do nothing while the field is set, even after the
		// thread ends.
		if (mSubmitAppStatsThread == null) {
			Logger.i(TAG, "null == mSubmitAppStatsThread");
			isRunning = true;
			mSubmitAppStatsThread = new SubmitAppStatsThread();
			mSubmitAppStatsThread.start();
		}
		return 0;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

}
