package sdk.com.android.net;

import sdk.com.android.net.exception.NetworkException;
import sdk.com.android.net.listener.NetworkCallBackListener;

/**
 * 网络管理器抽象接口定义<br>
 * 
 * <pre>
 * 支持网络如下：
 * 1.TCP连接
 * 2.HTTP连接
 * 3.HTTPS连接
 * 4.SSL
 * </pre>
 * 
 */
public interface NetworkService
{
	/**
	 * NetworkManager builds channels only for HTTP and TCP; the other two values create no channel
	 * in establishConnection.
	 */
	public static final int CONN_TYPE_HTTP = 0;
	public static final int CONN_TYPE_TCP = 1;
	public static final int CONN_TYPE_HTTPS = 2;
	public static final int CONN_TYPE_SSL = 3;

	/**
	 * Takes effect on the next establishConnection that builds a channel.
	 */
	public void setNetworkType(int type);

	/**
	 * 建立和目标地址的连接
	 * 
	 * @throws NetworkException
	 *             创建连接通道失败时抛出NetworkException非运行时异常
	 */
	public void establishConnection() throws NetworkException;

	/**
	 * 设置地址信息
	 * 
	 * @param addr
	 */
	public void setNetworkAddr(NetworkAddr addr);

	/**
	 * 发送网络消息
	 * 
	 * @param event
	 *            待发送的网络传输对象
	 */
	public void postEvent(INetworkEvent event, NetworkCallBackListener listener);

	/**
	 * 终止网络连接
	 */
	public void terminate();

	/**
	 * 为事件添加监听器
	 * 
	 * @param callback
	 */
	public boolean addPushNetworkCkListener(NetworkCallBackListener callback);

	/**
	 * 移除监听器
	 * 
	 * @param callback
	 */
	public boolean revomePushNetworkCkListener(NetworkCallBackListener callback);

	/**
	 * 清除所有监听器
	 */
	public void clearPushNetworkCkListener();

	/**
	 * 设定 重连时尝试的次数
	 * 
	 * @param count
	 */
	public void setReconnectCount(int count);

}
