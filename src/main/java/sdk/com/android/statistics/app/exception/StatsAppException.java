package sdk.com.android.statistics.app.exception;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import edu.weltedor.cap.statistics.app.bto.AppStats;
import edu.weltedor.cap.statistics.app.bto.xip.GetAppLogResp;

import java.util.ArrayList;

import sdk.com.android.net.NetworkFactoty;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.exception.NetworkException;
import sdk.com.android.statistics.app.util.StatsAppUtils;
import sdk.com.android.statistics.util.StatsUtils;

/**
 * Process-wide default crash handler kept as a singleton. On a crash it records the stack trace as
 * a close reason, tries to upload stats, then kills the process.
 */
public class StatsAppException implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "AppStatsException";
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;
	private ArrayList<AppStats> appStatsList = null;

	private Context mContext;

	private static StatsAppException appException;

	private StatsAppException(Context context) {
		mContext = context;
		init(mContext);
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * The first call installs the handler. Later calls only swap in the newest context for the
	 * lookups below.
	 */
	public static StatsAppException getInstance(Context mContext) {

		if (appException == null) {
			appException = new StatsAppException(mContext);
		}
		appException.setmContext(mContext);
		return appException;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		ex.printStackTrace();
		try {
			// Reporting runs only when some other default handler was set before this one.
			if (defaultExceptionHandler != null) {

				StackTraceElement[] sts = ex.getStackTrace();
				StringBuffer sb = new StringBuffer();
				sb.append(ex.getLocalizedMessage() + "\n");
				for (StackTraceElement s : sts) {
					sb.append(s.toString() + "\n");
				}

				NetworkService mNetworkService = NetworkFactoty.getNetManager(0);
				mNetworkService.setNetworkAddr(StatsAppUtils.getInstance(
						mContext).getAppStatsNetworkAddr());
				try {
					mNetworkService.establishConnection();
				} catch (NetworkException e) {
					e.printStackTrace();
				}
				StatsAppUtils.getInstance(mContext).stopCheckAppStatsService();
				StatsAppUtils.getInstance(mContext).exitCheckAppStats(2,
						sb.toString());

				// With an empty list the process is killed at once. Otherwise the kill is left to
				// mHandler once the upload replies.
				appStatsList = StatsAppUtils.getInstance(mContext)
						.getValidAppStatsList();
				if (appStatsList == null || appStatsList.size() == 0) {
					android.os.Process.killProcess(android.os.Process.myPid());
				} else {
					HandlerThread replyThread = new HandlerThread(TAG);
					replyThread.start();
					Handler replyHandler = new Handler(replyThread.getLooper(),
							new Handler.Callback() {
								@Override
								public boolean handleMessage(Message msg) {
									mHandler.handleMessage(msg);
									return true;
								}
							});
					StatsAppUtils.getInstance(mContext).sendAppStatsReq(
							mNetworkService, replyHandler, appStatsList);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init(Context context) {
		mContext = context;
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Replaces the global handler. The previous handler is kept only as the gate checked in
		// uncaughtException.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Every reply ends the process. A what of 1 with error code 0 first deletes the sent rows and
	 * stores the upload time.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				GetAppLogResp mGetAppLogResp = StatsAppUtils.getInstance(
						mContext).getmGetAppLogResp();
				if (mGetAppLogResp.getErrorCode() == 0) {
					StatsAppUtils.getInstance(mContext).deleteAppStatsListFormDB(
							appStatsList);
					StatsUtils
							.getInstance(mContext)
							.saveTimeStamp("appstats_time_stamp",
									"time_stamp_upload_success");
				}
				break;
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};
}
