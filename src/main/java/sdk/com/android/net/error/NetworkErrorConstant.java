/*
 * Negative error codes that NetworkManager passes to request listeners when a connection times
 * out, closes or fails.
 */
package sdk.com.android.net.error;

public class NetworkErrorConstant
{
	/**
	 * 链接超时
	 */
	public static final int CONNECT_TIME_OUT = -102;
	/**
	 * 与服务器断开
	 */
	public static final int DISCONNECTED = -103;
	/**
	 * 本地网络断开
	 */
	public static final int MOBILE_NETWORK_DISABLE = -104;
	/**
	 * 服务器断开
	 */
	public static final int SERVER_NETWORK_DISABLE = -105;
}
