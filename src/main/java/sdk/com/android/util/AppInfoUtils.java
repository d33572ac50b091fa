package sdk.com.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Environment;
import android.telephony.SmsManager;

import sdk.com.android.util.model.MyPackageInfo;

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

	/**
	 * 打开系统安装界面安装apkPath（info为其包名与版本，可为null）
	 */
	public static void installApp(Context context, String apkPath, MyPackageInfo info)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 文件的MD5（32位小写十六进制），文件读取失败时为空串
	 */
	public static String getMd5FromFile(String path) throws NoSuchAlgorithmException
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		try
		{
			InputStream in = new FileInputStream(path);
			try
			{
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0)
				{
					md.update(buffer, 0, n);
				}
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest())
		{
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * className是否为当前任务栈顶的Activity
	 */
	public static boolean isActivityOnTop(Context context, String className)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return !tasks.isEmpty() && className.equals(tasks.get(0).topActivity.getClassName());
	}
}
