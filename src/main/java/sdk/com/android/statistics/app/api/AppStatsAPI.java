/*
 * Records how long the host app runs and uploads the records when the app finishes. startAppStats
 * hands the app id, package name and version name to StatsAppUtils, starts its checking service
 * and installs a process-wide uncaught-exception handler. endAppStats connects, closes out the
 * current session, sends the valid stored records and stops the service. The server's reply
 * arrives later on mHandler, which deletes the records just sent only if the reply's error code is
 * 0. The list sent is kept in a field so that the handler can find it.
 */
package sdk.com.android.statistics.app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.cap.statistics.app.bto.AppStats;
import edu.weltedor.cap.statistics.app.bto.xip.GetAppLogResp;

import java.util.ArrayList;

import sdk.com.android.net.NetworkFactoty;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.exception.NetworkException;
import sdk.com.android.statistics.app.exception.StatsAppException;
import sdk.com.android.statistics.app.util.StatsAppUtils;
import sdk.com.android.statistics.util.StatsUtils;
import sdk.com.android.util.AppInfoUtils;
import sdk.com.android.util.PhoneInfoUtils;

/**
 * 应用统计API
 * SDK 使用
 *
 */
public class AppStatsAPI {

	public static final String TAG="AppStatsAPI";
	
	/**
	 * Built once by getInstance and never reset, so the Context from the first call is kept and
	 * later calls ignore their argument.
	 */
	private static AppStatsAPI instance = null;
	private Context mContext;
	private String appid;
	private String packName;
	private String ver;//版本号
	/**
	 * Holds the list sent by the latest endAppStats, and the handler deletes exactly these rows on
	 * success. A second endAppStats before the reply replaces the list that will be deleted.
	 */
	private ArrayList<AppStats> appStatsList=null;
	
	private AppStatsAPI(Context context) {
		//初始化APPID
		TerminalInfo mTerminalInfo = PhoneInfoUtils.getTerminalInfo(context);
		mContext = context;
		appid = mTerminalInfo.getAppId();
		packName=context.getPackageName();
		ver = AppInfoUtils.getPackageInfoByPackageName(mContext, packName).versionName;
	}
	public static AppStatsAPI getInstance(Context context) {
		if (instance == null) {
			instance = new AppStatsAPI(context);
		}
		return instance;
	}
	
	/**
	 * 开始统计APP使用时间
	 */
	public void startAppStats(){
		StatsAppUtils mAppStatsUtils=StatsAppUtils.getInstance(mContext);
		StatsAppUtils.setAppid(appid);
		StatsAppUtils.setPackName(packName);
		StatsAppUtils.setVer(ver);
		mAppStatsUtils.startCheckAppStatsService();
		//默认异常处理
		Thread.setDefaultUncaughtExceptionHandler(StatsAppException.getInstance(mContext));

	}
	
	/**
	 * 结束统计APP使用时间
	 */
	public void endAppStats(){
		StatsAppUtils mAppStatsUtils=StatsAppUtils.getInstance(mContext);
		NetworkService mNetworkService=NetworkFactoty.getNetManager(0);
		mNetworkService.setNetworkAddr(StatsAppUtils.getInstance(mContext).getAppStatsNetworkAddr());//设置网络地址
		try {
			// A failed connection is only logged. The session is still closed out and a send is
			// still attempted.
			mNetworkService.establishConnection();//建立连接
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		mAppStatsUtils.exitCheckAppStats(1,null);
		appStatsList = StatsAppUtils.getInstance(mContext).getValidAppStatsList();//获取合法的数据列表
		mAppStatsUtils.sendAppStatsReq(mNetworkService,mHandler,appStatsList);
		mAppStatsUtils.stopCheckAppStatsService();
	}
	
	/**
	 * Built without a Looper, so it runs on the thread that first constructed this object. Only
	 * message 1, the upload reply, is handled.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				GetAppLogResp mGetAppLogResp=StatsAppUtils.getInstance(mContext).getmGetAppLogResp();
				// Only error code 0 removes the sent rows and records the upload time. Any other
				// code leaves the rows in the table.
				if(mGetAppLogResp.getErrorCode()==0){
					StatsAppUtils.getInstance(mContext).deleteAppStatsListFormDB(appStatsList);//删除数据
					StatsUtils.getInstance(mContext).saveTimeStamp(
							"appstats_time_stamp", "time_stamp_upload_success");//给上传成功做时间戳
				} 
				break;
			default:
				break;
			}
		};
	};
}
