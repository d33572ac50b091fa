/*
 * Keeps one TCP socket served by a receive thread and a send thread, with mBroken as the shared
 * link state. The receive thread connects, drains resendQueue into the send queue, then reads
 * decoded frames until an IO error marks the link broken, after which it sleeps until reconnect
 * wakes it. send hands data to the send thread while the link is up and otherwise parks it in
 * resendQueue and asks for a reconnect. startRecvThread must run before send or reconnect, since
 * both use the runnables it creates.
 */
package sdk.com.android.net.impl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import sdk.com.android.net.NetworkConnection;
import sdk.com.android.net.NetworkManager;
import sdk.com.android.util.Logger;

/**
 * TCP连接
 *
 */
public class NetChannel extends NetworkConnection{
	private static final String RECIEVE_THREAD_NAME = "recieve_thread";
	private static final String SEND_THREAD_NAME = "send_thread";
	
	/** TCP连接 */
	protected Socket mSocket = null;
	/** 接收线程 */
	protected RecvRunnable mRecvRunnable = null;
	/** 发送线程 */
	protected SendRunnable mSendRunnable = null;
	/** 当前网络是否断开 */
	protected boolean mBroken = true;

	public NetChannel(NetworkManager caller) {
		super(caller);
	}

	@Override
	public void shutdown() {
		isRunning = false;
		if (mRecvRunnable != null) {
			mRecvRunnable.shutdown();
		}
		if (mSendRunnable != null) {
			mSendRunnable.shutdown();
		}
		
		closeConnection();
	}
	
	private void closeConnection() {
		if (mSocket != null && mSocket.isConnected()) {
			try {
				mSocket.close();
			} catch (IOException e) {
				Logger.error(TAG, "关闭失败！");
			}
		}
	}
	
	@Override
	public void reconnect() {
		closeConnection();
		
		// The receive thread cannot wait for its own wake-up, so it reconnects inline; any other
		// thread only wakes it.
		if (RECIEVE_THREAD_NAME.equals(Thread.currentThread().getName())) {
			mRecvRunnable.connectAndSend();
		} else {
			mRecvRunnable.doNotify();
		}
	}
	
	protected boolean doConnect() {
		boolean connected = false;
		// A fresh socket for each attempt, since a closed socket cannot be connected again.
		mSocket = new Socket();
		try {
			SocketAddress address = new InetSocketAddress(mAddress.getHost(), mAddress.getPort());

			mSocket.connect(address, mAddress.getConnectTimeOut());
			// Reads now give up after 10 s of silence, which the receive loop reports as onTimeOut
			// without dropping the link.
			mSocket.setSoTimeout(10 * 1000);
		} catch (IOException e) {
			return connected;
		}

		if (mSocket.isConnected()) {
			connected = true;
		}
		return connected;
	}

	@Override
	public void send(byte[] data, UUID eventId) {
		if (data == null) {
			return ;
		}
		
		if (mBroken) {
			resendQueue.add(data);
			
			reconnect();

			return ;
		}
		mSendRunnable.send(data);
	}
	
	@Override
	public void startRecvThread() {
		// Each thread is created once; repeated calls do nothing.
		if (mRecvRunnable == null) {
			mRecvRunnable = new RecvRunnable();
			mRecvRunnable.needConnect = true;
			Thread reciThread = new Thread(mRecvRunnable);
			reciThread.setName(RECIEVE_THREAD_NAME);
			reciThread.start();
		}
		
		if (mSendRunnable == null) {
			mSendRunnable = new SendRunnable();
			Thread sendThread = new Thread(mSendRunnable);
			sendThread.setName(SEND_THREAD_NAME);
			sendThread.start();
		}
	}
	
	/**
	 * 接收线程
	 *
	 */
	protected class RecvRunnable implements Runnable {
		/** 等待锁 */
		private Object lock = new Object();
		/** 是否需要连接 */
		private boolean needConnect = false;
		/** 是否已通知 */
		private boolean notified = false;

		@Override
		public void run() {
			connectAndSend();

			while (isRunning) {
				if (mBroken) {
					try {
						synchronized (lock) {
							// The flag keeps a notify sent before the wait from being lost and
							// absorbs spurious wakeups.
							while (!notified) {
								lock.wait();
							}
							notified = false;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					connectAndSend();
				} else {
					try {
						receiveData();
					} catch (SocketTimeoutException e) {
						mCallback.onTimeOut();
					} catch (IOException e) {
						// Any other read error, including the one a closed socket raises, marks
						// the link broken so the loop waits for reconnect.
						mBroken = true;
						mCallback.onClosed();
					}
				}
			}
		}

		/**
		 * 通知
		 */
		public void doNotify() {
			synchronized (lock) {
				notified = true;
				lock.notify();
			}
		}

		/**
		 * 关闭接收线程
		 */
		public void shutdown() {
			needConnect = false;
		}

		/**
		 * 连接并发送数据
		 */
		private void connectAndSend() {
			// Once shutdown clears needConnect, no new connection is tried and the current mBroken
			// decides.
			if (needConnect) {
				mBroken = !doConnect();
				mCallback.onConnect(!mBroken);
			}
			if (!mBroken) {
				// The size is taken once, so entries added while this loop runs wait for the next
				// pass.
				int size = resendQueue.size();
				for (int i = 0; i < size; i++) {
					byte[]item = resendQueue.remove(0);
					send(item, eventId);
				}
			} else {
				return;
			}
		}

		/**
		 * 接收数据
		 * @throws IOException 
		 */
		private void receiveData() throws IOException {
			byte[] data = decode(mSocket.getInputStream());
			// A null frame from decode is treated like a closed stream.
			if (data == null) {
				throw new IOException();
			} 
			
			mCallback.onResponse(eventId, data, 0);
		}
	}

	/**
	 * 发送线程
	 *	 
	 */
	protected class SendRunnable implements Runnable {
		/** 等待锁 */
		private Object lock = new Object();
		/** 发送队列 */
		private ConcurrentLinkedQueue<byte[]> sendQueue=new ConcurrentLinkedQueue<byte[]>();
		/** 是否停止 */
		private boolean stop = false;

		@Override
		public void run() {
			while (isRunning) {
				if (stop) {
					continue;
				}
				byte[] sendData = sendQueue.poll();
				if (sendData == null) {
					try {
						synchronized (lock) {
							// send adds to the queue before taking the lock, so a non-empty check
							// here means a wakeup cannot be missed.
							if (sendQueue.isEmpty() && !stop) {
								lock.wait();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Woken by send(), which adds to sendQueue before notifying, or by shutdown().
					sendData =  sendQueue.poll();
					if (sendData == null) {
						continue;
					}
					try {
						mSocket.getOutputStream().write(sendData);
					} catch (IOException e) {
						mBroken = true;
						Logger.error(TAG, "发送失败！");
						// Parked for the reconnect, as send() does while broken.
						NetChannel.this.send(sendData, eventId);
					}
				} else {
					try {
						mSocket.getOutputStream().write(sendData);
					} catch (IOException e) {
						mBroken = true;
						Logger.error(TAG, "发送失败！");
						NetChannel.this.send(sendData, eventId);
					}  
				}
			}
		}

		/**
		 * 发送
		 * @param data 发送的报文
		 */
		public void send(byte[] data) {
			if (data == null) {
				return ;
			}
			sendQueue.add(data);
			try {
				synchronized (lock) {
					lock.notify();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 关闭发送线程
		 */
		public void shutdown() {
			// Setting stop under the lock and notifying wakes a send thread that is parked in
			// wait.
			synchronized (lock) {
				stop = true;
				lock.notify();
			}
		}
	}
}
