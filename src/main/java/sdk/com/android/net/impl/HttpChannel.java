/*
 * Posts each payload over HTTP from a small thread pool and reports the reply body or an error
 * code through mCallback. connect sets the shared url, startRecvThread creates the pool, send
 * queues a SendRunnable carrying the bytes and event id, and shutdown stops the pool; send works
 * only between startRecvThread and shutdown.
 */
package sdk.com.android.net.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import sdk.com.android.net.NetworkAddr;
import sdk.com.android.net.NetworkConnection;
import sdk.com.android.net.NetworkManager;
import sdk.com.android.net.error.NetworkErrorUtils;

public class HttpChannel extends NetworkConnection{
	URL url = null;
	ThreadPoolExecutor executor = null;
	
	public HttpChannel(NetworkManager caller) {
		super(caller);
		HttpURLConnection.setDefaultRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	}

	@Override
	public void shutdown() {
		isRunning = false;
		if (executor != null) {
			executor.shutdown();
		}
		executor = null;
	}

	@Override
	public void reconnect() {
		connect(mAddress);
	}

	@Override
	public void connect(NetworkAddr addr) {
		try {
			if (addr.getPort() <= 0) {
				url = new URL(addr.getHost());
			} else {
				url = new URL("http://" + addr.getHost() + ":" + addr.getPort());
			}
		} catch (MalformedURLException e1) {
			// On a bad URL the url field keeps its prior value, possibly null, and super.connect
			// still runs; a null url makes every later send report -105.
			e1.printStackTrace();
		}

		super.connect(addr);
	}
	
	@Override
	public void send(byte[] data, UUID eventId) {
		SendRunnable run = new SendRunnable(data);
		run.setEventId(eventId);
		executor.execute(run);
	}

	@Override
	public void startRecvThread() {
		// Three core threads, up to six, extras idle out after 5 s, and 20 queued requests; when
		// all are taken the oldest queued request is dropped with no callback.
		executor = new ThreadPoolExecutor(3, 6, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(20), new ThreadPoolExecutor.DiscardOldestPolicy());
	}
	
	class SendRunnable implements Runnable {
		
		/** 发送的网络事件 */
		private UUID eventId;
		/** 需要发送的报文 */
		private byte[] bin = null;
		
		public SendRunnable() {

		}

		public SendRunnable(byte[] data) {
			bin = data;
		}

		public void setBin(byte[] data) {
			bin = data;
		}
		
		public void setEventId(UUID id) {
			eventId = id;
		}

		@Override
		public void run() {
			try {
				if (url == null) {
					throw new MalformedURLException();
				}
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Length", String.valueOf(bin.length));
				
				conn.setReadTimeout(mAddress.getConnectTimeOut());
				conn.setConnectTimeout(5000);
					
				OutputStream output;
				try {
					// Opening the output stream makes the connection, so a timeout here counts as
					// a failed connect and is reported as -103.
					output = conn.getOutputStream();
				} catch (SocketTimeoutException e) {
					mCallback.onConnect(false);
					mCallback.onError(eventId, -103, NetworkErrorUtils.getErrorInfoByNo(-103));
					return ;
				}

				output.write(bin);
				output.flush();
				
				int responseCode = 0;
				try {
					// A timeout while waiting for the status is reported as -102.
					responseCode = conn.getResponseCode();
				} catch (SocketTimeoutException e) {
					mCallback.onError(eventId, -102, NetworkErrorUtils.getErrorInfoByNo(-102));
					return ;
				}

				// Only 200 counts as success; any other status, such as 404, goes to onError with
				// the server's own code and message.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream(64 * 1024);
					InputStream input = conn.getInputStream();
					// A failed read reaches the catches below as -102 or -105, never a short reply.
					try {
						byte[] buf = new byte[64 * 1024];
						int n;
						while((n = input.read(buf)) > 0) {
							baos.write(buf, 0, n);
						}
					} finally {
						input.close();
					}
					byte[] content = baos.toByteArray();
					mCallback.onResponse(eventId, content, 0);
				} else {
					String responseMessage = conn.getResponseMessage();
					mCallback.onError(eventId, responseCode, responseMessage);
				}
			} catch (SocketTimeoutException e) { 
				mCallback.onError(eventId, -102, NetworkErrorUtils.getErrorInfoByNo(-102));
			} catch (IOException e) {
				mCallback.onError(eventId, -105, NetworkErrorUtils.getErrorInfoByNo(-105));
			}
		}
	}
}
