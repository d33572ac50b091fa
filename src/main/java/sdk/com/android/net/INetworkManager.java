package sdk.com.android.net;

/**
 * 网络事件管理类接口定义
 * 
 */
public interface INetworkManager extends NetworkService, NetworkResponse {

}
