/*
 * Process-wide flags and a start time, kept as static fields for the statistics services.
 */
package sdk.com.android.statistics.util;

public class Session
{
	public static boolean isCheckAppStatsServiceFirst = true;//首次启动检查APP新增统计服务
	public static boolean isSubmitAppStatsServiceFirst = true;//首次启动上传APP报活统计服务
	public static String appStatsServiceStartTime = null;
}
