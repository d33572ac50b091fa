/*
 * A bound service that downloads an APK into the save directory and reports progress through
 * broadcasts on "update_service_progress_filter". A client calls startDownload through the binder,
 * which stores the notification texts and the expected MD5 on the service and starts a
 * DownloadThread. That thread deletes files from older versions and resumes from the size of any
 * .tmp file. connect and reconnect retry the ranged HTTP request, and reciveData writes each chunk
 * and broadcasts progress. When all bytes have arrived, reciveData renames the .tmp file to .apk
 * and checks its MD5. The isDownloading flag is shared between binder calls and the thread:
 * clearing it stops the loop, and the thread clears it when it ends. Each run ends by sending one
 * FileDownloadResult report.
 */
package sdk.com.android.Update.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import edu.weltedor.cap.download.bto.FileDownloadResult;
import edu.weltedor.cap.download.bto.FileVerInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import sdk.com.android.R;
import sdk.com.android.Update.util.UpdateUtils;
import sdk.com.android.net.util.NetworkUtils;
import sdk.com.android.util.AppInfoUtils;
import sdk.com.android.util.Logger;

public class DownloadAPKService extends Service
{
    public static final String TAG = "DownloadAPKService";
    
    private String mSavePath;
    private String mPackageName;
    private String mNotifyTickerText;
    private String mNotifyTitle;
    private String mNotifyMsg;
    /**
     * Expected digest from the last startDownload call. The finished APK is compared to it with
     * equals, so the case must match what getMd5FromFile returns.
     */
    private String MD5;

    private DownloadThread mDownloadThread = null;
    /**
     * Set by startDownload before the thread starts. Cleared by stopDownload, by onDestroy, by the
     * retry give-up path and at the end of run. reciveData checks it once per chunk.
     */
    private boolean isDownloading = false;

    private final DownloadApkServiceCallback.Stub mBinder = new DownloadApkServiceCallback.Stub()
    {
        @Override
        public void stopDownload() throws RemoteException
        {
            // Clearing the flag makes the receive loop broadcast command 4 and leave. join then
            // blocks the binder caller until run has also sent its result report.
            if (mDownloadThread != null && mDownloadThread.isAlive())
            {
                isDownloading = false;
                try
                {
                    mDownloadThread.join();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean isDownloading() throws RemoteException
        {
            return isDownloading;
        }

        @Override
        public String getDownloadFilePath(int versionCode) throws RemoteException
        {
            // Uses this service's own package name rather than the one passed to startDownload,
            // and returns an empty string, not null, when that file does not exist.
            String apkFilePath = mSavePath + File.separator + getPackageName() + "_r" + 
                    versionCode + ".apk";
            File apkFile = new File(apkFilePath);
            if (!apkFile.exists())
            {
                apkFilePath = "";
            }
            return apkFilePath;
        }

        @Override
        public boolean isDownloadFinished(int versionCode)
                throws RemoteException
        {
            File f = new File(mSavePath + File.separator + getPackageName() + "_r" + versionCode + ".apk");
            return f.exists();
        }

        /**
         * 下载apk
         * 
         * @param userId 调用者ID
         * @param versionCode 下载文件的版本
         * @param packageName 下载文件对应的PackeName
         * @param url 下载地址
         * @param notifyTickerText notification的TickerText内容
         * @param notifyTitle notification的Title内容
         * @param notifyMsg notification的提效内容
         * @param md5 MD5
         */
        @Override
        public void startDownload(int userId, int versionCode, String packageName, String url, String notifyTickerText,
                String notifyTitle, String notifyMsg, String md5)
                throws RemoteException
        {
            /* 判断SD卡是否挂载 */
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                // Command 3 is the failure broadcast used throughout. Here it means external
                // storage is not mounted.
                Intent intent = new Intent("update_service_progress_filter");
                intent.putExtra("update_service_progress_cmdkey", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().sendBroadcast(intent);
                return;
            }
            String apkFilePath = mSavePath + "/" + packageName + "_r" + versionCode + ".apk";
            // Rejects a packageName that resolves outside the save directory. For example, "../x"
            // gives a canonical path that does not start with the base, so command 3 is broadcast.
            if (!isInsideSavePath(apkFilePath))
            {
                Intent intent = new Intent("update_service_progress_filter");
                intent.putExtra("update_service_progress_cmdkey", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().sendBroadcast(intent);
                return;
            }
            // Stored on the service, not passed to the thread. DownloadThread reads them when run
            // and reciveData execute.
            mPackageName = packageName;
            mNotifyTickerText = notifyTickerText;
            mNotifyTitle = notifyTitle;
            mNotifyMsg = notifyMsg;
            MD5 = md5;

            File apkFile = new File(apkFilePath);
            // A new download starts only when the final APK is absent and no download is running.
            // Otherwise the call returns with no broadcast.
            if (!apkFile.exists() && !isDownloading)
            {
                isDownloading = true;
                mDownloadThread = new DownloadThread(userId, versionCode, url);
                mDownloadThread.start();
            }
        }
    };

    @Override
    public IBinder onBind(Intent arg0)
    {
        return mBinder;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * check.
     */
    private boolean isInsideSavePath(String path)
    {
        try
        {
            String base = new File(mSavePath).getCanonicalPath();
            // The trailing separator stops a sibling directory from passing. Without it, base
            // "/sd/upd" would match "/sd/update/a.apk".
            if (!base.endsWith(File.separator))
            {
                base = base + File.separator;
            }
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base);
        }
        catch (IOException e)
        {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set here, so every binder call made after binding sees the save directory.
        mSavePath = UpdateUtils.getInstance(this.getApplicationContext()).getUpdateApkPath();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        isDownloading = false;
    }

    /**
     * 下载线程
     */
    class DownloadThread extends Thread
    {
        /**
         * 重连下载次数
         */
        private static final int RECONNECT_COUNT = 5;

        /**
         * 下载文件路径
         */
        private String downloadFilePath;

        /**
         * 保存的apk路径
         */
        private String apkFilePath;

        /**
         * 此次下载大小
         */
        private int downloadSize;

        /**
         * 已经下载的偏移量
         */
        private int offset;

        /**
         * 即将下载的总文件量大小
         */
        private int totalSize;

        /**
         * 累加的进度
         */
        private float totalAddProgress;

        /**
         * 减小的进度
         */
        private float totalDelProgress;

        /**
         * 修正的进度
         */
        private float disProgress;

        private String mURL;

        private int mVersionCode;
        
        private int mUserId;

        /**
         * 重连次数
         */
        private int closeConnectCount = 0;
        
        /**
         * Result code in the final report. It stays 2 when a download is stopped, becomes 1 on
         * failure, and becomes 0 after a verified MD5.
         */
        private int downloadResult = 2;
        /**
         * Captured when the thread is constructed inside startDownload.
         */
        private Context context = getApplicationContext();

        public DownloadThread(int userId, int versionCode, String url)
        {
            this.mUserId = userId;
            this.mURL = url;
            this.mVersionCode = versionCode;
            Logger.error(TAG, "url:" + mURL);
        }

        /**
         * 下载apk
         */
        @Override
        public void run()
        {
            // The .tmp file holds the partial download. It is renamed to the .apk name only when
            // every byte has arrived.
            downloadFilePath = mSavePath + File.separator + mPackageName + "_r" + mVersionCode + ".tmp";
            apkFilePath = mSavePath + File.separator + mPackageName + "_r" + mVersionCode + ".apk";
            // Deletes the .tmp and .apk files of every lower version number for the same package.
            // With versionCode 1, the loop body never runs.
            for (int i = 1; i < mVersionCode; i++)
            {
                String unuseTempFilePath = mSavePath + File.separator + mPackageName + "_r" + i + ".tmp";
                String unuseApkFilePath = mSavePath + File.separator + mPackageName + "_r" + i + ".apk";

                try
                {
                    File unuseFile = new File(unuseTempFilePath);
                    if (unuseFile.exists())
                    {
                        unuseFile.delete();
                    }

                    File unuseFile1 = new File(unuseApkFilePath);
                    if (unuseFile1.exists())
                    {
                        unuseFile1.delete();
                    }
                }
                catch (Exception e)
                {
                    Intent intent = new Intent("update_service_progress_filter");
                    intent.putExtra("update_service_progress_cmdkey", 3);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.sendBroadcast(intent);
                    e.printStackTrace();
                    isDownloading = false;
                    return;
                }
            }
            try
            {
                File downloadPath = new File(mSavePath);
                if (!downloadPath.exists())
                {
                    downloadPath.mkdirs();
                }
                File downloadFile = new File(downloadFilePath);
                if (!downloadFile.exists())
                {
                    downloadFile.createNewFile();
                }
                FileInputStream fis = new FileInputStream(downloadFile);
                // The existing .tmp length becomes the resume offset. A new empty file gives 0.
                offset = fis.available();
                fis.close();
            }
            catch (Exception e)
            {
                Intent intent = new Intent("update_service_progress_filter");
                intent.putExtra("update_service_progress_cmdkey", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.sendBroadcast(intent);
                e.printStackTrace();
                isDownloading = false;
            }
            try
            {
                // connect performs the whole transfer, including its retries, and returns only
                // once it has succeeded, been stopped or given up.
                connect();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Intent intent = new Intent("update_service_progress_filter");
                intent.putExtra("update_service_progress_cmdkey", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.sendBroadcast(intent);

                downloadResult = 1;
            }

            // A report is sent for every run, whatever the outcome, before the shared flag is
            // cleared.
            sendDownloadResult(totalSize, offset, downloadSize, downloadResult);
            isDownloading = false;
        }

        /**
         * 下载
         * 
         * @param httpConnection HttpURLConnection对象
         * @param downloadFilePath
         * @param apkFilePath
         * @throws IOException
         */
        private void reciveData(HttpURLConnection httpConnection, String downloadFilePath, String apkFilePath) throws IOException
        {
            // Counts only the bytes received by this connection attempt, which the report sends as
            // the transport size.
            downloadSize = 0;

            // The length of a ranged response covers only the bytes that remain, so offset is
            // added back. For example, offset 3000 and length 7000 give a totalSize of 10000, and
            // progress starts at 30%.
            totalSize = (int) NetworkUtils.getLengthByURLConnection(httpConnection);
            if (totalSize <= 0)
            {
                // A missing or zero length is treated like a network error, so connect catches it
                // and retries.
                throw new IOException();
            }
            totalSize += offset;

            RandomAccessFile oSavedFile = new RandomAccessFile(downloadFilePath, "rw");
            // Writing starts at the resume offset, overwriting whatever the ranged body repeats.
            oSavedFile.seek(offset);

            InputStream input = httpConnection.getInputStream();
            byte b[] = new byte[2048];
            int nRead = input.read(b, 0, 2048);
            float progress = offset * 100f / totalSize;
            disProgress = progress;
            Intent intent;
            // The loop ends at end of stream, when totalSize is reached, or when the flag is
            // cleared.
            while (nRead > 0 && offset < totalSize)
            {
                if (isDownloading)
                {
                    oSavedFile.write(b, 0, nRead);
                    offset += nRead;
                    downloadSize += nRead;
                    progress = offset * 100f / totalSize;
                    disProgress = progress;
                    intent = new Intent("update_service_progress_filter");
                    // Progress is a percentage sent as a string with command 5, once for every
                    // chunk of up to 2048 bytes.
                    intent.putExtra("update_service_progress_key", String.valueOf(progress));
                    intent.putExtra("update_service_progress_cmdkey", 5);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.sendBroadcast(intent);
                    nRead = input.read(b, 0, 2048);
                }
                else
                {
                    intent = new Intent("update_service_progress_filter");
                    intent.putExtra("update_service_progress_cmdkey", 4);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.sendBroadcast(intent);
                    isDownloading = false;
                    downloadResult = 2;
                    break;
                }
            }
            httpConnection.disconnect();
            // An incomplete transfer leaves the .tmp file in place so a later run can resume it.
            if (offset == totalSize)
            {
                File downloadFile = new File(downloadFilePath);
                File apkFile = new File(apkFilePath);
                downloadFile.renameTo(apkFile);
                // If the algorithm is unavailable, md5 stays empty, so the comparison below fails.
                String md5 = "";
                try
                {
                    md5 = AppInfoUtils.getMd5FromFile(apkFilePath);
                }
                catch (NoSuchAlgorithmException e)
                {
                    e.printStackTrace();
                }
                // A match broadcasts command 1, records result 0 and posts the install
                // notification. A mismatch deletes the APK, broadcasts command 3 and records
                // result 1.
                if (md5.equals(MD5))
                {
                    intent = new Intent("update_service_progress_filter");
                    intent.putExtra("update_service_progress_cmdkey", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.sendBroadcast(intent);
                    downloadResult = 0;
                    UpdateUtils.getInstance(DownloadAPKService.this.getApplicationContext()).createInstallAppNotify(
                            apkFilePath, mNotifyTickerText, mNotifyTitle, mNotifyMsg, R.drawable.jr_icon);
                }
                else
                {
                    apkFile.delete();
                    intent = new Intent("update_service_progress_filter");
                    intent.putExtra("update_service_progress_cmdkey", 3);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().sendBroadcast(intent);
                    
                    downloadResult = 1;
                }
            }
            try
            {
                oSavedFile.close();
            }
            catch (Exception e)
            {
            }
        }

        /**
         * 连接，如果错误，则尝试重新连接
         * 
         * @return 使用的HttpURLConnection，未能打开时为null
         */
        private HttpURLConnection connect()
        {
            // Moves the resume point back 128 bytes, so the tail of the earlier data is fetched
            // again. For example, offset 1000 requests "bytes=872-", while an offset of 128 or
            // less is sent unchanged.
            if (offset > 128)
            {
                offset -= 128;
            }
            HttpURLConnection httpConnection = null;
            try
            {
                URL url = new URL(mURL);
                httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setReadTimeout(10000);
                httpConnection.setConnectTimeout(10000);
                httpConnection.setRequestProperty("User-Agent", "NetFox");
                final String fileRangeStart = "bytes=" + offset + "-";// 断点续传
                httpConnection.setRequestProperty("RANGE", fileRangeStart);
                // A status of 400 or more counts as a failed attempt. A good status resets the
                // retry counter before the data is read.
                if (httpConnection.getResponseCode() >= 400)
                {
                    reconnect();
                }
                else
                {
                    closeConnectCount = 0;
                    reciveData(httpConnection, downloadFilePath, apkFilePath);
                }
            }
            catch (IOException e)
            {
                // An IOException thrown while reading also lands here. offset has already moved
                // forward, so the retry resumes near where the data stopped.
                reconnect();
            }
            return httpConnection;
        }

        // 重连
        private void reconnect()
        {
            Logger.error(TAG, "reconnect apk url:" + mURL);
            // connect and reconnect call each other recursively. The counter starts at 0, so
            // failures 1 to 4 retry and the fifth failure gives up, which makes five attempts in
            // all.
            closeConnectCount++;

            if (closeConnectCount < RECONNECT_COUNT)
            {
                connect();
            }
            else
            {
                // On giving up, command 3 is broadcast, result 1 is recorded and the shared flag
                // is cleared.
                Intent intent = new Intent("update_service_progress_filter");
                intent.putExtra("update_service_progress_cmdkey", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().sendBroadcast(intent);

                downloadResult = 1;
                isDownloading = false;
            }
        }

        /**
         * 修正进度条
         * @param offset
         * @param downloadSize
         * @param nRead
         * @param totalSize
         */
        public float modifyProgress(int offset, int downloadSize, int nRead, int totalSize)
        {
            float realProgress = (offset + downloadSize) * 100f / totalSize;
            float speed = nRead * 100f / totalSize;
            if (realProgress <= 45)
            {
                speed *= 1.5;
                totalAddProgress += speed;
            }
            else if (realProgress > 45 && realProgress <= 90)
            {
                speed *= 0.5;
                totalDelProgress += speed;
                if (totalDelProgress >= totalAddProgress)
                {
                    speed = totalDelProgress + speed * 2 - totalAddProgress;
                    totalDelProgress = totalAddProgress;
                }
            }
            disProgress += speed;
            return disProgress;
        }

        /**
         * 发送下载结果，表明自身状态
         * @param totalSize
         * @param offset
         * @param downloadSize
         * @param downloadResult
         */
        private void sendDownloadResult(int totalSize, int offset, int downloadSize, int downloadResult)
        {
            // Builds a single FileDownloadResult for this package and version, with the final
            // sizes and result code, and sends it as a one-element list under the caller's userId.
            FileVerInfo versionInfo = new FileVerInfo();
            versionInfo.setName(mPackageName);
            versionInfo.setVer(mVersionCode);

            FileDownloadResult result = new FileDownloadResult();
            result.setFileSize(totalSize);
            result.setOffset(offset);
            result.setTransportSize(downloadSize);
            result.setResult(downloadResult);
            result.setFileVerInfo(versionInfo);

            ArrayList<FileDownloadResult> results = new ArrayList<FileDownloadResult>();
            results.add(result);
            UpdateUtils.getInstance(DownloadAPKService.this).sendDownloadLogReq(mUserId, true, results);
        }
    }
}
