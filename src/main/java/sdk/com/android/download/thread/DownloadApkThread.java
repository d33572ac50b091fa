/*
 * Downloads an APK on a background thread with resume support and reports its progress and outcome
 * to a Handler. run measures how many bytes of the .tmp file already exist. connect then requests
 * the rest with an HTTP Range header, retrying through reconnect up to RECONNECT_COUNT attempts.
 * reciveData appends each chunk at the current offset, posts progress, and once the file is
 * complete renames it to .apk and checks its MD5. Each message's obj is a Bundle keyed by package
 * name; what is 1 for progress, 2 for failure, 3 for success and 6 for the closing summary that
 * run sends at the end.
 */
package sdk.com.android.download.thread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

import sdk.com.android.download.util.DownloadUtils;
import sdk.com.android.net.util.NetworkUtils;
import sdk.com.android.util.AppInfoUtils;
import sdk.com.android.util.Logger;

public class DownloadApkThread extends Thread {

	public static final String TAG = "DownloadApkThread";

	private String mSavePath;
	private String downloadFilePath;
	private String apkFilePath;
	/**
	 * Bytes received in this session only, while offset counts the whole file including bytes
	 * saved by earlier runs.
	 */
	private int downloadSize;
	private float disProgress;
	/**
	 * Cleared by onPause and after failures; reciveData stops reading and reconnect stops retrying
	 * once it is false.
	 */
	private boolean isDownloading = true;
	private Handler mHandler;
	private Context mContext;

	private String mPackageName;
	private int mVersionCode;

	private int mUserId;

	private String mURL;

	private String MD5;

	// 当前完成进度
	private int offset = 0;

	// 文件总大小
	private int totalSize;

	/**
	 * Consecutive failed connection attempts, compared against RECONNECT_COUNT.
	 */
	private int closeConnectCount = 0;

	private int mPosition;

	private int mSource;

	private static final int RECONNECT_COUNT = 3;

	private int downloadResult = 1; // 1初始化 2失败 3成功

	public DownloadApkThread(Context context, Handler handler,
			String packageName, int userId, int versionCode, String url,
			String md5, int position, int source) {
		mContext = context;
		mHandler = handler;

		mPackageName = packageName;
		MD5 = md5;

		mUserId = userId;
		mURL = url;

		mSource = source;
		mPosition = position;

		mVersionCode = versionCode;
		Logger.e(TAG, "mURL=" + mURL);
		mSavePath = DownloadUtils.getInstance(mContext).getApkDownloadPath(
				packageName);
		// The partial download keeps a .tmp name in the package's save directory, for example
		// com.example.game at version 5 gives com.example.game_r5.tmp, and becomes
		// com.example.game_r5.apk only after all bytes arrive.
		downloadFilePath = mSavePath + File.separator + mPackageName + "_r"
				+ mVersionCode + ".tmp";
		apkFilePath = mSavePath + File.separator + mPackageName + "_r"
				+ mVersionCode + ".apk";
	}

	public void run() {

		try {
			File downloadPath = new File(mSavePath);
			if (!downloadPath.exists()) {
				downloadPath.mkdirs();
			}
			File downloadFile = new File(downloadFilePath);
			if (!downloadFile.exists()) {
				downloadFile.createNewFile();
			}

			FileInputStream fis = new FileInputStream(downloadFile);
			// For a local file, available() gives the bytes left to read, here the size of the
			// partial file, so the download resumes after the bytes already saved; a new file
			// gives 0.
			offset = fis.available();
			fis.close();
		} catch (Exception e) {
			// 通知下载失败
			Message msg = new Message();
			msg.what = 2;
			Bundle b = new Bundle();
			b.putString("download_handler_bundle_package_name",
					mPackageName);
			b.putInt("download_handler_bundle_version", mVersionCode);
			msg.obj = b;
			mHandler.sendMessage(msg);

			e.printStackTrace();
			// Execution still falls through to connect and to the summary message below.
			isDownloading = false;
		}
		try {
			connect();
		} catch (Exception e) {

			// 通知下载失败
			Logger.e(TAG, "fail1");
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 2;
			Bundle b = new Bundle();
			b.putString("download_handler_bundle_package_name",
					mPackageName);
			msg.obj = b;
			mHandler.sendMessage(msg);

			downloadResult = 2;
		}

		// 发送下载完成消息
		Message msg = new Message();
		// The summary goes out at the end of every run, success or not, carrying the sizes,
		// offset, result code, user id, position and source.
		msg.what = 6;
		Bundle b = new Bundle();
		b.putString("download_handler_bundle_package_name", mPackageName);
		b.putInt("download_handler_bundle_version", mVersionCode);

		b.putInt("download_handler_bundle_total_size", totalSize);
		b.putInt("download_handler_bundle_offset", offset);
		b.putInt("download_handler_bundle_download_size", downloadSize);
		b.putInt("download_handler_bundle_download_result", downloadResult);

		b.putInt("download_handler_bundle_user_id", mUserId);

		b.putInt("download_handler_bundle_position", mPosition);
		b.putInt("download_handler_bundle_source", mSource);

		msg.obj = b;
		mHandler.sendMessage(msg);

		isDownloading = false;

		Logger.e(TAG, "send");
	}

	private void reciveData(HttpURLConnection httpConnection,
			String filePath, String apkPath)
			throws IOException {
		downloadSize = 0;
		totalSize = (int) NetworkUtils.getLengthByURLConnection(httpConnection);
		// A missing or zero length aborts with an IOException, which connect turns into a retry.
		if (totalSize <= 0) {
			// 无法得到文件大小
			throw new IOException();
		}

		// The server's length covers only the requested range, so offset is added to get the full
		// size: 1000 bytes saved and 4000 remaining give 5000 and a starting progress of 20%.
		totalSize += offset;

		RandomAccessFile oSavedFile = new RandomAccessFile(filePath, "rw");
		// Writing starts at offset so new bytes follow those already saved.
		oSavedFile.seek(offset);

		InputStream input = httpConnection.getInputStream();
		byte[] buffer = new byte[2 * 1024];

		int nRead = input.read(buffer, 0, buffer.length);

		disProgress = offset * 100.0f / totalSize;

		// Stops when paused, when the stream ends or once offset reaches totalSize; each chunk of
		// up to 2 KB is written, counted and reported as a progress message.
		while (isDownloading && nRead > 0 && offset < totalSize) {
			oSavedFile.write(buffer, 0, nRead);

			offset += nRead;
			downloadSize += nRead;
			disProgress = offset * 100.0f / totalSize;

			Message msg = new Message();
			msg.what = 1;
			Bundle b = new Bundle();
			b.putString("download_handler_bundle_package_name",
					mPackageName);
			b.putInt("download_handler_bundle_version", mVersionCode);
			b.putFloat("download_handler_bundle_progress", disProgress);

			msg.obj = b;
			mHandler.sendMessage(msg);

			nRead = input.read(buffer, 0, buffer.length);
		}
		httpConnection.disconnect();
		// Only a complete file is renamed and verified; a paused or cut-short transfer leaves the
		// .tmp file in place and reports failure, so the next run resumes from it.
		if (offset == totalSize) {
			File downloadFile = new File(filePath);
			File apkFile = new File(apkPath);

			downloadFile.renameTo(apkFile);

			String md5 = "";
			try {
				md5 = AppInfoUtils.getMd5FromFile(apkPath);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			// The APK is kept only when its MD5 equals the value given to the constructor.
			if (md5.equals(MD5)) {
				// 通知下载成功
				Message msg = new Message();
				msg.what = 3;
				Bundle b = new Bundle();
				b.putString("download_handler_bundle_package_name",
						mPackageName);
				b.putInt("download_handler_bundle_version", mVersionCode);
				msg.obj = b;
				mHandler.sendMessage(msg);
				downloadResult = 3;
			} else {
				// 校验失败，删除apk文件并通知下载失败
				apkFile.delete();
				Message msg = new Message();
				msg.what = 2;
				Bundle b = new Bundle();
				b.putString("download_handler_bundle_package_name",
						mPackageName);
				b.putInt("download_handler_bundle_version", mVersionCode);
				msg.obj = b;
				mHandler.sendMessage(msg);

			}
			try {
				oSavedFile.close();
			} catch (Exception e) {

			}
		} else {
			// 通知下载失败

			Logger.e(TAG, "fail2");
			Message msg = new Message();
			msg.what = 2;
			Bundle b = new Bundle();
			b.putString("download_handler_bundle_package_name",
					mPackageName);
			b.putInt("download_handler_bundle_version", mVersionCode);
			msg.obj = b;
			mHandler.sendMessage(msg);
			try {
				oSavedFile.close();
			} catch (Exception e) {

			}
		}
	}

	private void connect() {
		try {
			URL url = new URL(mURL);
			HttpURLConnection httpConnection = (HttpURLConnection) url
					.openConnection();

			httpConnection.setReadTimeout(10000);
			httpConnection.setConnectTimeout(5000);

			httpConnection.setRequestProperty("User-Agent", "NetFox");

			// Asks for everything from offset onward, such as bytes=1000- after 1000 saved bytes.
			String fileRangeStart = "bytes=" + offset + "-";
			httpConnection.setRequestProperty("RANGE", fileRangeStart);

			// Any status of 400 or above counts as a failed attempt.
			if (httpConnection.getResponseCode() >= 400) {
				reconnect();
			} else {
				// 连接成功，重置重连次数
				closeConnectCount = 0;
				// The retry count was just reset, so an IOException thrown while reading also goes
				// through reconnect with a fresh count and resumes from the offset reached.
				reciveData(httpConnection, downloadFilePath,
						apkFilePath);
			}
		} catch (IOException e) {
			// Connection errors and read errors from reciveData both land here.
			reconnect();
		}
	}

	/**
	 * 连接失败时自动重新连接，直到重连次数达到RECONNECT_COUNT
	 * isDownloading要为true，否则表示手动关闭了连接
	 */
	private void reconnect() {
		Logger.error(TAG, "reconnect apk url:" + mURL);
		closeConnectCount++;
		// With RECONNECT_COUNT at 3, a count of 1 or 2 allows another try and 3 ends them, so
		// three failed attempts in a row, or a pause, produce the failure message.
		if (closeConnectCount < RECONNECT_COUNT && isDownloading) {
			connect();
		} else {
			// 通知下载失败

			Logger.e(TAG, "fail3");
			Message msg = new Message();
			msg.what = 2;
			Bundle b = new Bundle();
			b.putString("download_handler_bundle_package_name",
					mPackageName);
			b.putInt("download_handler_bundle_version", mVersionCode);
			msg.obj = b;
			mHandler.sendMessage(msg);
			isDownloading = false;
		}
	}

	public void onPause() {

		Logger.e(TAG, "pause");
		// Only sets the flag. The read loop notices it after the current chunk, and the thread
		// then reports failure and the summary before it ends.
		isDownloading = false;
	}

	public boolean isDownloading() {
		return isDownloading;
	}
}
