/*
 * Holds the fixed settings for share-statistics uploads: the alarm timing, the name of the private
 * file that stores the upload timestamp, the timestamp pattern, and the development and release
 * server endpoints.
 */
package sdk.com.android.statistics.share.util;

public class StatsShareConst
{
	/** 首次上传分享统计的延迟时间（分钟）*/
	public static final int SUBMIT_SHARE_STATS_FIRST_INTERVAL           = 2;  
	
	/** 上传分享统计间隔时间，8个小时执行一次*/
	public static final int SUBMIT_SHARE_STATS_INTERVAL                 = 8 * 60 * 60 * 1000;
	
	/**
	 * File name that StatsShareUtils passes to StatsUtils.getTimeStamp when it builds an upload
	 * request.
	 */
	public static final String SHARE_STATS_TIME_STAMP_FILE         = "share_stats_time_stamp";
	
	public static final String APPSTATS_TIME_FORMAT               = "yyyy-MM-dd HH:mm:ss";
	
	//测试服务器地址    
	public static final String DEVELOP_HOST                    = "dev-server.example";
	public static final int DEVELOP_PORT                       = 8888;	
	
	//正式服务器地址	
	public static final String RELEASE_HOST               = "release-server.example";
	public static final int RELEASE_PORT                  = 8400;	
}
