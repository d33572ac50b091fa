/*
 * Hands out event numbers from one eagerly built instance, incrementing under a lock; the first
 * call returns 501.
 */
package sdk.com.android.net.util;

/**
 * 网络请求工具类，提供生成请求号
 *
 */
public class NetworkEventUtils {
	private byte[] lock = new byte[0];
	private int iMessageId = 500;
	
	private static NetworkEventUtils instance = null;
	/**
	 * 获取实例
	 * @return 实例
	 */
	public static NetworkEventUtils getInstance() {
		return instance;
	}
	
	private NetworkEventUtils() {
		lock = new byte[0]; 
	}
	
	static {
		instance = new NetworkEventUtils();
	}
	
	/**
	 * 生成事件号(需要处理生成的事件号)
	 * @return 事件号
	 */
	public int generateEventNo() {
		synchronized (lock) {
			// After Integer.MAX_VALUE the next number is 500, not 501.
			if (iMessageId == Integer.MAX_VALUE) {
				iMessageId = 500; 
			} else {
				iMessageId += 1; 
			}

			return iMessageId;
		}
	}
}
