package sdk.com.android.net.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import sdk.com.android.net.NetworkAddr;

/**
 * 网络状态相关工具类
 */
public class NetworkUtils
{
	/**
	 * 获取当前网络类型（ConnectivityManager.TYPE_*），无网络时返回-1
	 */
	public static int getNetworkType(Context context)
	{
		NetworkInfo info = getActiveNetworkInfo(context);
		return info == null ? -1 : info.getType();
	}

	/**
	 * 当前是否有可用网络
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 检查地址是否可以连接
	 * 
	 * @param addr
	 *            服务地址
	 * @param timeOut
	 *            连接超时（毫秒），小于等于0时使用地址的连接超时
	 */
	public static boolean isAddrEnable(NetworkAddr addr, int timeOut)
	{
		if (addr == null)
		{
			return false;
		}
		Socket socket = new Socket();
		try
		{
			socket.connect(new InetSocketAddress(addr.getHost(), addr.getPort()), timeOut > 0 ? timeOut : addr.getConnectTimeOut());
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * 获取HTTP应答的内容长度，未知时返回-1
	 */
	public static long getLengthByURLConnection(HttpURLConnection conn)
	{
		return conn.getContentLength();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
