/*
 * A thread that downloads a voice message's audio from the URL held in the message text into a
 * .tmp file in the temporary recorder directory. It resumes from the .tmp file's current length
 * using an HTTP Range request. When the byte count reaches the expected total, it renames the file
 * to .amr. A failed status or an IOException leads to a new attempt, up to three attempts in all.
 */
package sdk.com.android.chat.thread;

import android.content.Context;
import android.os.Handler;

import edu.weltedor.cap.chat.bto.ChatMsg;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import sdk.com.android.chat.util.ChatUtils;
import sdk.com.android.net.util.NetworkUtils;

public class ChatDownloadVoiceThread extends Thread {
	/**
	 * reconnect increments the counter before comparing, so there are at most three connect
	 * attempts: the first and two retries.
	 */
	private static final int RECONNECT_COUNT = 3;
	private long time;
	private Context mContext;

	private ChatMsg chatMsg;

	/**
	 * Bytes already saved; it is both the resume point and the write position, and it grows as
	 * data arrives.
	 */
	private int offset;

	private int totalSize;

	private int closeConnectCount = 0;

	private Handler mHandler;
	private String mSavePath;
	private String tmpPath;
	private String filePath;

	public ChatDownloadVoiceThread(Context context, Handler mHandler,
			ChatMsg chatMsg, long time) {
		this.mContext = context;
		this.mHandler = mHandler;
		this.chatMsg = chatMsg;
		this.time = time;
		this.mSavePath = ChatUtils.getInstance(mContext).getTempRecorderPath();
		// Both paths depend only on the time and the sender's user id, so the same message maps to
		// the same .tmp file and a partial download is resumed.
		this.tmpPath = this.mSavePath + "/" + time + "_"
				+ this.chatMsg.getSrcChaterPlayerInfo().getUserId() + ".tmp";
		this.filePath = this.mSavePath + "/" + time + "_"
				+ this.chatMsg.getSrcChaterPlayerInfo().getUserId() + ".amr";
	}

	@Override
	public void run() {
		try {
			File downloadPath = new File(mSavePath);
			if (!downloadPath.exists()) {
				downloadPath.mkdirs();
			}
			File downloadFile = new File(tmpPath);
			if (!downloadFile.exists()) {
				downloadFile.createNewFile();
			}
			FileInputStream fis = new FileInputStream(downloadFile);
			// For a local file, available() gives its length, which becomes the resume offset.
			offset = fis.available();
			fis.close();
			connect();
		} catch (Exception e) {
		}
	}

	private void connect() {
		HttpURLConnection httpConnection = null;
		URL url;
		try {
			url = new URL(chatMsg.getChatMsg());
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setReadTimeout(10000);// 读取超时
			httpConnection.setConnectTimeout(5000);// 连接超时
			httpConnection.setRequestProperty("User-Agent", "NetFox");
			// Asks for everything from the offset onward; for example, an offset of 4096 gives
			// "bytes=4096-".
			String sProperty = "bytes=" + offset + "-";
			httpConnection.setRequestProperty("RANGE", sProperty);
			// Any status of 400 or higher counts as a failed attempt.
			if (httpConnection.getResponseCode() >= 400) {// 连接失败
				reconnect();
			} else {
				reciveData(httpConnection, tmpPath, filePath);
				// A completed transfer resets the retry counter.
				closeConnectCount = 0;
			}
		} catch (IOException e) {
			// IOExceptions thrown from reciveData, such as an unknown length, also retry; offset
			// keeps the bytes written so far, so the retry resumes from there.
			reconnect();
		}
	}

	private void reconnect() {
		closeConnectCount++;
		if (closeConnectCount < RECONNECT_COUNT) {
			connect();
		}
	}

	private void reciveData(HttpURLConnection httpConnection,
			String downloadFilePath, String filePath) throws IOException {
		// This is the length of this response's body only, which is why offset is added below;
		// zero or an unknown length raises an IOException and leads to a retry.
		totalSize = (int) NetworkUtils.getLengthByURLConnection(httpConnection);
		if (totalSize <= 0) {
			throw new IOException();
		}
		if (offset > 0
				&& httpConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
			// The range was ignored and the full body is sent, so write it from the start.
			offset = 0;
		}
		// For example, 4096 bytes already saved and a 6000-byte response give a total of 10096.
		totalSize += offset;

		RandomAccessFile oSavedFile = new RandomAccessFile(downloadFilePath,
				"rw");
		// New bytes go after the saved part, or over it from the start when offset was reset to 0.
		oSavedFile.seek(offset);
		InputStream input = httpConnection.getInputStream();

		byte[] buffer = new byte[2048];
		int nRead;
		nRead = input.read(buffer, 0, buffer.length);
		// Stops at the end of the stream or once the expected total is reached.
		while ((nRead > 0) && (offset < totalSize)) {
			oSavedFile.write(buffer, 0, nRead);
			offset += nRead;
			nRead = input.read(buffer, 0, buffer.length);
		}
		httpConnection.disconnect();
		oSavedFile.close();

		// 如果下载完毕，重命名文件
		if (offset == totalSize) {
			// The rename happens only when exactly totalSize bytes are present; a short transfer
			// leaves the .tmp file so that a later run can resume it.
			File downloadFile = new File(downloadFilePath);
			File apkFile = new File(filePath);
			downloadFile.renameTo(apkFile);
		}

	}

}
