package sdk.com.android.download.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import edu.weltedor.cap.download.bto.FileDownloadResult;
import edu.weltedor.cap.download.bto.FileVerInfo;

import java.io.File;
import java.util.ArrayList;

import sdk.com.android.Update.util.UpdateUtils;
import sdk.com.android.download.thread.DownloadApkThread;
import sdk.com.android.download.util.DownloadUtils;
import sdk.com.android.service.IJrService;
import sdk.com.android.util.AppInfoUtils;
import sdk.com.android.util.model.MyPackageInfo;

/**
 * Sub-service 1 of JrCoreService: runs a DownloadApkThread for the APK its start intent names
 * (extras under the thread's download_handler_bundle_* keys, plus _url and _md5), hands a verified
 * APK to the installer, sends the download log and then asks JrCoreService to drop it (what 3).
 */
public class DownloadApkService implements IJrService {

	public static final int SERVICE_ID = 1;

	private Context mContext;
	private Handler mCoreHandler;
	private DownloadApkThread mDownloadThread;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = (Bundle) msg.obj;
			switch (msg.what) {
			// 校验成功: 安装
			case 3:
				String pkg = b.getString("download_handler_bundle_package_name");
				int version = b.getInt("download_handler_bundle_version");
				AppInfoUtils.installApp(mContext, DownloadUtils.getInstance(mContext).getApkDownloadPath(pkg)
						+ File.separator + pkg + "_r" + version + ".apk", new MyPackageInfo(pkg, version));
				break;
			// 下载结束: 发送下载日志, 通知JrCoreService
			case 6:
				FileVerInfo versionInfo = new FileVerInfo();
				versionInfo.setName(b.getString("download_handler_bundle_package_name"));
				versionInfo.setVer(b.getInt("download_handler_bundle_version"));
				FileDownloadResult result = new FileDownloadResult();
				result.setFileSize(b.getInt("download_handler_bundle_total_size"));
				result.setOffset(b.getInt("download_handler_bundle_offset"));
				result.setTransportSize(b.getInt("download_handler_bundle_download_size"));
				result.setResult(b.getInt("download_handler_bundle_download_result"));
				result.setFileVerInfo(versionInfo);
				ArrayList<FileDownloadResult> results = new ArrayList<FileDownloadResult>();
				results.add(result);
				UpdateUtils.getInstance(mContext).sendDownloadLogReq(b.getInt("download_handler_bundle_user_id"),
						false, results);

				mDownloadThread = null;
				Message stop = mCoreHandler.obtainMessage(3);
				stop.arg1 = SERVICE_ID;
				mCoreHandler.sendMessage(stop);
				break;
			}
		}
	};

	public DownloadApkService(Context context, Handler coreHandler) {
		mContext = context;
		mCoreHandler = coreHandler;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mDownloadThread == null) {
			mDownloadThread = new DownloadApkThread(mContext, mHandler,
					intent.getStringExtra("download_handler_bundle_package_name"),
					intent.getIntExtra("download_handler_bundle_user_id", 0),
					intent.getIntExtra("download_handler_bundle_version", 0),
					intent.getStringExtra("download_handler_bundle_url"),
					intent.getStringExtra("download_handler_bundle_md5"),
					intent.getIntExtra("download_handler_bundle_position", 0),
					intent.getIntExtra("download_handler_bundle_source", 0));
			mDownloadThread.start();
		}
		return 0;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		onStartCommand(intent, 0, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		if (mDownloadThread != null) {
			mDownloadThread.onPause();
		}
	}
}
