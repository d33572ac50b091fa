/*
 * Runs license checks through a remote service reached by bindService. checkLicense answers
 * through the callback at once when policy.a() is true; otherwise it builds a request g, binds
 * with an Intent whose action is assembled in the static block, and queues the request until
 * onServiceConnected lets processQueue send it into inFlightRequests. Replies and 10-second
 * timeouts, both from the inner class a, run on one private handler thread and end in
 * onRequestFinished, which unbinds once nothing is in flight.
 */
package com.unity3d.player.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public final class e implements ServiceConnection {
	/**
	 * Null until onServiceConnected and again after a disconnect or cleanup; checkLicense binds
	 * whenever it is null.
	 */
	private d service;
	private static final SecureRandom random = new SecureRandom();
	/**
	 * Requests sent and awaiting a reply or timeout; when it empties, the service is unbound.
	 */
	final Set inFlightRequests = new HashSet();
	/**
	 * Requests waiting for a bound service, drained in order by processQueue.
	 */
	private final Queue pendingRequests = new LinkedList();
	private final Context context;
	private Handler handler;
	private final i policy;

	/**
	 * Negated in place by the static block, so after class load it holds the negated bytes; only
	 * the first 30 of its 52 entries reach serviceAction.
	 */
	protected static byte[] scrambledBytes = new byte[]
	        {(byte) 0x9D, (byte) 0x91, (byte) 0x93, (byte) 0xD2, (byte) 0x9F, (byte) 0x92, (byte) 0x9C, (byte) 0x8E,
	         (byte) 0x91, (byte) 0x97, (byte) 0x9C, (byte) 0xD2, (byte) 0x8A, (byte) 0x9B, (byte) 0x92, (byte) 0x9C,
	         (byte) 0x97, (byte) 0x92, (byte) 0x99, (byte) 0xD2, (byte) 0x94, (byte) 0x97, (byte) 0x9D, (byte) 0x9B,
	         (byte) 0x92, (byte) 0x8D, (byte) 0x97, (byte) 0x92, (byte) 0x99, (byte) 0xD2, (byte) 0xB7, (byte) 0xB4,
	         (byte) 0x97, (byte) 0x9D, (byte) 0x9B, (byte) 0x92, (byte) 0x8D, (byte) 0x9B, (byte) 0xAE, (byte) 0x9B,
	         (byte) 0x8D, (byte) 0x8B, (byte) 0x94, (byte) 0x8C, (byte) 0xB4, (byte) 0x97, (byte) 0x8D, (byte) 0x8C,
	         (byte) 0x9B, (byte) 0x92, (byte) 0x9B, (byte) 0x8E};
	protected static byte[] serviceAction;

	// Builds the service action bytes from the two scrambled tables.
	static {
		byte[] suffixBytes = new byte[]
		        {0x36, 0x33, 0x16, 0x1C, 0x1A, 0x11, 0xC, 0x16, 0x11, 0x18, 0x2C, 0x1A, 0xD, 0x9, 0x16, 0x1C, 0x1A};
		// Length 30 + 17 = 47: the first 30 negated bytes, then each suffix byte XORed with 0x7F
		// at positions 30 to 46.
		serviceAction = new byte[30 + suffixBytes.length];
		for (int i = 0; i < scrambledBytes.length; ++i) {
			scrambledBytes[i] = (byte) -scrambledBytes[i];
			if (i < 30) {
				serviceAction[i] = scrambledBytes[i];
				if (i < suffixBytes.length)
					serviceAction[(i + 30)] = (byte) (suffixBytes[i] ^ 0x7F);
			}
		}
	}

	private final String packageName;
	PublicKey publicKey;
	private final String versionCode;

	/**
	 * A malformed key throws from parsePublicKey before the handler thread starts; otherwise the
	 * thread lives until shutdown.
	 */
	public e(Context context, i policy, String encodedPublicKey) {
		this.context = context;
		this.policy = policy;
		publicKey = parsePublicKey(encodedPublicKey);
		packageName = this.context.getPackageName();
		versionCode = getVersionCode(context, packageName);
		HandlerThread thread = new HandlerThread(packageName);
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	private static String getVersionCode(Context context, String packageName) {
		String str = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			str = String.valueOf(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return str;
	}

	private static PublicKey parsePublicKey(String encodedPublicKey) {
		try {
			byte[] keyBytes = com.unity3d.player.b.a.a(encodedPublicKey);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
			return keyFactory.generatePublic(keySpec);
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException(ex);
		} catch (com.unity3d.player.b.b ex) {
			throw new IllegalArgumentException(ex);
		} catch (InvalidKeySpecException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	/**
	 * Unbinding when the last request finishes means the next checkLicense binds again.
	 */
	private synchronized void onRequestFinished(g request) {
		inFlightRequests.remove(request);
		if (inFlightRequests.isEmpty())
			cleanup();
	}

	/**
	 * Needs service to be non-null; both callers are synchronized and call it only once service is
	 * set. A request joins inFlightRequests only if the remote call returns normally, while a
	 * RemoteException sends it to onRequestFailed.
	 */
	private void processQueue() {
		while (true) {
			g request = (g) pendingRequests.poll();
			if (request == null)
				break;
			try {
				service.a(request.b(), request.c(), new a(request));
				inFlightRequests.add(request);
			} catch (RemoteException ex) {
				onRequestFailed(request);
			}
		}
	}

	private synchronized void onRequestFailed(g request) {
		// Reports code -1 with no data to policy, then reads policy.a() again to choose the
		// callback method.
		policy.a(-1, null);
		if (policy.a()) {
			request.a().a();
		} else {
			request.a().b();
		}
	}

	private void cleanup() {
		if (service != null) {
			try {
				// An IllegalArgumentException from unbindService is ignored, and service is
				// cleared either way.
				context.unbindService(this);
			} catch (IllegalArgumentException ignored) {
			}
			service = null;
		}
	}

	public final synchronized void shutdown() {
		cleanup();
		// Quitting the looper drops timeouts and reply runnables still pending on handler.
		handler.getLooper().quit();
	}

	public final synchronized void checkLicense(f callback) {
		if (policy.a()) {
			callback.a();
		} else {
			g request = new g(policy, new b(), callback, random.nextInt(), packageName, versionCode);
			boolean bound;
			if (service == null) {
				try {
					Intent intent = new Intent(new String(serviceAction));
					// When bindService returns false, the request fails at once instead of waiting
					// in the queue.
					bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
					if (bound) {
						pendingRequests.offer(request);
					} else
						onRequestFailed(request);
				} catch (SecurityException ex) {
					f.a error = f.a.MISSING_PERMISSION;
				}
			} else {
				pendingRequests.offer(request);
				processQueue();
			}
		}
	}

	@Override
	public final synchronized void onServiceConnected(ComponentName componentName, IBinder binder) {
		// Wraps the binder, then sends everything queued while binding.
		service = d.a.a(binder);
		processQueue();
	}

	@Override
	public final synchronized void onServiceDisconnected(ComponentName componentName) {
		service = null;
	}

	/**
	 * One per sent request; constructing it schedules that request's timeout.
	 */
	final class a extends c.a {
		final g request;
		Runnable timeoutTask;

		public a(g request) {
			this.request = request;
			final a callback = this;
			this.timeoutTask = new Runnable() {
				@Override
				public final void run() {
					onRequestFailed(callback.request);
					onRequestFinished(callback.request);
				}
			};
			// 10000 ms, counted from construction, just before the remote call is made.
			handler.postDelayed(this.timeoutTask, 10000L);
		}

		@Override
		public final void a(final int responseCode, final String responseData, final String signature) {
			// Reposting puts reply handling on the same thread as the timeout, so only one of the
			// two acts on a request.
			handler.post(new Runnable() {
				@Override
				public final void run() {
					// A request missing here has already timed out, so a late reply is dropped.
					if (inFlightRequests.contains(request)) {
						handler.removeCallbacks(timeoutTask);
						// hands the signed response to the request for verification
						request.a(publicKey, responseCode, responseData, signature);
						onRequestFinished(request);
					}
				}
			});
		}
	}
}
