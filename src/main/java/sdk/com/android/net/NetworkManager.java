/*
 * Owns one connection channel and routes its replies to listeners. postEvent stores the listener
 * in mNetEventKeyMap under the event's UUID and then sends through the channel; the channel calls
 * back onResponse, onError, onConnect, onClosed and onTimeOut. A reply whose id is registered goes
 * only to that listener; any other reply goes to every push listener. Failed connects and closes
 * are counted, causing reconnects until reconnectCount is reached, after which all pending
 * requests fail. establishConnection, with an address set, must run before postEvent.
 */
package sdk.com.android.net;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;

import sdk.com.android.net.error.NetworkErrorConstant;
import sdk.com.android.net.error.NetworkErrorUtils;
import sdk.com.android.net.exception.NetworkException;
import sdk.com.android.net.impl.HttpChannel;
import sdk.com.android.net.impl.NetChannel;
import sdk.com.android.net.listener.NetworkCallBackListener;
import sdk.com.android.util.Logger;

/**
 * 网络事件管理类<br>
 * <Pre>
 *   1.网络类型，支持TCP/HTTP<br>
 *   2.IP地址和端口号<br>
 *
 * type=[NetworkService#CONN_TYPE_HTTP/NetworkService#CONN_TYPE_TCP] 	
 * </Pre>
 * 
 */
public class NetworkManager implements INetworkManager
{
	public static final String TAG = NetworkManager.class.getSimpleName();
	/**
	 * One pending request: its listener, its registration time (used by onTimeOut to measure age)
	 * and mBack, set just before the listener is called.
	 */
	public final class NetEventKey
	{
		// 位标识，是否返回
		boolean mBack = false;
		long regeistTime = System.currentTimeMillis();
		int mEventTimeOut = 0;
		NetworkCallBackListener mListener;

		public NetEventKey()
		{
			regeistTime = System.currentTimeMillis();
		}
	}

	/*
	 * 重新连接到服务器的次数 如果该值为0或者负数，则不进行重连
	 */
	private int reconnectCount = 3;
	/*
	 * 连接是否上线
	 */
	private boolean enable = false;
	private NetworkConnection mConnection;
	private NetworkAddr mNetworkAddr;
	/**
	 * Pending requests by event id; every delivery path removes the entry first, so each listener
	 * is answered at most once.
	 */
	private HashMap<UUID, NetEventKey> mNetEventKeyMap = null;
	// push类别
	private LinkedList<NetworkCallBackListener> mPushLsnList = null;
	private int connType;

	public NetworkManager(int type)
	{
		connType = type;
		mNetEventKeyMap = new HashMap<UUID, NetEventKey>();
	}

	/**
	 * Consecutive connect failures and closes, reset by a successful connect and by every send.
	 * With reconnectCount 3, the first two failures reconnect and the third fails all requests;
	 * with 0 or less, the first failure does.
	 */
	private int mCloseCount;

	@Override
	public void onClosed()
	{
		if (mConnection != null)
		{
			mCloseCount++;
			if (mCloseCount < reconnectCount)
			{
				mConnection.reconnect();
			}
			else
			{
				// 清理requestQueue
				mConnection.clearSendQueue();
				// After the send queue is cleared, every pending request receives DISCONNECTED.
				onError(NetworkErrorConstant.DISCONNECTED, NetworkErrorUtils.getErrorInfoByNo(NetworkErrorConstant.DISCONNECTED));
			}
		}
	}

	/**
	 * 实现网络通道线程中connect的回调
	 * 
	 * @param isSucc
	 *            是否连接成功
	 */
	@Override
	public void onConnect(boolean isSucc)
	{
		if (mConnection != null)
		{
			if (isSucc)
			{
				mCloseCount = 0;
			}
			else
			{
				mCloseCount++;
				if (mCloseCount < reconnectCount)
				{
					mConnection.reconnect();
				}
				else
				{
					// 清理requestQueue
					mConnection.clearSendQueue();
					onError(NetworkErrorConstant.SERVER_NETWORK_DISABLE, NetworkErrorUtils.getErrorInfoByNo(NetworkErrorConstant.SERVER_NETWORK_DISABLE));
				}
			}
		}
	}

	@Override
	public void onError(UUID eventId, int errorNo, String errorInfo)
	{
		final INetworkEvent event = new NetworkEvent();
		event.setErrorCode(errorNo, errorInfo);
		// The entry is removed before the listener runs, so a later reply with the same id goes to
		// the push listeners.
		NetEventKey key = mNetEventKeyMap.remove(eventId);
		if (null != key)
		{
			key.mBack = true;
			key.mListener.onNetResponse(event);
		}
	}

	/**
	 * 连接错误时返回，向所有发了请求但未返回的用户传递错误，并清除所有等待中的请求
	 * 
	 * @param errorNo
	 * @param errorInfo
	 */
	public void onError(int errorNo, String errorInfo)
	{
		// Every pending request receives the error. The pending keys are copied and the map is
		// cleared first, so a listener that posts a new request does not disturb the iteration.
		LinkedList<NetEventKey> keys = new LinkedList<NetEventKey>(mNetEventKeyMap.values());
		mNetEventKeyMap.clear();
		for (NetEventKey keyValue : keys)
		{
			final INetworkEvent event = new NetworkEvent();
			event.setErrorCode(errorNo, errorInfo);
			keyValue.mBack = true;
			keyValue.mListener.onNetResponse(event);
		}
	}

	@Override
	public void onResponse(UUID eventId, byte[] data, int end)
	{
		final INetworkEvent event = new NetworkEvent();
		// Code 0 marks success for the listener.
		event.setErrorCode(0, "success");
		event.setMessageBody(data);
		NetEventKey key = mNetEventKeyMap.remove(eventId);
		if (null != key)
		{
			key.mBack = true;
			key.mListener.onNetResponse(event);
		}
		else
		{
			// 推送消息的返回即没有消息的ID
			if (mPushLsnList != null)
			{
				// A reply with no registered id is treated as a push message and goes to every
				// push listener.
				java.util.Iterator<NetworkCallBackListener> it = mPushLsnList.iterator();
				while (it.hasNext())
				{
					NetworkCallBackListener listener = it.next();
					listener.onNetResponse(event);
				}
			}
		}
	}

	@Override
	public void onTimeOut()
	{
		if (mConnection == null)
		{
			return;
		}
		Set<UUID> keySet = mNetEventKeyMap.keySet();
		for (Iterator<UUID> i = keySet.iterator(); i.hasNext();)
		{
			UUID key = i.next();
			NetEventKey keyValue = mNetEventKeyMap.get(key);
			if (keyValue != null)
			{
				long time = System.currentTimeMillis() - keyValue.regeistTime;
				// A request older than 60 seconds fails every pending request, not only itself.
				if (time > 60 * 1000)
				{
					Logger.error(TAG, "connect timeout!  " + key);
					mConnection.clearSendQueue();
					onError(NetworkErrorConstant.CONNECT_TIME_OUT, NetworkErrorUtils.getErrorInfoByNo(NetworkErrorConstant.CONNECT_TIME_OUT));
					// onError has just cleared the map, so iteration must stop here; continuing
					// over a modified HashMap key set would throw ConcurrentModificationException.
					break;
				}
			}
		}
	}

	/**
	 * 与服务器建立链接，异步方式实现
	 * 
	 * @throws NetworkException
	 *             链接失败时触发Exception，不失败则触发listener
	 */
	@Override
	public void establishConnection() throws NetworkException
	{
		// Once enabled, further calls do nothing until terminate resets the flag.
		if (!enable)
		{
			switch (connType)
			{
			case NetworkService.CONN_TYPE_HTTP: {
				mConnection = new HttpChannel(this);
				break;
			}
			case NetworkService.CONN_TYPE_TCP: {
				mConnection = new NetChannel(this);
				break;
			}
			default:
				break;
			}
			// The address is checked after the channel is created; on failure nothing connects and
			// enable stays false.
			if (mNetworkAddr == null)
			{
				throw new NetworkException("地址不存在！");
			}
			// enable is set only after connect has started the receive thread.
			mConnection.connect(mNetworkAddr);
			enable = true;
		}
	}

	/**
	 * 设置地址信息
	 * 
	 * @param addr
	 */
	@Override
	public void setNetworkAddr(NetworkAddr addr)
	{
		this.mNetworkAddr = addr;
	}

	@Override
	public void setNetworkType(int type)
	{
		this.connType = type;
	}

	/**
	 * 与服务器断开链接
	 */
	@Override
	public void terminate()
	{
		enable = false;
		clearPushNetworkCkListener();
		if (mConnection != null)
		{
			mConnection.shutdown();
			mConnection = null;
		}
	}

	/**
	 * 设定 重连时尝试的次数
	 * 
	 * @param count
	 */
	@Override
	public void setReconnectCount(int count)
	{
		reconnectCount = count;
	}

	/**
	 * 为事件添加监听器
	 * 
	 * @param listener
	 */
	@Override
	public boolean addPushNetworkCkListener(NetworkCallBackListener listener)
	{
		if (mPushLsnList == null)
		{
			mPushLsnList = new LinkedList<NetworkCallBackListener>();
		}
		mPushLsnList.add(listener);
		return true;
	}

	/**
	 * 移除监听器
	 * 
	 * @param listener
	 */
	@Override
	public boolean revomePushNetworkCkListener(NetworkCallBackListener listener)
	{
		if (mPushLsnList != null)
		{
			mPushLsnList.remove(listener);
		}
		return true;
	}

	/**
	 * 清除所有的该类型监听器
	 */
	@Override
	public void clearPushNetworkCkListener()
	{
		// addPushNetworkCkListener creates a new list when this one has been dropped.
		mPushLsnList = null;
	}

	private void setNetworkListener(final NetworkCallBackListener listener, final INetworkEvent event)
	{
		NetEventKey key = new NetEventKey();
		key.mListener = listener;
		// A duplicate event id replaces the earlier listener, which then gets no reply.
		mNetEventKeyMap.put(event.getEventId(), key);
	}

	/**
	 * 发送事件
	 * 
	 * @param event
	 */
	@Override
	public void postEvent(INetworkEvent event, final NetworkCallBackListener listener)
	{
		// The listener is registered before sending so that a fast reply can already find it.
		setNetworkListener(listener, event);
		sendEvent(event);
	}

	private void sendEvent(final INetworkEvent event)
	{
		// Failures are counted from the latest send.
		mCloseCount = 0;
		mConnection.send(event.getMessageBody(), event.getEventId());
	}
}
