/*
 * Exposes app and device details as static methods without arguments that return ints or strings,
 * all read through the context held by JrSDKConfig. Most methods call
 * PhoneInfoUtils.getTerminalInfo and return one field of the result, so reading several fields
 * makes one such call per field.
 */
package sdk.com.android.jni;

import android.content.pm.PackageManager;

import sdk.com.android.config.JrSDKConfig;
import sdk.com.android.net.util.NetworkUtils;
import sdk.com.android.util.AppInfoUtils;
import sdk.com.android.util.PhoneInfoUtils;

public class JavaToCInterface {
	public static int getNetworkType()
	{
		// The int code comes straight from NetworkUtils for the stored context.
		return NetworkUtils.getNetworkType(JrSDKConfig.getInstance().getContext());
	}
	
	public static int getVersionCode()
	{
	     // Returns 0 when the package manager cannot find the app's package.
	     int version = 0;
	        try {
	            version = AppInfoUtils.getPackageVersionCode(JrSDKConfig.getInstance().getContext());
	        } catch (PackageManager.NameNotFoundException e) {
	            // version stays 0
	        }
	        return version;
	}
	
	public static String getHsman()
	{
		// Handset fields come from a terminal-info object fetched on this call, not cached here.
		return PhoneInfoUtils.getTerminalInfo(JrSDKConfig.getInstance().getContext()).getHsman();
	}
	
	public static String getHstype()
	{
		return PhoneInfoUtils.getTerminalInfo(JrSDKConfig.getInstance().getContext()).getHstype();
	}
	
	public static String getOsVer()
	{
		return PhoneInfoUtils.getTerminalInfo(JrSDKConfig.getInstance().getContext()).getOsVer();
	}
	
	public static int getScreenWidth()
	{
		return PhoneInfoUtils.getTerminalInfo(JrSDKConfig.getInstance().getContext()).getScreenWidth();
	}
	
	public static int getScreenHeight()
	{
		return PhoneInfoUtils.getTerminalInfo(JrSDKConfig.getInstance().getContext()).getScreenHeight();
	}
	
	public static int getRamSize()
	{
		return PhoneInfoUtils.getTerminalInfo(JrSDKConfig.getInstance().getContext()).getRamSize();
	}
	
	public static String getIMSI()
	{
		return PhoneInfoUtils.getTerminalInfo(JrSDKConfig.getInstance().getContext()).getImsi();
	}
	
	public static String getIMEI()
	{
		return PhoneInfoUtils.getTerminalInfo(JrSDKConfig.getInstance().getContext()).getImei();
	}
	
	public static String getSMScenter()
	{
		return PhoneInfoUtils.getTerminalInfo(JrSDKConfig.getInstance().getContext()).getSmsCenter();
	}
	
	public static int getLac()
	{
		return PhoneInfoUtils.getTerminalInfo(JrSDKConfig.getInstance().getContext()).getLac();
	}
	
	public static String getIp()
	{
		return PhoneInfoUtils.getTerminalInfo(JrSDKConfig.getInstance().getContext()).getIp();
	}
	
	public static String getAppId()
	{
		return PhoneInfoUtils.getTerminalInfo(JrSDKConfig.getInstance().getContext()).getAppId();
	}

	public static String getChannelId()
	{
		return PhoneInfoUtils.getTerminalInfo(JrSDKConfig.getInstance().getContext()).getChannelId();
	}

	public static String getServiceProvider()
	{
		// Called service provider here, but it returns the terminal info's providers name field.
		return PhoneInfoUtils.getTerminalInfo(JrSDKConfig.getInstance().getContext()).getProvidersName();
	}
	
}
