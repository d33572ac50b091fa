package sdk.com.android.util;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Properties;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import edu.weltedor.cap.download.bto.TerminalInfo;

import sdk.com.android.R;
import sdk.com.android.util.constant.Session;

/**
 * 终端信息工具类
 * 
 * <pre>
 *     应用编号和apk渠道号取自raw/config的app_id和channel_id。
 * </pre>
 */
public class PhoneInfoUtils
{
	/**
	 * 收集终端信息，每次调用重新读取
	 */
	public static TerminalInfo getTerminalInfo(Context context)
	{
		TerminalInfo info = new TerminalInfo();
		info.setHsman(Build.MANUFACTURER);
		info.setHstype(Build.MODEL);
		info.setOsVer(Build.VERSION.RELEASE);
		info.setCpuType(Build.CPU_ABI);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		info.setScreenWidth(dm.widthPixels);
		info.setScreenHeight(dm.heightPixels);
		info.setRamSize(getRamSize());
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null)
		{
			info.setProvidersName(tm.getSimOperatorName());
			try
			{
				info.setImsi(tm.getSubscriberId());
				info.setImei(tm.getDeviceId());
				if (tm.getCellLocation() instanceof GsmCellLocation)
				{
					info.setLac(((GsmCellLocation) tm.getCellLocation()).getLac());
				}
			}
			catch (SecurityException e)
			{
				Logger.error("PhoneInfoUtils", "no phone state permission");
			}
		}
		info.setIp(getLocalIpAddress());
		info.setAppId(getAppId(context));
		info.setChannelId(getChannelId(context));
		// 短信中心号码取自收件箱中最近一条短信的service_center
		Cursor c = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "service_center" },
				"service_center is not null", null, "date desc");
		if (c != null)
		{
			if (c.moveToFirst())
			{
				info.setSmsCenter(c.getString(0));
			}
			c.close();
		}
		return info;
	}

	/**
	 * 应用编号（raw/config的app_id）
	 */
	public static String getAppId(Context context)
	{
		return getConfig(context, "app_id");
	}

	/**
	 * 当前渠道号：升级初始化确定的Session.channelId，尚未确定时为apk中的渠道号
	 */
	public static String getChannelId(Context context)
	{
		if (!TextUtils.isEmpty(Session.channelId))
		{
			return Session.channelId;
		}
		return getApkChannelId(context);
	}

	/**
	 * apk中配置的渠道号（raw/config的channel_id）
	 */
	public static String getApkChannelId(Context context)
	{
		return getConfig(context, "channel_id");
	}

	public static float getDensity(Context context)
	{
		return context.getResources().getDisplayMetrics().density;
	}

	private static String getConfig(Context context, String key)
	{
		Properties config = new Properties();
		try
		{
			InputStream in = context.getResources().openRawResource(R.raw.config);
			try
			{
				config.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return config.getProperty(key, "");
	}

	/**
	 * 内存大小（MB），读取/proc/meminfo
	 */
	private static int getRamSize()
	{
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			try
			{
				// 第一行形如 "MemTotal:        2048000 kB"
				String[] parts = reader.readLine().split("\\s+");
				return (int) (Long.parseLong(parts[1]) / 1024);
			}
			finally
			{
				reader.close();
			}
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	private static String getLocalIpAddress()
	{
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				for (Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses(); addrs.hasMoreElements();)
				{
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address)
					{
						return addr.getHostAddress();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 本机WiFi的MAC地址，取不到时为null
	 */
	public static String getLocalMacAddress(Context context)
	{
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	/**
	 * 本地保存的渠道号（SD卡上，卸载重装后仍在），没有时为空串
	 */
	public static String getNativeChannelId(String packageName)
	{
		try
		{
			DataInputStream in = new DataInputStream(new FileInputStream(nativeChannelFile(packageName)));
			try
			{
				return in.readUTF();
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
	}

	public static void saveNativeChannelId(String packageName, String channelId)
	{
		File file = nativeChannelFile(packageName);
		file.getParentFile().mkdirs();
		try
		{
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try
			{
				out.writeUTF(channelId == null ? "" : channelId);
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private static File nativeChannelFile(String packageName)
	{
		return new File("/sdcard/.sdk.com.Norroro/" + packageName + "/channel_id");
	}
}
