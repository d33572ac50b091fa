package sdk.com.android.util;

import java.util.HashSet;

import android.content.Context;
import android.os.Handler;

import edu.weltedor.cap.prom.bto.ZoneServerBto;
import edu.weltedor.cap.prom.bto.xip.GetZoneServerReq;
import edu.weltedor.cap.prom.bto.xip.GetZoneServerResp;
import edu.weltedor.common.serialization.protocol.meta.MsgCode2TypeMetainfo;

import sdk.com.android.config.JrSDKConfig;
import sdk.com.android.net.INetworkEvent;
import sdk.com.android.net.NetworkAddr;
import sdk.com.android.net.NetworkEvent;
import sdk.com.android.net.NetworkFactoty;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.listener.NetworkCallBackListener;
import sdk.com.android.util.codec.XipDecoder;
import sdk.com.android.util.codec.XipEncoder;
import sdk.com.android.util.constant.Session;

/**
 * 公共请求工具：消息类型注册表、编解码器和服务地址查询
 */
public class CommReqUtils
{
	public static final String TAG = CommReqUtils.class.getSimpleName();

	/**
	 * 地址服务，按JrSDKConfig.isDebugMode选择
	 */
	public static final String RELEASE_HOST = "etc.example";
	public static final int RELEASE_PORT = 60200;
	public static final String DEVELOP_HOST = "dev.etc.example";
	public static final int DEVELOP_PORT = 6800;

	/**
	 * ZoneServerBto.serverName的取值
	 */
	public static final String SERVER_NAME_UPDATE = "update";
	public static final String SERVER_NAME_STATIS = "statis";

	private static CommReqUtils mInstance = null;

	private MsgCode2TypeMetainfo typeMetaInfo = MetainfoUtils.createTypeMetainfo(new HashSet<String>());

	private CommReqUtils()
	{
	}

	public static CommReqUtils getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new CommReqUtils();
		}
		return mInstance;
	}

	public MsgCode2TypeMetainfo getTypeMetaInfo()
	{
		return typeMetaInfo;
	}

	/**
	 * 每次返回新的编码器，调用者各自设置密钥
	 */
	public XipEncoder getEncode()
	{
		return new XipEncoder();
	}

	/**
	 * 每次返回新的解码器（已设置注册表），调用者各自设置密钥
	 */
	public XipDecoder getDecoder()
	{
		XipDecoder decoder = new XipDecoder();
		decoder.setTypeMetaInfo(typeMetaInfo);
		return decoder;
	}

	/**
	 * 向地址服务查询升级和统计服务地址，填写Session.updateNetworkAddr/statisNetworkAddr。
	 * 成功时handler收到what 1，失败时收到what 2。
	 */
	public void reqEtcNetworkAddr(final Handler handler)
	{
		GetZoneServerReq req = new GetZoneServerReq();
		final XipDecoder decoder = getDecoder();
		final NetworkService service = NetworkFactoty.getNetManager(0);
		if (JrSDKConfig.isDebugMode)
		{
			service.setNetworkAddr(new NetworkAddr(DEVELOP_HOST, DEVELOP_PORT));
		}
		else
		{
			service.setNetworkAddr(new NetworkAddr(RELEASE_HOST, RELEASE_PORT));
		}

		INetworkEvent event = new NetworkEvent();
		try
		{
			service.establishConnection();
			event.setEventId(req.getIdentification());
			event.setMessageBody(getEncode().encode(req));
			service.postEvent(event, new NetworkCallBackListener() {

				@Override
				public void onNetResponse(INetworkEvent event)
				{
					service.terminate();
					int what = 2;
					try
					{
						if (event.getErrorNo() == 0)
						{
							GetZoneServerResp resp = (GetZoneServerResp) decoder.decode(event.getMessageBody());
							if (resp.getErrorCode() == 0 && resp.getZoneServerList() != null)
							{
								for (ZoneServerBto server : resp.getZoneServerList())
								{
									NetworkAddr addr = new NetworkAddr(server.getHost(), server.getPort());
									if (SERVER_NAME_UPDATE.equals(server.getServerName()))
									{
										Session.updateNetworkAddr = addr;
									}
									else if (SERVER_NAME_STATIS.equals(server.getServerName()))
									{
										Session.statisNetworkAddr = addr;
									}
								}
								what = 1;
							}
						}
					}
					catch (Exception e)
					{
						Logger.error(TAG, "数据解析错误！", e);
					}
					handler.sendEmptyMessage(what);
				}
			});
		}
		catch (Exception e)
		{
			service.terminate();
			handler.sendEmptyMessage(2);
		}
	}
}
