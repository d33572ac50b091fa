package sdk.com.android.net.listener;

import sdk.com.android.net.INetworkEvent;

/**
 * 网络请求结果返回监听器
 *
 */
public abstract class NetworkCallBackListener {
	/**
	 * 网络请求结果返回
	 * @param event 网络请求
	 */
	public abstract void onNetResponse(INetworkEvent event);
}
