package sdk.com.android.Update.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * DownloadAPKService的绑定接口(同进程绑定, Stub即为接口本身)
 */
public interface DownloadApkServiceCallback extends IInterface {

	public void stopDownload() throws RemoteException;

	public boolean isDownloading() throws RemoteException;

	public String getDownloadFilePath(int versionCode) throws RemoteException;

	public boolean isDownloadFinished(int versionCode) throws RemoteException;

	public void startDownload(int userId, int versionCode, String packageName, String url,
			String notifyTickerText, String notifyTitle, String notifyMsg, String md5) throws RemoteException;

	public static abstract class Stub extends Binder implements DownloadApkServiceCallback {

		public static DownloadApkServiceCallback asInterface(IBinder obj) {
			return (DownloadApkServiceCallback) obj;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
