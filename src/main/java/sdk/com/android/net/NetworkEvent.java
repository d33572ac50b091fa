/*
 * Plain holder for one request or response: the message body, an error code with its text, and the
 * event id that NetworkManager uses to match a reply to its waiting listener.
 */
package sdk.com.android.net;

import java.util.UUID;

/**
 * 网络事件实现类
 * 
 */
public class NetworkEvent implements INetworkEvent
{
	protected byte[] msgbody = null;

	protected int errorNo;
	protected String errorInfo = null;
	protected UUID eventId;

	@Override
	public String getErrorInfo()
	{
		return errorInfo;
	}

	@Override
	public int getErrorNo()
	{
		return this.errorNo;
	}

	@Override
	public byte[] getMessageBody()
	{
		return msgbody;
	}

	@Override
	public void setMessageBody(byte[] msgbody)
	{
		this.msgbody = msgbody;
	}

	@Override
	public void setErrorCode(int errorNo, String errorInfo)
	{
		this.errorNo = errorNo;
		this.errorInfo = errorInfo;
	}

	@Override
	public UUID getEventId()
	{
		return eventId;
	}

	@Override
	public void setEventId(UUID uuid)
	{
		eventId = uuid;
	}
}
