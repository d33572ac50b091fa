/*
 * Shows the download screen for an app update and drives one of two bound download services: the
 * APK service when updateType is 0, or the resource service when it is 1. onCreate parses the
 * serialized update response into a version, URL and notification texts, or into three parallel
 * "#J#"-separated lists of resource URLs, sub-paths and file names. It then restarts and binds the
 * matching service. onResume and loadData start the download or finish the update once the service
 * reports completion. A broadcast receiver feeds progress, failure and completion back into the
 * views, and completion ends the activity and stops the service.
 */
package sdk.com.android.Update.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.download.bto.FileLocationInfoExt;
import edu.weltedor.cap.download.bto.FileVerInfo;
import edu.weltedor.cap.download.bto.ResLocationInfo;
import edu.weltedor.cap.download.bto.xip.GetUpdateModResp;
import edu.weltedor.cap.download.bto.xip.GetUpdateResResp;

import java.util.ArrayList;

import sdk.com.android.R;
import sdk.com.android.Update.service.DownloadAPKService;
import sdk.com.android.Update.service.DownloadApkServiceCallback;
import sdk.com.android.Update.service.DownloadResService;
import sdk.com.android.Update.service.DownloadResServiceCallback;
import sdk.com.android.Update.util.UpdateUtils;
import sdk.com.android.util.AppInfoUtils;
import sdk.com.android.util.FormatUtils;
import sdk.com.android.util.constant.Session;
import sdk.com.android.util.model.MyPackageInfo;

/**
 * Activity that turns one update response into a running download and reports the outcome through
 * callbackUpdate: 0 after resources finish, 1 after an APK finish, a failure or an unusable
 * response.
 */
public class UpdateDownloadActivity extends AbstractUpdateActivity {

    public static final String TAG = "DownloadActivity";
    private DownloadApkServiceCallback mDownloadApkService = null;
    private DownloadResServiceCallback mDownloadResService = null;
    private ProgressReceiver mProgressReceiver;
    private ProgressBar pb_download;
    private TextView tv_progress;
    private TextView tv_loading_msg;
    private Button btn_update;
    /**
     * Pending resource downloads, kept as three parallel lists in which entry i of each buffer
     * describes the same file and every entry ends with "#J#". onResume rebuilds them and loadData
     * passes them to the resource service.
     */
    private StringBuffer resUrls = new StringBuffer();
    private StringBuffer resSubPaths = new StringBuffer();
    private StringBuffer resFileNames = new StringBuffer();
    private Handler mHandler = new Handler();
    /**
     * String resources for the hint line under the progress bar; index 0 is shown at once and the
     * runnable above moves through the rest.
     */
    private int[] bottomTextIds;
    private int curTextIndex = 0;
    /**
     * Number of resource files chosen by checkUpdateInfo, shown as the total in the initial "0/N"
     * progress text.
     */
    private int resCount = 0;
    private AbstractXipResponse mUpdateInfo;
    private int apkVersion, resVersion;
    private String apkUrl, mNotifyTickerText, mNotifyTitle,
            mNotifyMsg, mMD5;
    /**
     * Files already done in the current resource run, parsed from the "done/total" progress
     * broadcast; onResume uses it to drop finished entries from the lists.
     */
    private int downloadNum;
    /**
     * Local paths of files that could not be uncompressed earlier; checkUpdateInfo downloads these
     * again even when their version is not newer.
     */
    private ArrayList<String> uncompressFailFilePathList = new ArrayList<String>();

    /**
     * Shows the next hint every 8 seconds and stops rescheduling after the last one: with three
     * ids the index goes 1, 2, then 3, which ends the chain.
     */
    Runnable loading_bottom_text_runnable = new Runnable() {
        @Override
        public void run() {
            curTextIndex++;
            if (curTextIndex < bottomTextIds.length) {
                tv_loading_msg.setText(bottomTextIds[curTextIndex]);
                mHandler.postDelayed(loading_bottom_text_runnable, 8000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // The update info must be read before checkUpdateInfo, which only parses this field.
        mUpdateInfo = (AbstractXipResponse) getIntent().getSerializableExtra("update_bundle_update_info");
        if (getIntent().getStringArrayListExtra("update_bundle_uncompress_fail_files") != null)
            uncompressFailFilePathList = getIntent().getStringArrayListExtra("update_bundle_uncompress_fail_files");
        // An unusable response ends the screen before any layout, receiver or binding is set up,
        // so the catch blocks in onDestroy absorb the unbind and unregister calls that fail then.
        if (!checkUpdateInfo()) {
            callbackUpdate(1, null);
            finish();
        } else {
            setContentView(R.layout.jr_download_activity);
            findViews();
            initViews();
            Intent mIntent = new Intent();
            // Only the APK flow offers a start/pause button; the resource flow shows a file
            // counter instead.
            switch (updateType) {
                case 0:
                    tv_progress.setText("0.00%");
                    btn_update.setText(R.string.jr_start);
                    btn_update.setVisibility(View.VISIBLE);
                    mIntent.setClass(this, DownloadAPKService.class);
                    break;
                case 1:
                    tv_progress.setText("0/" + resCount);
                    btn_update.setVisibility(View.GONE);
                    mIntent.setClass(this, DownloadResService.class);
                    break;
            }
            // An unbind on a connection that is not bound throws, so the failure is swallowed.
            // Stopping and then starting the service gives each screen a fresh service instance
            // before binding to it.
            try {
                unbindService(mConnection);
            } catch (Exception e) {
            }
            stopService(mIntent);
            startService(mIntent);
            bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Only when a resource download has stopped partway, for example after the screen
            // comes back to the front, the lists are cut down to the files not yet done. With 10
            // entries and downloadNum 3, entries 3 to 9 are kept and the counter shows "0/7".
            // split drops the trailing empty piece left by the final "#J#", so no empty entry is
            // counted.
            if (mDownloadResService != null && !mDownloadResService.isDownloading() && downloadNum != 0) {
                String[] urls = resUrls.toString().split("#J#"), subPaths = resSubPaths
                        .toString().split("#J#"), fileNames = resFileNames
                        .toString().split("#J#");
                resUrls = new StringBuffer();
                resSubPaths = new StringBuffer();
                resFileNames = new StringBuffer();
                tv_progress.setText("0/" + (urls.length - downloadNum));
                pb_download.setProgress(0);
                for (int i = downloadNum; i < urls.length; i++) {
                    resUrls.append(urls[i] + "#J#");
                    resSubPaths.append(subPaths[i] + "#J#");
                    resFileNames.append(fileNames[i] + "#J#");
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Runs on each resume, so coming back to the screen either restarts the download or
        // completes the update.
        loadData();
    }

    @Override
    public void loadData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (updateType) {
                        case 0:
                            if (mDownloadApkService != null) {
                                // The install is skipped when the installed version code is
                                // already at least apkVersion; the update still reports 1 and the
                                // service is stopped.
                                if (mDownloadApkService.isDownloadFinished(apkVersion)) {
                                    if (AppInfoUtils.getPackageVersionCode(getApplicationContext()) < apkVersion) {
                                        AppInfoUtils
                                                .installApp(getApplicationContext(), mDownloadApkService
                                                                .getDownloadFilePath(apkVersion),
                                                        new MyPackageInfo(UpdateUtils.getInstance(
                                                                getApplicationContext())
                                                                .getPackageName(), apkVersion,
                                                                0,
                                                                0));
                                    }
                                    callbackUpdate(
                                            1,
                                            null);
                                    finish();
                                    Intent mIntent = new Intent(UpdateDownloadActivity.this, DownloadAPKService.class);
                                    stopService(mIntent);
                                } else {

                                    // The button label is set to pause here because the click
                                    // handler reads the label to decide whether to pause or
                                    // resume.
                                    btn_update.setText(R.string.jr_pause);
                                    mDownloadApkService.startDownload(Session.userId, apkVersion,
                                            UpdateUtils.getInstance(getApplicationContext())
                                                    .getPackageName(), apkUrl,
                                            mNotifyTickerText, mNotifyTitle, mNotifyMsg, mMD5);
                                }
                            }
                            break;
                        case 1:
                            if (mDownloadResService != null) {
                                // The completion branch needs both a finished download for
                                // resVersion and a null mUpdateInfo. In every other case the
                                // service is asked to fetch the current lists for resVersion.
                                if (mDownloadResService.isDownloadFinished(resVersion) && mUpdateInfo == null) {
                                    callbackUpdate(0, null);
                                    startCilent();
                                    finish();
                                    Intent mIntent = new Intent(UpdateDownloadActivity.this, DownloadResService.class);
                                    stopService(mIntent);
                                } else {
                                    mDownloadResService.startDownload(resVersion,
                                            resUrls.toString(), resSubPaths.toString(),
                                            resFileNames.toString());
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    private void findViews() {
        tv_progress = (TextView) findViewById(R.id.jr_tv_progress);
        pb_download = (ProgressBar) findViewById(R.id.jr_pb_update);
        tv_loading_msg = (TextView) findViewById(R.id.jr_tv_loading_msg);
        btn_update = (Button) findViewById(R.id.jr_btn_update);
    }

    private void initViews() {
        // The button's own label is the only pause state. If it reads the pause string, the
        // download stops and the label flips to start; otherwise the download restarts with the
        // values parsed in checkUpdateInfo. It uses the APK proxy only, which matches the button
        // being visible only when updateType is 0. A click before the service connects throws on
        // the null proxy, and the exception is printed.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (btn_update.getText().equals(getString(R.string.jr_pause))) {
                        btn_update.setText(R.string.jr_start);
                        mDownloadApkService.stopDownload();
                    } else {
                        btn_update.setText(R.string.jr_pause);
                        mDownloadApkService.startDownload(Session.userId, apkVersion, UpdateUtils
                                        .getInstance(getApplicationContext())
                                        .getPackageName(), apkUrl,
                                mNotifyTickerText, mNotifyTitle, mNotifyMsg, mMD5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mProgressReceiver = new ProgressReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver listens for the action name used by the download services; onReceive
        // selects on the "update_service_progress_cmdkey" extra.
        filter.addAction("update_service_progress_filter");
        // Only senders holding this app's own permission (declared in the manifest) reach the receiver.
        registerReceiver(mProgressReceiver, filter, getPackageName() + ".permission.UPDATE_PROGRESS", null);
        bottomTextIds = new int[]{R.string.jr_downloading_bottom_text_1,
                R.string.jr_downloading_bottom_text_2, R.string.jr_downloading_bottom_text_3};
        tv_loading_msg.setText(bottomTextIds[0]);
        mHandler.postDelayed(loading_bottom_text_runnable, 8000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back sends the whole task to the background instead of finishing, so the download and
        // this screen stay alive; every other key keeps its default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        // Each cleanup call is wrapped on its own, so a failure to unbind, as when onCreate
        // finished early, does not keep the receiver registered.
        try {
            unbindService(mConnection);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(mProgressReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * 服务连接器包含如果你向你的应用程序绑定到 service 中未连接。 当绑定成功了解到 调用 asInterface (android.os.IBinder) 获取客户端实现 服务。
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                switch (updateType) {
                    case 0:
                        // Sets the button label from the service's real state, because the service
                        // may already be downloading when the screen binds.
                        mDownloadApkService = DownloadApkServiceCallback.Stub
                                .asInterface(service);
                        if (mDownloadApkService.isDownloading()) {
                            btn_update.setText(R.string.jr_pause);
                        } else {
                            btn_update.setText((R.string.jr_start));
                        }
                        break;
                    case 1:
                        mDownloadResService = DownloadResServiceCallback.Stub
                                .asInterface(service);
                        if (!mDownloadResService.isDownloading()) {
                            mDownloadResService.isDownloadFinished(apkVersion);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both proxies makes loadData skip its work until a new connection arrives.
            mDownloadApkService = null;
            mDownloadResService = null;
        }
    };

    /**
     * 检查更新信息
     */
    public boolean checkUpdateInfo() {
        // Returns true only for a module response with at least one file location, or for a
        // resource response with at least one location entry. A null or other response type gives
        // false.
        boolean ret = false;
        if (mUpdateInfo != null) {
            if (mUpdateInfo instanceof GetUpdateModResp) {
                GetUpdateModResp mGetUpdateModResp = (GetUpdateModResp) mUpdateInfo;
                // Only the first file location is used; its version, URL and verify code describe
                // the APK, and the response adds the notification ticker, title and message.
                if (mGetUpdateModResp.getFileLocationInfos() != null
                        && mGetUpdateModResp.getFileLocationInfos().size() > 0) {
                    apkVersion = ((FileLocationInfoExt) mGetUpdateModResp
                            .getFileLocationInfos().get(0)).getModVer();
                    apkUrl = ((FileLocationInfoExt) mGetUpdateModResp
                            .getFileLocationInfos().get(0)).getFileUrl();
                    mMD5 = ((FileLocationInfoExt) mGetUpdateModResp
                            .getFileLocationInfos().get(0)).getFileVerifyCode();
                    mNotifyTickerText = mGetUpdateModResp.getRollMsg();
                    mNotifyTitle = mGetUpdateModResp.getNotifyTitle();
                    mNotifyMsg = mGetUpdateModResp.getNotifyMsg();
                    ret = true;
                }
            } else if (mUpdateInfo instanceof GetUpdateResResp) {
                GetUpdateResResp mGetUpdateResResp = (GetUpdateResResp) mUpdateInfo;
                // An empty location list starts the client and returns false, so onCreate then
                // reports 1 and closes the screen.
                if (mGetUpdateResResp.getFileLocationInfos().size() > 0) {
                    resVersion = mGetUpdateResResp.getResVer();
                    String rootUrl = mGetUpdateResResp.getRootUrl();
                    // One trailing slash is cut from the root so that joining it with a sub-path
                    // that starts with "/" leaves a single separator.
                    if (rootUrl.trim().endsWith("/")) {
                        rootUrl = rootUrl.substring(0, rootUrl.length() - 1);
                    }
                    for (ResLocationInfo fli : mGetUpdateResResp
                            .getFileLocationInfos()) {
                        String subPath = fli.getCommonPath();
                        // Sub-paths are normalized to start and end with "/": root "R/" becomes
                        // "R", common path "img" becomes "/img/", and file "a.png" gives the URL
                        // "R/img/a.png" and the local path update-res-path + "/img/a.png".
                        if (!subPath.startsWith("/")) {
                            subPath = "/" + subPath;
                        }
                        if (!subPath.endsWith("/")) {
                            subPath += "/";
                        }
                        for (FileVerInfo fvi : fli.getFileVerInfo()) {
                            // A file is queued when its version is newer than the configured
                            // resource version, or when its local path matches an entry in the
                            // failed-uncompress list. resCount grows once per queued file.
                            if (fvi.getVer() > UpdateUtils.getInstance(getApplicationContext())
                                    .getCfgResVersion()
                                    || uncompressFailFilePathList.contains(UpdateUtils.getInstance(getApplicationContext())
                                            .getUpdateResPath() + subPath + fvi.getName())) {
                                resCount++;
                                // ----- 将要下载的资源信息以#J#的特殊符号分割保存-----------
                                resUrls.append(rootUrl + subPath + fvi.getName() + "#J#");
                                resFileNames.append(fvi.getName() + "#J#");
                                resSubPaths.append(subPath + "#J#");
                            }
                        }
                    }
                    ret = true;
                } else {
                    ret = false;
                    startCilent();
                }
            }
        }
        return ret;
    }

    /**
     * 服务返回的广播接收器
     */
    private class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Commands: 1 means the download finished, 3 means it failed, 5 carries progress text.
            // A missing extra gives -1, which is ignored.
            int cmd = intent.getIntExtra("update_service_progress_cmdkey",
                    -1);
            if (cmd == 1) {
                Intent mIntent = new Intent();
                switch (updateType) {
                    case 0:
                        mIntent.setClass(UpdateDownloadActivity.this, DownloadAPKService.class);
                        try {
                            // Unlike loadData, this path installs without comparing the installed
                            // version code with apkVersion.
                            AppInfoUtils.installApp(getApplicationContext(), mDownloadApkService
                                            .getDownloadFilePath(apkVersion),
                                    new MyPackageInfo(UpdateUtils.getInstance(
                                            getApplicationContext()).getPackageName(), apkVersion));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        callbackUpdate(1, null);
                        break;
                    case 1:
                        mIntent.setClass(UpdateDownloadActivity.this, DownloadResService.class);
                        callbackUpdate(0, null);
                        startCilent();
                        break;
                }
                // The activity finishes first and then stops whichever service matches updateType;
                // the resource flow reports 0 and starts the client before this.
                finish();
                stopService(mIntent);
                Log.e(TAG, "DOUWLOAD FINISH");
            } else if (cmd == 3) {
                // The failure dialog is shown only while this activity is on top, with id 4 for
                // the APK flow and 3 for resources. The failure is reported as 1 either way.
                if (AppInfoUtils.isActivityOnTop(getApplicationContext(),
                        UpdateDownloadActivity.this.getClass().getName())) {
                    switch (updateType) {
                        case 0:
                            showDialog(4, null);
                            break;
                        case 1:
                            showDialog(3, null);
                            break;
                    }
                }
                callbackUpdate(1, null);
            } else if (cmd == 5) {
                String progress = intent
                        .getStringExtra("update_service_progress_key");
                switch (updateType) {
                    case 0:
                        // APK progress arrives as a decimal percentage, for example "37.5": the
                        // label uses FormatUtils.DECIMAL_FORMAT_2 plus "%", and the bar gets the
                        // truncated 37.
                        float p = Float.parseFloat(progress);
                        tv_progress.setText(FormatUtils.DECIMAL_FORMAT_2.format(p) + "%");
                        pb_download.setProgress((int) p);
                        break;
                    case 1:
                        // Resource progress arrives as "done/total", for example "3/10":
                        // downloadNum becomes 3, the label shows the text unchanged, and integer
                        // math sets the bar to 3 * 100 / 10 = 30.
                        String[] str = progress.split("/");
                        downloadNum = Integer.parseInt(str[0]);
                        int size = Integer.parseInt(str[1]);
                        tv_progress.setText(progress);
                        pb_download.setProgress(downloadNum * 100 / size);
                        break;
                }
            }
        }
    }

}
