/*
 * Maps a NetworkErrorConstant code to the user-facing message text; the four known codes share one
 * text and any other code yields an empty string.
 */
package sdk.com.android.net.error;

public class NetworkErrorUtils
{
	public static String getErrorInfoByNo(int errorNo)
	{
		String ret = "";
		switch (errorNo)
		{
		case NetworkErrorConstant.CONNECT_TIME_OUT:
			ret = "网络超时，请稍后重试！";
			break;
		case NetworkErrorConstant.DISCONNECTED:
			ret = "网络超时，请稍后重试！";
			break;
		case NetworkErrorConstant.MOBILE_NETWORK_DISABLE:
			ret = "网络超时，请稍后重试！";
			break;
		case NetworkErrorConstant.SERVER_NETWORK_DISABLE:
			ret = "网络超时，请稍后重试！";
			break;
		}
		return ret;
	}
}
