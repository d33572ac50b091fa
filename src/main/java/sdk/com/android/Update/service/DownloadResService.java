package sdk.com.android.Update.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import sdk.com.android.Update.data.UpdateDBUtils;
import sdk.com.android.Update.util.UpdateUtils;
import sdk.com.android.util.FileUtils;
import sdk.com.android.util.Logger;

/**
 * 资源下载服务: 逐个下载服务器列出的资源文件到资源目录, 登记数据库, 全部完成后记录资源版本。
 * 进度以"已完成数/总数"广播(update_service_progress_filter)。
 */
public class DownloadResService extends Service
{
    public static final String TAG = "DownloadResService";

    private DownloadThread mDownloadThread = null;
    private boolean isDownloading = false;

    private final DownloadResServiceCallback.Stub mBinder = new DownloadResServiceCallback.Stub()
    {
        @Override
        public boolean isDownloading() throws RemoteException
        {
            return isDownloading;
        }

        @Override
        public boolean isDownloadFinished(int resVersion) throws RemoteException
        {
            return String.valueOf(resVersion).equals(UpdateDBUtils.getInstance(getApplicationContext())
                    .queryCfgValueByKey("update_key_resource_version"));
        }

        /**
         * 下载资源
         * 
         * @param resVersion 资源版本
         * @param urls 下载地址, 以#J#分隔
         * @param subPaths 资源子路径, 以#J#分隔
         * @param fileNames 文件名, 以#J#分隔
         */
        @Override
        public void startDownload(int resVersion, String urls, String subPaths, String fileNames)
                throws RemoteException
        {
            /* 判断SD卡是否挂载 */
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                sendProgress(3, null);
                return;
            }
            if (!isDownloading)
            {
                isDownloading = true;
                // 无需下载(全部文件已从res.zip恢复)时, 直接记录版本并报告完成
                mDownloadThread = new DownloadThread(resVersion, urls.length() == 0 ? new String[0]
                        : urls.split("#J#"), subPaths.split("#J#"), fileNames.split("#J#"));
                mDownloadThread.start();
            }
        }
    };

    @Override
    public IBinder onBind(Intent arg0)
    {
        return mBinder;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        isDownloading = false;
    }

    private void sendProgress(int cmd, String progress)
    {
        Intent intent = new Intent("update_service_progress_filter");
        intent.putExtra("update_service_progress_cmdkey", cmd);
        if (progress != null)
        {
            intent.putExtra("update_service_progress_key", progress);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * 下载线程
     */
    class DownloadThread extends Thread
    {
        private int mResVersion;
        private String[] mUrls;
        private String[] mSubPaths;
        private String[] mFileNames;

        public DownloadThread(int resVersion, String[] urls, String[] subPaths, String[] fileNames)
        {
            mResVersion = resVersion;
            mUrls = urls;
            mSubPaths = subPaths;
            mFileNames = fileNames;
        }

        @Override
        public void run()
        {
            String resPath = UpdateUtils.getInstance(getApplicationContext()).getUpdateResPath();
            UpdateDBUtils db = UpdateDBUtils.getInstance(getApplicationContext());
            for (int i = 0; i < mUrls.length; i++)
            {
                if (!isDownloading)
                {
                    sendProgress(4, null);
                    return;
                }
                String path = resPath + mSubPaths[i] + mFileNames[i];
                try
                {
                    download(mUrls[i], path);
                }
                catch (IOException e)
                {
                    Logger.error(TAG, "download fail:" + mUrls[i]);
                    isDownloading = false;
                    sendProgress(3, null);
                    return;
                }
                db.addRes(path, mFileNames[i], mResVersion);
                db.updateRes(path, mFileNames[i], mResVersion);
                sendProgress(5, (i + 1) + "/" + mUrls.length);
            }
            db.insertCfg("update_key_resource_version", mResVersion + "");
            isDownloading = false;
            sendProgress(1, null);
        }

        private void download(String url, String path) throws IOException
        {
            File file = new File(path);
            HttpURLConnection httpConnection = (HttpURLConnection) new URL(url).openConnection();
            httpConnection.setReadTimeout(10000);
            httpConnection.setConnectTimeout(10000);
            httpConnection.setRequestProperty("User-Agent", "NetFox");
            if (httpConnection.getResponseCode() >= 400)
            {
                throw new IOException("HTTP " + httpConnection.getResponseCode() + " " + url);
            }
            file.getParentFile().mkdirs();
            FileUtils.copyStream(httpConnection.getInputStream(), new FileOutputStream(file));
            httpConnection.disconnect();
        }
    }
}
