package sdk.com.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.telephony.SmsManager;

/**
 * 应用信息工具类
 */
public class AppInfoUtils
{
	public static int getPackageVersionCode(Context context) throws NameNotFoundException
	{
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	public static String getPackageVersionName(Context context) throws NameNotFoundException
	{
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/**
	 * @return 包信息，未安装时为null
	 */
	public static PackageInfo getPackageInfoByPackageName(Context context, String packageName)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(packageName, 0);
		}
		catch (NameNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * SD卡是否可用
	 */
	public static boolean isSDCardAvailable()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 发送短信
	 */
	public static void sendSms(Context context, String phone, String text)
	{
		SmsManager.getDefault().sendTextMessage(phone, null, text, null, null);
	}
}
