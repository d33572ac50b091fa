/*
 * Holds the timing, alarm request codes, file name, date pattern and close-state values shared by
 * the app usage statistics code; first intervals are in minutes or seconds, while repeat intervals
 * are in milliseconds.
 */
package sdk.com.android.statistics.app.util;

public class StatsAppConst {
	public static final String TAG = "AppStatsConst";
	public static final int SUBMIT_APPSTATS_FIRST_INTERVAL = 2; // minutes
	/**
	 * Eight hours: 8 × 60 × 60 × 1000 = 28,800,000 ms, which fits in an int.
	 */
	public static final int SUBMIT_APPSTATS_INTERVAL = 8 * 60 * 60 * 1000; // ms
	public static final int CHECK_APPSTATS_FIRST_INTERVAL = 1; // seconds
	public static final int CHECK_APPSTATS_INTERVAL = 2 * 60 * 1000; // ms
	public static final int SUBMIT_APPSTATS_REQUEST_CODE = 1011; // requestCode
	public static final int CHECK_APPSTATS_REQUEST_CODE = 1012; // requestCode
	public static final int APPSTATS_RUNNING_TASK_MAX_NUM = 8; // 获取runningtasks的个数
	public static final String APPSTATS_TIME_STAMP_FILE = "appstats_time_stamp";
	public static final String APPSTATS_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final int APPSTATS_CLOSESTATE_UNCLOSE = 0; // 未被关闭
	public static final int APPSTATS_CLOSESTATE_CLOSE = 1; // 正常关闭
	public static final int APPSTATS_CLOSESTATE_EXCEPTION = 2; // 异常（未关闭，但已终止）
	public static final String APPSTATS_APP_NOT_ALIVE_LOG = "app not alive";
	
}
