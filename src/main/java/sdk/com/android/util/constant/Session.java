package sdk.com.android.util.constant;

import sdk.com.android.net.NetworkAddr;

/**
 * 进程内共享的会话信息
 */
public class Session
{
	/**
	 * 当前渠道号（升级初始化时确定）
	 */
	public static String channelId;

	/**
	 * 当前用户ID
	 */
	public static int userId;

	/**
	 * 升级服务地址，由CommReqUtils.reqEtcNetworkAddr填写
	 */
	public static NetworkAddr updateNetworkAddr;

	/**
	 * 统计服务地址，由CommReqUtils.reqEtcNetworkAddr填写
	 */
	public static NetworkAddr statisNetworkAddr;
}
