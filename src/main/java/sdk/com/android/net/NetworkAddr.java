package sdk.com.android.net;

/**
 * 服务地址：主机、端口和连接超时
 * 
 * <pre>
 *     端口小于等于0时，主机为完整的URL（HTTP）。
 * </pre>
 */
public class NetworkAddr
{
	/**
	 * 默认连接超时（毫秒），TCP连接和HTTP读取都使用该值
	 */
	public static final int DEFAULT_CONNECT_TIME_OUT = 30 * 1000;

	private String host;
	private int port;
	private int connectTimeOut = DEFAULT_CONNECT_TIME_OUT;

	public NetworkAddr(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	public int getConnectTimeOut()
	{
		return connectTimeOut;
	}
}
