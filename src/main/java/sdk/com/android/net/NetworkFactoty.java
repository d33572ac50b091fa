package sdk.com.android.net;

/**
 * 网络连接管理器的统一工厂接口
 * 
 */
public class NetworkFactoty
{

	static NetworkService manager = null;

	/**
	 * 
	 * @param connectType
	 *            连接类型(仅支持{@link NetworkService#CONN_TYPE_TCP}/
	 *            {@link NetworkService#CONN_TYPE_HTTP}
	 * @return 返回根据相应连接类型的网络连接管理器实例
	 */
	public static NetworkService getStaticNetManager(int connectType)
	{
		// The first call fixes the type. Later calls return that instance and ignore connectType.
		if (manager == null)
		{
			manager = new NetworkManager(connectType);
		}
		return manager;
	}

	/**
	 * 每次都单独创建不同的实例对象
	 * 
	 * @param connectType
	 * @return
	 */
	public static NetworkService getNetManager(int connectType)
	{
		return new NetworkManager(connectType);
	}

}
