/*
 * Reads app and device settings from an Android Context: an app key from the manifest meta-data,
 * the current Wi-Fi connection info, and a hardware address with an eth0 fallback. Each lookup
 * swallows its exceptions and returns null, or the value found so far, instead of throwing. The
 * app key and device ID are kept in static fields shared by all callers.
 */
package com.fenvevia.clip.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.net.NetworkInterface;

class Profile {

    private static String deviceID = null;
    /**
     * Overwritten on each successful getAppKey call; a failed lookup returns null but leaves the
     * previous value here.
     */
    private static String appKey = null;

    static String getAppKey(Context p_context)
    {
        // ------------------------------------------------------------------------
        // AppKey
        // ------------------------------------------------------------------------
        try
        {
            // 从 AndroidManifest.xml 中取 AppKey
            PackageManager pm = p_context.getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(p_context.getPackageName(), PackageManager.GET_META_DATA);
            if (app == null || app.metaData == null)
                throw new Exception();

            // A missing, null or blank meta-data value is turned into a thrown Exception, so the
            // single catch below returns null for all of them.
            Object resultObj = app.metaData.get("LOTUSEED_APPKEY");
            if (resultObj == null)
                throw new Exception();

            String tempAppKey = resultObj.toString();
            if (tempAppKey == null)
                throw new Exception();

            tempAppKey = tempAppKey.trim();
            if (tempAppKey.length() == 0)
                throw new Exception();

            appKey = tempAppKey;
        }
        catch (Exception ex)
        {
            return null;
        }

        return appKey;
    }

    static WifiInfo getWifiInfo(Context context)
    {
        WifiInfo wifiInfo = null;
        try
        {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wm.getConnectionInfo();
        }
        catch (Exception ex)
        {
        }

        return wifiInfo;
    }

    static String getMacAddress(Context context)
    {
        String result = null;
        try
        {

            WifiInfo wifiInfo = getWifiInfo(context);
            if (wifiInfo != null)
                result = wifiInfo.getMacAddress();

            // 取不到 WiFi 的 MAC 时，改用 eth0 的硬件地址
            if (result == null || result.length() < 4)
            {
                NetworkInterface intf = NetworkInterface.getByName("eth0");
                if (intf != null)
                {
                    StringBuffer sb = new StringBuffer();
                    Class<?> clazz = Class.forName("java.net.NetworkInterface");
                    Method method = clazz.getMethod("getHardwareAddress");
                    byte[] macs = (byte[]) method.invoke(intf);
                    // Each byte is printed as two lowercase hex digits and the digits are joined
                    // by dashes, so bytes 0x0A and 0xFF give "0a-ff". A null hardware address
                    // throws before the first pass; the catch swallows it and the Wi-Fi value,
                    // possibly null, is returned.
                    for (int i = 0; i < macs.length; i++)
                    {
                        result = Integer.toHexString(0xFF & macs[i]);
                        if (result.length() == 1)
                            result = '0' + result;
                        sb.append(String.format("%02x%s", macs[i], (i < macs.length - 1) ? "-" : ""));
                    }
                    result = sb.toString();
                }
            }
        }
        catch (Exception ex)
        {
        }
        return result;
    }

    static String getDeviceID(Context p_context)
    {
        return deviceID;
    }
}
