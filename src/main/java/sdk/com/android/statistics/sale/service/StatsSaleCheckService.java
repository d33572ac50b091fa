package sdk.com.android.statistics.sale.service;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

import sdk.com.android.net.NetworkFactoty;
import sdk.com.android.net.NetworkService;
import sdk.com.android.service.IJrService;
import sdk.com.android.statistics.sale.data.StatsSaleInfo;
import sdk.com.android.statistics.sale.util.StatsSaleConst;
import sdk.com.android.statistics.sale.util.StatsSaleUtils;
import sdk.com.android.util.Logger;
import sdk.com.android.util.PhoneInfoUtils;

/**
 * On each start, adds one check interval to the device's use time. Once the use time reaches
 * CHECK_SALESTATS_ACTIVE_TIME the device counts as sold: the activation time is reported once and
 * the state kept as ACTIVE in the table and on the SD card. Until then the one-shot alarm is set
 * again, CHECK_SALESTATS_INTERVAL minutes on.
 */
public class StatsSaleCheckService implements IJrService {

	public static final String TAG = "CheckSaleStatsService";

	private Context mContext;

	private Handler serviceHandler;

	private boolean isRunning = true;

	private NetworkService mNetworkService = null;
	private CheckSaleStatsThread mCheckSaleStatsThread = null;
	private StatsSaleInfo mSaleInfo = null;

	public StatsSaleCheckService() {
	};

	public StatsSaleCheckService(Context ctx, Handler serviceHandler) {
		this.mContext = ctx;
		this.serviceHandler = serviceHandler;
	}

	/**
	 * 检测销量统计线程
	 */
	class CheckSaleStatsThread extends Thread {
		private StatsSaleUtils mStatsSaleUtils = null;

		private Handler mHandler = null;

		public CheckSaleStatsThread() {
			mStatsSaleUtils = StatsSaleUtils.getInstance(mContext);
			// what 1: the server took the report, so the device is active for good. Any other
			// reply keeps NEEDUPLOAD and checks again later.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Logger.i(TAG, "msg.what=" + msg.what);
					if (msg.what == 1) {
						mSaleInfo.setState(StatsSaleConst.SALE_STATS_STATE_ACTIVE);
						saveSaleStats();
					} else {
						checkAgain();
					}
					stopSelf();
				}
			};
		}

		@Override
		public void run() {
			Logger.i(TAG, "run");
			// Without the pending intent of startCheckSaleStatsService the service just stops.
			if (!isRunning || StatsSaleUtils.getmPendIntent() == null) {
				stopSelf();
				return;
			}
			mSaleInfo = mStatsSaleUtils.getSaleStatsFromDB();
			if (mSaleInfo == null) {
				mSaleInfo = mStatsSaleUtils.getSaleStatsFromSD();
			}
			if (mSaleInfo == null) {
				mSaleInfo = new StatsSaleInfo();
				mSaleInfo.setIMSI(PhoneInfoUtils.getTerminalInfo(mContext).getImsi());
			}
			if (mSaleInfo.getState() == StatsSaleConst.SALE_STATS_STATE_UNACTIVE) {
				mSaleInfo.setUseTime(mSaleInfo.getUseTime() + StatsSaleConst.CHECK_SALESTATS_INTERVAL * 60 * 1000L);
				if (mSaleInfo.getUseTime() >= StatsSaleConst.CHECK_SALESTATS_ACTIVE_TIME) {
					mSaleInfo.setState(StatsSaleConst.SALE_STATS_STATE_NEEDUPLOAD);
					mSaleInfo.setActiveTime(new SimpleDateFormat(StatsSaleConst.SALESTATS_TIME_FORMAT).format(new Date()));
				}
			}
			// Saved on every run, so the table and the SD card hold the same state.
			saveSaleStats();
			if (mSaleInfo.getState() == StatsSaleConst.SALE_STATS_STATE_NEEDUPLOAD) {
				sendData();
			} else {
				if (mSaleInfo.getState() == StatsSaleConst.SALE_STATS_STATE_UNACTIVE) {
					checkAgain();
				}
				stopSelf();
			}
		}

		private void saveSaleStats() {
			mStatsSaleUtils.saveSaleStatsToDB(mSaleInfo);
			mStatsSaleUtils.saveSaleStatsToSD(mSaleInfo);
		}

		/**
		 * 设置下一次检测
		 */
		private void checkAgain() {
			AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + StatsSaleConst.CHECK_SALESTATS_INTERVAL * 60 * 1000L,
					StatsSaleUtils.getmPendIntent());
		}

		/**
		 * 发送销量统计数据
		 */
		public void sendData() {
			Logger.i(TAG, "sendData");
			// The address is set and the connection made once the statistics address is known.
			mNetworkService = NetworkFactoty.getNetManager(0);
			mStatsSaleUtils.sendSaleStatsReq(mNetworkService, mHandler, mSaleInfo);
		}

		/**
		 * 停止本服务
		 */
		public void stopSelf() {
			Logger.i(TAG, "stopSelf");
			// what 3 with arg1 1 tells StatsService that the sale check has finished.
			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = 1;
			serviceHandler.dispatchMessage(msg);
			onDestroy();
		}
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		Logger.i(TAG, "onDestroy");
		isRunning = false;
		if (mNetworkService != null) {
			mNetworkService.terminate();
			mNetworkService = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.i(TAG, "onStartCommand");
		if (mCheckSaleStatsThread == null) {
			isRunning = true;
			mCheckSaleStatsThread = new CheckSaleStatsThread();
			mCheckSaleStatsThread.start();
		}
		return 0;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
