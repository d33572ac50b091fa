package sdk.com.android.net;

import java.util.UUID;

/**
 * 网络事件接口定义
 * 
 */
public interface INetworkEvent {

	/**
	 * 设置消息体内容
	 * 
	 * @param msgbody
	 */
	public void setMessageBody(byte[] msgbody);

	/**
	 * 获取消息体内容
	 * 
	 * @return byte[]
	 */
	public byte[] getMessageBody();

	/**
	 * 设置错误代码
	 * 
	 * @param errorNo
	 */
	public void setErrorCode(int errorNo, String errorInfo);

	/**
	 * 获取错误码
	 * 
	 * @return 返回错误码
	 */
	public int getErrorNo();

	/**
	 * 获取错误信息
	 * 
	 * @return 返回错误信息
	 */
	public String getErrorInfo();

	/**
	 * 设置事件ID
	 * 
	 * @param id
	 */
	public void setEventId(UUID id);

	/**
	 * 获取事件ID
	 * 
	 * @return
	 */
	public UUID getEventId();

}
