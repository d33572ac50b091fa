package sdk.com.android.net;

import java.util.UUID;

/**
 * 网络事件接收状态回调<br>
 * 
 * <pre>
 * NetworkEvent为框架自定义封装实体
 * transactionaId为请求事务Id,但分发消息时,你可以根据自己的需要进行封装
 * </pre>
 * 
 */
public interface NetworkResponse
{

	/**
	 * 网络事件收发数据通知Listener通知
	 * 
	 * @param transactionId
	 *            框架层内部xip事务id
	 * @param data
	 *            收发数据
	 */
	public abstract void onResponse(UUID transactionId, byte[] data, int len);

	/**
	 * In NetworkManager false counts against the reconnect budget and true resets it.
	 */
	public abstract void onConnect(boolean isSucc);

	public abstract void onError(UUID eventId, int errorNo, String errorInfo);

	public abstract void onClosed();

	public abstract void onTimeOut();
}
