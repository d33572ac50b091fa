/*
 * Abstract transport channel that a NetworkManager owns and drives. connect records the address,
 * sets isRunning and starts the subclass's receive thread; subclasses supply send, receive,
 * shutdown and reconnect and report back through mCallback. decode reads one framed message from a
 * stream: a fixed 28-byte header, decoded to get the transaction id and total length, then the
 * rest of the body. The manager calls clearSendQueue to empty resendQueue when it gives up on the
 * connection.
 */
package sdk.com.android.net;

import edu.weltedor.common.serialization.protocol.xip.XipHeader;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.UUID;

import sdk.com.android.util.codec.XipDecoder;

/**
 * 网络数据连接抽象类<br>
 * 
 * <pre>
 *     子类需实现网络连接的各项方法。
 * </pre>
 * 
 */
public abstract class NetworkConnection
{
	public static String TAG = NetworkConnection.class.getSimpleName();
	/**
	 * Transaction id of the most recently decoded message; each call to decode overwrites it.
	 */
	protected UUID eventId;
	/**
	 * 已经发送通知未被清除的列表
	 */
	protected LinkedList<Object> mRequestQueue = new LinkedList<Object>();
	/**
	 * Manager that receives this channel's connect, response, error, close and timeout callbacks.
	 */
	protected NetworkManager mCallback = null;
	protected NetworkAddr mAddress = null;
	protected boolean isRunning = false;
	/**
	 * Emptied by clearSendQueue when the manager stops reconnecting.
	 */
	protected LinkedList<byte[]> resendQueue = new LinkedList<byte[]>();

	protected NetworkConnection(NetworkManager caller)
	{
		mCallback = caller;
	}

	/**
	 * 连接指定的服务地址
	 * 
	 * @param address
	 *            服务地址
	 */
	public void connect(NetworkAddr address)
	{
		isRunning = true;
		mAddress = address;
		startRecvThread();
	}

	/**
	 * 设置地址信息
	 * 
	 * @param address
	 */
	public void setNetworkAddr(NetworkAddr address)
	{
		mAddress = address;
	}

	/**
	 * 清理发送队列
	 */
	public void clearSendQueue()
	{
		if (resendQueue != null)
		{
			resendQueue.clear();
		}
	}

	/**
	 * 发送二进制数据
	 * 
	 * @param content
	 */
	public abstract void send(byte[] content, UUID eventId);

	/**
	 * 接收数据线程
	 */
	public abstract void startRecvThread();

	/**
	 * 关闭通道方法
	 */
	public abstract void shutdown();

	/**
	 * 重新连接方法
	 */
	public abstract void reconnect();

	protected byte[] decode(InputStream in) throws IOException
	{
		// The header has a fixed size of 28 bytes and is read in full before anything else.
		byte[] header = new byte[28];
		byte[] data = null;
		XipDecoder decoder = new XipDecoder();
		try
		{
			int off = 0;
			while (off < header.length)
			{
				// read may return fewer bytes than asked, so the loop keeps reading until the
				// header is full.
				int n = in.read(header, off, header.length - off);
				// The stream ended before the whole header was read.
				if (n < 0)
				{
					throw new EOFException();
				}
				off += n;
			}
			XipHeader xip = decoder.decodeHeader(header);
			eventId = xip.getTransactionAsUUID();
			// len counts the whole message, header included: for len 100, 72 body bytes are read
			// after the header.
			int len = xip.getLength();
			// A zero or negative length yields null data, with only eventId updated.
			if (len > 0)
			{
				// A length below 28 could not even hold the header.
				if (len < header.length)
				{
					throw new IOException("invalid message length: " + len);
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The returned array starts with the header, so callers get the complete frame.
				out.write(header, 0, header.length);
				byte[] buffer = new byte[4096];
				int rest = len - header.length;
				while (rest > 0)
				{
					// Each read is capped at rest so it never consumes bytes of the next message.
					int count = in.read(buffer, 0, Math.min(buffer.length, rest));
					if (count < 0)
					{
						throw new EOFException();
					}
					out.write(buffer, 0, count);
					rest -= count;
				}
				data = out.toByteArray();
			}
		}
		catch (java.net.SocketTimeoutException ste)
		{
			throw new SocketTimeoutException();
		}
		return data;
	}
}
