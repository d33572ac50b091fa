package sdk.com.android.Update.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * DownloadResService的绑定接口(同进程绑定, Stub即为接口本身); 列表参数均以#J#分隔
 */
public interface DownloadResServiceCallback extends IInterface {

	public boolean isDownloading() throws RemoteException;

	public boolean isDownloadFinished(int resVersion) throws RemoteException;

	public void startDownload(int resVersion, String urls, String subPaths, String fileNames) throws RemoteException;

	public static abstract class Stub extends Binder implements DownloadResServiceCallback {

		public static DownloadResServiceCallback asInterface(IBinder obj) {
			return (DownloadResServiceCallback) obj;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
