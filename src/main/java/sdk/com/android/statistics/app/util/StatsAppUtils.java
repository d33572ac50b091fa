/*
 * Records per-app usage sessions and uploads them to a statistics server. Two repeating alarms
 * start StatsService, one to submit data and one to check for a running session.
 * exitCheckAppStats, changeAppStatsCloseState and getValidAppStatsList read and update rows
 * through AppStatsDBUtils, and rows are matched by their start time string. Upload takes two
 * steps: sendAppStatsReq stores the service, handler and list in fields and asks for a token, and
 * getTokenHandler then passes them to sendAppStatsReqEx, which encodes and posts the request. The
 * caller's handler receives what 1 on success, when the decoded reply is kept for
 * getmGetAppLogResp, or what 2 on failure.
 */
package sdk.com.android.statistics.app.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import edu.weltedor.cap.statistics.app.bto.AppStats;
import edu.weltedor.cap.statistics.app.bto.xip.GetAppLogReq;
import edu.weltedor.cap.statistics.app.bto.xip.GetAppLogResp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sdk.com.android.net.INetworkEvent;
import sdk.com.android.net.NetworkAddr;
import sdk.com.android.net.NetworkEvent;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.listener.NetworkCallBackListener;
import sdk.com.android.statistics.app.data.AppStatsDBUtils;
import sdk.com.android.statistics.service.StatsService;
import sdk.com.android.statistics.util.Session;
import sdk.com.android.statistics.util.StatsUtils;
import sdk.com.android.util.Logger;
import sdk.com.android.util.PhoneInfoUtils;
import sdk.com.android.util.codec.XipDecoder;
import sdk.com.android.util.codec.XipEncoder;

/**
 * 应用统计公共类
 * 统计用户手机里安装的应用的使用情况（时长，频率等）,上传至服务器。
 */
public class StatsAppUtils {
	public static final String TAG = "AppStatsUtils";

	/**
	 * The instance and context are static, so every caller shares the first context given to
	 * getInstance.
	 */
	private static StatsAppUtils mInstance = null;
	private static Context mContext = null;
	//应用统计相关变量
	private static PendingIntent mSubmitPendIntent = null;// 提交应用统计数据
	private static PendingIntent mCheckPendIntent = null;// 应用统计轮询打开的应用是否关闭
	private static String appid = null; // 应用id
	private static String packName = null; // 应用包名
	private static String ver = null; // 应用版本
	private static String timeStamp = null;// 数据上传服务器的时间戳
	//xip 认证类
	private NetworkAddr appStatsNetworkAddr = null;// 应用统计服务器ip和端口
	private XipDecoder decoder = null;
	private XipEncoder encoder = null;
	//xip 服务类
	private NetworkService mService;
	private Handler mHandler;
	private String mToken;
	// request
	private ArrayList<AppStats> mAppStatsList; // 请求参数
	// response
	private GetAppLogResp mGetAppLogResp = null;
	//使用handler模拟回调
	private Handler getTokenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mToken = (String) msg.obj;
				sendAppStatsReqEx(mService, mHandler, mAppStatsList, mToken);
				break;

			default:
				Message m = new Message();
				m.what = 2;
				mHandler.sendMessage(m);
				mService.terminate();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Encoder and decoder come from StatsUtils, so requests here use the same codec as the rest of
	 * the statistics code.
	 */
	private StatsAppUtils(Context context) {
		mContext = context;
		encoder = StatsUtils.getInstance(mContext).getEncoder();
		decoder = StatsUtils.getInstance(mContext).getDecoder();
		this.initAddress();
	}

	/**
	 * 获取Instance对象
	 * 返回一个StatsAppUtils的实例对象
	 * 
	 * @param context
	 * @return
	 */
	public static StatsAppUtils getInstance(Context context) {
		// A later call with a different context still gets the first instance, and its argument is
		// ignored.
		if (null == mInstance) {
			mInstance = new StatsAppUtils(context);
		}
		return mInstance;
	}

	/**
	 * 初始化网络地址
	 * 包含应用统计服务地址
	 * 
	 */
	private void initAddress() {
		// A failure is only printed and leaves the address null; getAppStatsNetworkAddr retries
		// the lookup on demand.
		try {
			appStatsNetworkAddr = StatsUtils.getInstance(mContext).getStatNetworkAddr();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传一组应用的统计信息
	 * 使用时确认服务是否可用，使用完毕后一定要停止服务
	 * 
	 * @param appStatsList
	 */
	public void sendAppStatsReqEx(final NetworkService service, final Handler handler, ArrayList<AppStats> appStatsList, String token) {
		Logger.i(TAG, "sendAppStatsReq");
		// One Message is created per call and sent at most once, on whichever path ends the
		// request.
		final Message mMessage = new Message();
		// With a null or empty list the service is ended but no message is sent, so the caller's
		// handler hears nothing.
		if ((appStatsList != null && appStatsList.size() != 0)) {
			// 设置请求参数
			GetAppLogReq req = new GetAppLogReq();
			req.setTermInfo(PhoneInfoUtils.getTerminalInfo(mContext));
			req.setMac(PhoneInfoUtils.getLocalMacAddress(mContext));
			req.setAppStatsList(appStatsList);
			//设置时间戳
			timeStamp = StatsUtils.getInstance(mContext).getTimeStamp(StatsAppConst.APPSTATS_TIME_STAMP_FILE);
			req.setUploadTime(timeStamp);
			//设置token
			req.setToken(token);
			INetworkEvent event = new NetworkEvent();
			try {
				event.setEventId(req.getIdentification());
				event.setMessageBody(encoder.encode(req));
				service.postEvent(event, new NetworkCallBackListener() {
					@Override
					public void onNetResponse(INetworkEvent event) {
						// The service is ended before the reply is decoded, so it stops whether
						// decoding succeeds or fails.
						service.terminate();
						try {
							// An error number of 0 marks success; the decoded reply is stored
							// before what 1 is sent, so the handler can read it.
							if (event.getErrorNo() == 0) {
								mGetAppLogResp = (GetAppLogResp) decoder.decode(event.getMessageBody());
								mMessage.what = 1;
							} else {
								mMessage.what = 2;
							}
							handler.sendMessage(mMessage);
						} catch (Exception e) {
							e.printStackTrace();
							mMessage.what = 2;
							handler.sendMessage(mMessage);
						}
					}
				});
			} catch (Exception e) {
				// Encoding or posting failed, so the callback will not run; the service is ended
				// here and failure is reported instead.
				e.printStackTrace();
				service.terminate();
				mMessage.what = 2;
				handler.sendMessage(mMessage);
			}
		} else {
			service.terminate();
		}
	}
	/**
	 * The fields must be set before the token request, because getTokenHandler reads them when the
	 * token arrives; a second call before then replaces the first call's values.
	 */
	public void sendAppStatsReq(final NetworkService service, final Handler handler, ArrayList<AppStats> appStatsList) {
		mService = service;
		mHandler = handler;
		mAppStatsList = appStatsList;
		//获取token
		StatsUtils.getInstance(mContext).getStatsToken(mService, getTokenHandler);
	}

	public GetAppLogResp getmGetAppLogResp() {
		return mGetAppLogResp;
	}

	/**
	 * 获取应用统计的地址，包含服务ip和地址
	 * 
	 * @return
	 */
	public NetworkAddr getAppStatsNetworkAddr() {
		if (null == appStatsNetworkAddr) {
			this.initAddress();
		}
		return appStatsNetworkAddr;
	}

	/**
	 * 开启提交应用统计的服务
	 * 
	 */
	public void startSubmitAppStatsService() {
		Intent pandingIntent = new Intent(mContext, StatsService.class);
		pandingIntent.putExtra("stats_service_id", 3);
		// A fixed request code with FLAG_UPDATE_CURRENT gives the same PendingIntent each time, so
		// calling this again replaces the earlier alarm.
		PendingIntent mPendingIntent = PendingIntent.getService(mContext, StatsAppConst.SUBMIT_APPSTATS_REQUEST_CODE, pandingIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mSubmitPendIntent = mPendingIntent;
		Calendar c = Calendar.getInstance(); // 当前日期
		c.setTimeInMillis(System.currentTimeMillis());
		c.add(Calendar.MINUTE, StatsAppConst.SUBMIT_APPSTATS_FIRST_INTERVAL); // 服务启动时间从当前时间加两分钟

		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// The first run is two minutes from now, then every eight hours; RTC_WAKEUP wakes the
		// device to fire.
		am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), StatsAppConst.SUBMIT_APPSTATS_INTERVAL, mSubmitPendIntent);
	}

	/**
	 * 停止提交应用统计的服务
	 * 
	 */
	public void stopSubmitAppStatsService() {
		// The PendingIntent is kept only in a static field, so nothing is cancelled unless the
		// start method ran in this process.
		if (null != mSubmitPendIntent) {
			AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			am.cancel(mSubmitPendIntent);
		}
	}

	/**
	 * 开启应用统计轮询服务
	 * 
	 */
	public void startCheckAppStatsService() {
		// 轮询启动
		Intent pandingIntent = new Intent(mContext, StatsService.class);
		pandingIntent.putExtra("stats_service_id", 2);
		PendingIntent mPendingIntent = PendingIntent.getService(mContext, StatsAppConst.CHECK_APPSTATS_REQUEST_CODE, pandingIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mCheckPendIntent = mPendingIntent;
		Calendar c = Calendar.getInstance(); // 当前日期
		c.setTimeInMillis(System.currentTimeMillis());
		// 服务启动时间从当前时间加一秒
		c.add(Calendar.SECOND, StatsAppConst.CHECK_APPSTATS_FIRST_INTERVAL);

		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// Fires one second from now, then every two minutes; plain RTC does not wake a sleeping
		// device, so runs wait until it is awake.
		am.setRepeating(AlarmManager.RTC, c.getTimeInMillis(), StatsAppConst.CHECK_APPSTATS_INTERVAL, mCheckPendIntent);
	}

	/**
	 * 停止应用统计轮询服务
	 * 
	 */
	public void stopCheckAppStatsService() {
		if (null != mCheckPendIntent) {
			AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			am.cancel(mCheckPendIntent);
		}
	}

	/**
	 * 会话中某个应用退出统计
	 * 退出时只需要设置退出时间,运行时间,退出原因
	 * 
	 * @param closeState
	 * @param log
	 */
	public void exitCheckAppStats(int closeState, String log) {
		// The session start time is the key for the current row; if no session has started,
		// nothing is updated.
		if (null != Session.appStatsServiceStartTime) {
			AppStats info = new AppStats();
			info.setStartTime(Session.appStatsServiceStartTime);
			// 根据开始时间获取要停止的数据
			AppStats mAppstats = AppStatsDBUtils.getInstance(mContext).queryAppStats(info);
			if (null != mAppstats) {
				SimpleDateFormat sdf = new SimpleDateFormat(StatsAppConst.APPSTATS_TIME_FORMAT);
				long endTimeMillis = System.currentTimeMillis();
				Date curDate = new Date(System.currentTimeMillis());
				try {
					// Run time is the current time minus the parsed start, e.g. a session started
					// 10 minutes ago gets 600,000 ms; if parsing fails, the run time is left as
					// stored but the end time, state and log are still saved.
					long startTimeMillis = sdf.parse(Session.appStatsServiceStartTime).getTime();
					// 本次运行时间
					long runTimeMillis = endTimeMillis - startTimeMillis;
					mAppstats.setRunTime(runTimeMillis);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				mAppstats.setEndTime(sdf.format(curDate));
				mAppstats.setCloseStatus(closeState);
				mAppstats.setLog(log);
				AppStatsDBUtils.getInstance(mContext).updateAppStats(mAppstats);
			}
		}
	}

	/**
	 * 改变应用统计状态
	 * 只需要传进原状态和目标状态
	 * 
	 * @param srcCloseState
	 * @param desCloseState
	 */
	public void changeAppStatsCloseState(int srcCloseState, int desCloseState) {
		ArrayList<AppStats> appStatsList = AppStatsDBUtils.getInstance(mContext).queryAppStatsListByCloseState(srcCloseState);
		if (appStatsList.size() != 0) {
			for (int i = 0; i < appStatsList.size(); i++) {
				// 本进程正在统计的数据保持原状态
				if (appStatsList.get(i).getStartTime().equals(Session.appStatsServiceStartTime))
					continue;
				appStatsList.get(i).setCloseStatus(desCloseState);
				AppStatsDBUtils.getInstance(mContext).updateAppStats(appStatsList.get(i));
			}
		}
	}

	/**
	 * 得到所有合法数据
	 * 
	 * @return
	 */
	public ArrayList<AppStats> getValidAppStatsList() {
		ArrayList<AppStats> appStatsList = AppStatsDBUtils.getInstance(mContext).queryAppStatsList();
		for (int i = 0; i < appStatsList.size(); i++) {
			AppStats temp = appStatsList.get(i);
			// 将超时未关闭的标记为异常关闭，并筛选合法数据
			if (temp.getCloseStatus() == StatsAppConst.APPSTATS_CLOSESTATE_UNCLOSE) {
				SimpleDateFormat sdf = new SimpleDateFormat(StatsAppConst.APPSTATS_TIME_FORMAT);
				try {
					Date startDate = sdf.parse(temp.getStartTime());
					long startTime = startDate.getTime();
					long runTime = temp.getRunTime();
					long curTime = System.currentTimeMillis();
					if (startTime + runTime + StatsAppConst.CHECK_APPSTATS_INTERVAL < curTime) {
						appStatsList.get(i).setCloseStatus(StatsAppConst.APPSTATS_CLOSESTATE_EXCEPTION);
						// 将异常关闭数据存入数据库
						AppStatsDBUtils.getInstance(mContext).updateAppStats(appStatsList.get(i));
					} else {
						appStatsList.remove(i);
						// Removing shifts the next item into index i, so i steps back to avoid
						// skipping it.
						i--;
					}
				} catch (ParseException e) {
					// A row whose start time cannot be parsed stays in the list with its state
					// unchanged.
					e.printStackTrace();
				}
			}
		}
		return appStatsList;
	}

	/**
	 * 删除数据
	 */
	public boolean deleteAppStatsListFormDB(ArrayList<AppStats> appStatsList) {
		// Passes the result of the delete back to the caller unchanged.
		return AppStatsDBUtils.getInstance(mContext).deleteAppStatsList(appStatsList);
	}

	public static String getAppid() {
		return appid;
	}

	public static void setAppid(String appid) {
		StatsAppUtils.appid = appid;
	}

	public static String getPackName() {
		return packName;
	}

	public static void setPackName(String packName) {
		StatsAppUtils.packName = packName;
	}

	public static String getVer() {
		return ver;
	}

	public static void setVer(String ver) {
		StatsAppUtils.ver = ver;
	}

	public static PendingIntent getmCheckPendIntent() {
		return mCheckPendIntent;
	}

	/**
	 * 判断一个应用是否存活
	 * 在正在运行的任务中查找当前Context对应的Activity
	 * 
	 */
	public boolean isAppAlive() {
		boolean ret = false;
		// The class name of the stored context is compared with each task's base activity, so this
		// is true only when that context is an activity at the base of one of the first eight
		// running tasks.
		String className = mContext.getClass().getName();
		List<ActivityManager.RunningTaskInfo> mList = ((ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(StatsAppConst.APPSTATS_RUNNING_TASK_MAX_NUM);
		Logger.i(TAG, "className=" + className);
		for (ActivityManager.RunningTaskInfo runningTaskInfo : mList) {
			String runningNmae = runningTaskInfo.baseActivity.getClassName();
			Logger.i(TAG, runningNmae);
			if (className.equals(runningNmae)) {
				ret = true;
				break;
			}
		}
		return ret;
	}
}
