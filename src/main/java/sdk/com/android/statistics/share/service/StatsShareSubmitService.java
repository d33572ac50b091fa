/*
 * Uploads the stored share statistics once per start. onStartCommand starts a worker thread, which
 * reads every row through ShareStatsDBUtils and hands the rows, with a response handler, to
 * StatsShareUtils for sending. When the handler gets message 1 with error code 0, it deletes the
 * sent rows and saves an upload-success timestamp. Every ending path calls stopSelf, which
 * delivers what=3, arg1=4 to the owner's handler and then runs onDestroy to join the thread and
 * terminate the network connection.
 */
package sdk.com.android.statistics.share.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import edu.weltedor.cap.statistics.share.bto.ShareStatistics;
import edu.weltedor.cap.statistics.share.bto.xip.AccountShareResp;

import java.util.ArrayList;

import sdk.com.android.net.NetworkFactoty;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.exception.NetworkException;
import sdk.com.android.service.IJrService;
import sdk.com.android.statistics.share.data.ShareStatsDBUtils;
import sdk.com.android.statistics.share.util.StatsShareUtils;
import sdk.com.android.statistics.util.StatsUtils;
import sdk.com.android.util.Logger;

public class StatsShareSubmitService implements IJrService {

	public static final String TAG = "StatsShareSubmitService";

	// 开发者context
	private Context mContext = null;

	private NetworkService mNetworkService = null;

	/** service loop flag */
	private boolean isRunning = true;

	/** 网络数据提交线程 */
	private SubmitShareStatsThread mSubmitShareStatsThread = null;

	/** 推广统计信息list */
	private ArrayList<ShareStatistics> shareStatsList = null;

	/**
	 * Needed by stopSelf; the no-argument constructor leaves it null.
	 */
	private Handler serviceHandler;
	

	public StatsShareSubmitService() {
	}

	public StatsShareSubmitService(Context context, Handler handler) {
		mContext = context;
		serviceHandler = handler;

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		Logger.i(TAG, "onDestroy");
		// 清理工作
		isRunning = false;
		shareStatsList = null;
		// The join is skipped when onDestroy runs on the worker itself through stopSelf, because a
		// thread joining itself would wait forever.
		if (mSubmitShareStatsThread != null && mSubmitShareStatsThread.isAlive()
				&& mSubmitShareStatsThread != Thread.currentThread()) {
			try {
				mSubmitShareStatsThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if( mNetworkService != null){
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
		// mSubmitShareStatsThread is never reset, so one instance starts at most one upload; later
		// calls start nothing.
		if (mSubmitShareStatsThread == null) {
			Logger.i(TAG, "null == mSubmitAppStatsThread");
			isRunning = true;
			mSubmitShareStatsThread = new SubmitShareStatsThread();
			mSubmitShareStatsThread.start();
		}
		return 0;
	}

	/**
	 * 网络通信
	 */
	class SubmitShareStatsThread extends Thread {

		private StatsShareUtils mStatsShareUtils = null;
		private StatsUtils mStatUtils = null;
		private Handler mHandler = null;

		public SubmitShareStatsThread() {
			mStatUtils = StatsUtils.getInstance(mContext);
			mStatsShareUtils = StatsShareUtils.getInstance(mContext);
			// The no-argument Handler binds to the Looper of the thread running this constructor,
			// so responses are handled there rather than on the worker.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Logger.i(TAG, "msg.what=" + msg.what);
					switch (msg.what) {
					// response to the share statistics request
					case 1:
						AccountShareResp mAccountShareResp = mStatsShareUtils.getmAccountShareResp();
						Logger.e(TAG, "mAccountShareResp.getErrorCode()=" + mAccountShareResp.getErrorCode());
						if(mAccountShareResp.getErrorCode() == 0){
							mStatsShareUtils.deleteShareStatsListFormDB(shareStatsList);
							mStatUtils.saveTimeStamp("share_stats_time_stamp", "time_stamp_upload_success");
						}
						break;
					}
					// Runs after every message, whatever its code, so the service always winds
					// down once a response arrives.
					stopSelf();
				}
			};
		}

		@Override
		public void run() {
			Logger.i(TAG, "run");
			if (isRunning) {
				// get data from db
				shareStatsList = ShareStatsDBUtils.getInstance(mContext)
						.queryShareStatsList();

				// send data
				if (shareStatsList.size() != 0) {
					sendData();
				} else {
					// With nothing stored, the service stops at once without opening a connection.
					stopSelf();
				}
			} else {
				stopSelf();
			}

		}

		public void sendData() {
			Logger.i(TAG, "sendData");
			Logger.e(TAG, "shareStatsList=" + shareStatsList);

			// network connection
			mNetworkService = NetworkFactoty
					.getNetManager(0);
			mNetworkService.setNetworkAddr(mStatsShareUtils.getAppStatsNetworkAddr());
			try {
				// A connection failure is only printed; the request is still handed to
				// sendShareStatsReq.
				mNetworkService.establishConnection();
			} catch (NetworkException e) {
				e.printStackTrace();
			}

			mStatsShareUtils.sendShareStatsReq(mNetworkService,mHandler, shareStatsList);
		}
		
		public void stopSelf(){
			Logger.i(TAG, "stopSelf");
			// tell the owning service that this submit service has stopped
			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = 4;
			// dispatchMessage runs the owner's handling at once on the current thread instead of
			// queuing it.
			serviceHandler.dispatchMessage(msg);
			// onDestroy runs on whichever thread called stopSelf, either the worker or the
			// response handler's thread.
			onDestroy();
		}
	}
}
