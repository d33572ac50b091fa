/*
 * Singleton that runs the app's self-update flow. It checks whether a server address is usable,
 * sends module-version, resource and channel queries as encoded Xip requests over a
 * NetworkService, and reports each outcome to the caller's Handler. The reply is what 1 with a
 * result Bundle, or what 2 with a Bundle holding "bundle_error". Every query first goes through
 * initAddress, which either posts 1 to a main-looper handler or asks CommReqUtils to fetch an
 * address; that handler then builds, sends and decodes the request. The class also unpacks bundled
 * resources from assets into a per-package, per-channel folder, records them in UpdateDBUtils,
 * schedules a repeating check alarm and posts install or update notifications.
 */
package sdk.com.android.Update.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import edu.weltedor.cap.download.bto.FileDownloadResult;
import edu.weltedor.cap.download.bto.FileVerInfo;
import edu.weltedor.cap.download.bto.ModInfo;
import edu.weltedor.cap.download.bto.xip.DownloadLogReq;
import edu.weltedor.cap.download.bto.xip.GetUpdateModReq;
import edu.weltedor.cap.download.bto.xip.GetUpdateModResp;
import edu.weltedor.cap.download.bto.xip.GetUpdateResReq;
import edu.weltedor.cap.download.bto.xip.GetUpdateResResp;
import edu.weltedor.cap.info.bto.xip.GetChannelReq;
import edu.weltedor.cap.info.bto.xip.GetChannelResp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import sdk.com.android.R;
import sdk.com.android.Update.data.UpdateDBUtils;
import sdk.com.android.Update.model.UpdateResource;
import sdk.com.android.Update.service.CheckUpdateService;
import sdk.com.android.net.INetworkEvent;
import sdk.com.android.net.NetworkAddr;
import sdk.com.android.net.NetworkEvent;
import sdk.com.android.net.NetworkFactoty;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.exception.NetworkException;
import sdk.com.android.net.listener.NetworkCallBackListener;
import sdk.com.android.net.util.NetworkUtils;
import sdk.com.android.util.AppInfoUtils;
import sdk.com.android.util.CommReqUtils;
import sdk.com.android.util.FileUtils;
import sdk.com.android.util.Logger;
import sdk.com.android.util.PhoneInfoUtils;
import sdk.com.android.util.ZlibUtils;
import sdk.com.android.util.codec.XipDecoder;
import sdk.com.android.util.codec.XipEncoder;
import sdk.com.android.util.constant.Session;

public class UpdateUtils {
    public static final String TAG = "UpdateUtils";

    /**
     * Shared by every caller; Destory clears it so the next getInstance builds a fresh instance
     * with reset fields.
     */
    private static UpdateUtils mInstance = null;
    /**
     * Static and overwritten on every getInstance call, so all instance methods use the context
     * most recently passed in, not the one seen at construction.
     */
    private static Context mContext = null;

    /**
     * Written inside the check callbacks, so it reflects whichever check last got any reply,
     * including failed ones.
     */
    private int updateType = 0;//0:模块 1:资源
    /**
     * Caches the last non-null Session address; getUpdateNetworkAddr refreshes it on each call.
     */
    private NetworkAddr updateNetworkAddr = null;
    /**
     * True only while uncompressResToSDCard runs; its finally block always clears it, even when an
     * exception is thrown.
     */
    private boolean isUncompressRes = false;
    /**
     * -1 means the config value has not been loaded yet; getCfgResVersion retries the load while
     * it stays below zero.
     */
    private int cfgResVersion = -1;

    /**
     * mContext is assigned before construction because the packageName field initializer and the
     * constructor both read it. Later calls reuse the instance but still replace the context.
     */
    public static UpdateUtils getInstance(Context context) {
        mContext = context;
        if (mInstance == null) {
            mInstance = new UpdateUtils();
        }
        return mInstance;
    }

    public static void Destory() {
        mInstance = null;
    }

    /**
     * Field initializers, including decoder, run before this body, so decoder exists here. It is
     * given the type meta info from CommReqUtils before any response body is decoded.
     */
    private UpdateUtils() {
        decoder.setTypeMetaInfo(CommReqUtils.getInstance(mContext).getTypeMetaInfo());
    }

    /**
     * The caller's handler receives 1 when the address is usable. When no address is cached in
     * Session, or isAddrEnable rejects it, the lookup goes to CommReqUtils with the same handler.
     * Callers treat any what other than 1 as an address failure.
     */
    private void initAddress(Handler initAddrHandler) {
        boolean isNeedReqHost = true;

        if (Session.updateNetworkAddr != null) {
            if (NetworkUtils.isAddrEnable(getUpdateNetworkAddr(), 0)) {
                isNeedReqHost = false;
            } else {
                isNeedReqHost = true;
            }
        }

        if (isNeedReqHost) {
            CommReqUtils.getInstance(mContext).reqEtcNetworkAddr(initAddrHandler);
        } else {
            initAddrHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Uses request code 10086 with FLAG_UPDATE_CURRENT, so calling this again targets the same
     * PendingIntent and AlarmManager replaces the earlier alarm instead of adding one. RTC does
     * not wake the device; a due alarm fires when it next wakes.
     */
    public void startCheckUpdateService() {
        Intent pandingIntent = new Intent(mContext, CheckUpdateService.class);
        PendingIntent mPendingIntent = PendingIntent.getService(mContext, 10086, pandingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 3 × 3600 × 1000 = 10,800,000 ms, well inside int range; it serves both as the first
        // delay and as the repeat interval. For example, a call at 12:00 fires at 15:00, 18:00,
        // and so on.
        int hours = 3 * 3600 * 1000; // 3小时(毫秒)

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.add(Calendar.MILLISECOND, hours);// 3小时之后
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC, c.getTimeInMillis(), hours, mPendingIntent);
    }

    /**
     * Fire-and-forget: the reply is ignored, and the connection is terminated either in the
     * callback or when sending throws.
     */
    public void sendDownloadLogReq(int userId, boolean autoUpdate, ArrayList<FileDownloadResult> downloadResult) {
        DownloadLogReq req = new DownloadLogReq();

        req.setTermInfo(PhoneInfoUtils.getTerminalInfo(mContext));
        req.setUserId(userId);
        req.setAutoUpdate(autoUpdate);
        req.setNotifyInfos(downloadResult);

        final NetworkService service = NetworkFactoty.getNetManager(0);

        INetworkEvent event = new NetworkEvent();

        try {
            service.setNetworkAddr(getUpdateNetworkAddr());
            service.establishConnection();


            event.setEventId(req.getIdentification());
            event.setMessageBody(encode.encode(req));

            service.postEvent(event, new NetworkCallBackListener() {

                @Override
                public void onNetResponse(INetworkEvent event) {
                    service.terminate();
                }
            });
        } catch (Exception e) {
            service.terminate();
            e.printStackTrace();
        }
    }

    /**
     * Sends this package name with the installed version code. Success delivers the
     * GetUpdateModResp under "update_bundle_update_apk_info". Transport errors, server error
     * codes, decode failures and send failures all arrive as what 2.
     */
    public void sendCheckApkUpdate(final Handler handler) {
        // Bound to the main looper, so the request is built and sent on the main thread whichever
        // thread called this method.
        Handler initAddrHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    GetUpdateModReq req = new GetUpdateModReq();

                    ModInfo mi = new ModInfo();
                    mi.setIdentify(packageName);
                    try {
                        // If the version code cannot be read, the exception is only printed and
                        // the request goes out without an explicit version.
                        mi.setModVer(AppInfoUtils.getPackageVersionCode(mContext));
                    } catch (PackageManager.NameNotFoundException e1) {
                        e1.printStackTrace();
                    }

                    ModInfo[] mis = {mi};
                    req.setModInfo(mis);
                    req.setTermInfo(PhoneInfoUtils.getTerminalInfo(mContext));
                    // msg and b are final so the callback can fill them; each path fills them once
                    // and sends once.
                    final Message msg = new Message();
                    final Bundle b = new Bundle();
                    final NetworkService service = NetworkFactoty.getNetManager(0);

                    service.setNetworkAddr(getUpdateNetworkAddr());

                    INetworkEvent event = new NetworkEvent();
                    try {
                        event.setEventId(req.getIdentification());
                        event.setMessageBody(encode.encode(req));
                        service.establishConnection();
                        service.postEvent(event, new NetworkCallBackListener() {

                            @Override
                            public void onNetResponse(INetworkEvent event) {
                                // The connection is closed first, so it is released whether or not
                                // decoding below succeeds.
                                service.terminate();
                                try {
                                    // Set before any error check, so even a failed module reply
                                    // marks the last check as type 0.
                                    updateType = 0;
                                    if (event.getErrorNo() != 0) {
                                        msg.what = 2;
                                        b.putString("bundle_error", event.getErrorInfo());
                                    } else {
                                        // A body that decodes to another type throws
                                        // ClassCastException here, which the catch below reports
                                        // as a data-analysis error.
                                        GetUpdateModResp updateInfo = (GetUpdateModResp) decoder.decode(event.getMessageBody());
                                        if (updateInfo.getErrorCode() == 0) {
                                            msg.what = 1;
                                            b.putSerializable("update_bundle_update_apk_info", updateInfo);
                                        } else {
                                            b.putString("bundle_error", updateInfo.getErrorMessage());
                                            msg.what = 2;
                                        }
                                    }
                                    msg.obj = b;
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                    msg.what = 2;
                                    b.putString("bundle_error", mContext.getString(R.string.jr_data_analytical_error));
                                    msg.obj = b;
                                    handler.sendMessage(msg);
                                }
                            }
                        });
                    } catch (Exception e) {
                        service.terminate();
                        msg.what = 2;
                        b.putString("bundle_error", mContext.getString(R.string.jr_send_data_failed));
                        msg.obj = b;
                        handler.sendMessage(msg);
                    }
                } else {
                    sendAddrError(handler);
                }
            }

        };


        initAddress(initAddrHandler);
    }

    /**
     * Same request, reply and error pattern as sendCheckApkUpdate. Success delivers the
     * GetUpdateResResp under "update_bundle_update_res_info".
     */
    public void sendCheckResUpdate(final Handler handler) {

        Handler initAddrHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    GetUpdateResReq req = new GetUpdateResReq();
                    List<UpdateResource> list = UpdateDBUtils.getInstance(mContext).queryResList();
                    req.setIdentify(packageName);
                    req.setTermInfo(PhoneInfoUtils.getTerminalInfo(mContext));
                    // With no resources recorded in the database, version 0 and no missing-file
                    // list are sent.
                    if (list.size() == 0) {
                        req.setModVer(0);
                        req.setMissFile(null);
                    } else {
                        // The stored config value must parse as an integer. If it does not, the
                        // NumberFormatException escapes before any message is sent to the caller.
                        req.setModVer(Integer.parseInt(UpdateDBUtils.getInstance(mContext).queryCfgValueByKey("update_key_resource_version")));
                        req.setMissFile(getMissedRes());
                    }
                    final Message msg = new Message();
                    final Bundle b = new Bundle();
                    final NetworkService service = NetworkFactoty.getNetManager(0);
                    service.setNetworkAddr(getUpdateNetworkAddr());

                    INetworkEvent event = new NetworkEvent();
                    try {
                        event.setEventId(req.getIdentification());
                        event.setMessageBody(encode.encode(req));
                        service.establishConnection();
                        service.postEvent(event, new NetworkCallBackListener() {

                            @Override
                            public void onNetResponse(INetworkEvent event) {
                                service.terminate();
                                try {
                                    // Marks resources as the last checked type, whatever the
                                    // outcome of the reply.
                                    updateType = 1;
                                    if (event.getErrorNo() != 0) {
                                        msg.what = 2;
                                        b.putString("bundle_error", event.getErrorInfo());
                                    } else {
                                        GetUpdateResResp updateInfo = (GetUpdateResResp) decoder.decode(event.getMessageBody());
                                        if (updateInfo.getErrorCode() == 0) {
                                            msg.what = 1;
                                            b.putSerializable("update_bundle_update_res_info", updateInfo);
                                        } else {
                                            b.putString("bundle_error", updateInfo.getErrorMessage());
                                            msg.what = 2;
                                        }
                                    }
                                    msg.obj = b;
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                    msg.what = 2;
                                    b.putString("bundle_error", mContext.getString(R.string.jr_data_analytical_error));
                                    msg.obj = b;
                                    handler.sendMessage(msg);
                                }
                            }
                        });
                    } catch (Exception e) {
                        service.terminate();
                        msg.what = 2;
                        b.putString("bundle_error", mContext.getString(R.string.jr_send_data_failed));
                        msg.obj = b;
                        handler.sendMessage(msg);
                    }
                } else {
                    sendAddrError(handler);
                }
            }

        };

        initAddress(initAddrHandler);
    }

    /**
     * Same pattern again, but updateType is left untouched. The packageName parameter shadows the
     * field, so the caller's value is sent. Success delivers the GetChannelResp under
     * "bundle_channel_id".
     */
    public void reqChannelId(final Handler handler, final String packageName, final String apkChannelId, final String configChannelId) {
        Handler initAddrHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    GetChannelReq req = new GetChannelReq();
                    req.setPackageName(packageName);
                    req.setApkChannelId(apkChannelId);
                    req.setConfigChannelId(configChannelId);
                    final Message msg = new Message();
                    final Bundle b = new Bundle();
                    final NetworkService service = NetworkFactoty.getNetManager(0);
                    service.setNetworkAddr(getUpdateNetworkAddr());
                    // A failed connect is only printed here. The request is still posted, and any
                    // exception from that post becomes the what 2 send-failure reply.
                    try {
                        service.establishConnection();
                    } catch (NetworkException e) {
                        e.printStackTrace();
                    }

                    INetworkEvent event = new NetworkEvent();
                    try {
                        event.setEventId(req.getIdentification());
                        event.setMessageBody(encode.encode(req));
                        service.postEvent(event, new NetworkCallBackListener() {

                            @Override
                            public void onNetResponse(INetworkEvent event) {
                                service.terminate();
                                try {
                                    if (event.getErrorNo() != 0) {
                                        msg.what = 2;
                                        b.putString("bundle_error", event.getErrorInfo());
                                    } else {
                                        GetChannelResp resp = (GetChannelResp) decoder.decode(event.getMessageBody());
                                        if (resp.getErrorCode() == 0) {
                                            msg.what = 1;
                                            b.putSerializable("bundle_channel_id", resp);
                                        } else {
                                            b.putString("bundle_error", resp.getErrorMessage());
                                            msg.what = 2;
                                        }
                                    }
                                    msg.obj = b;
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                    msg.what = 2;
                                    b.putString("bundle_error", mContext.getString(R.string.jr_data_analytical_error));
                                    msg.obj = b;
                                    handler.sendMessage(msg);
                                }
                            }
                        });
                    } catch (Exception e) {
                        service.terminate();
                        msg.what = 2;
                        b.putString("bundle_error", mContext.getString(R.string.jr_send_data_failed));
                        msg.obj = b;
                        handler.sendMessage(msg);
                    }
                } else {
                    sendAddrError(handler);
                }
            }

        };

        initAddress(initAddrHandler);
    }

    /**
     * Lists the files on disk under the resource folder, then collects each database entry whose
     * stored full path is absent. Each missing entry is named relative to that folder. Returns
     * null when listing fails or nothing is missing, never an empty array.
     */
    private FileVerInfo[] getMissedRes() {
        FileVerInfo[] infos = null;
        FileVerInfo fvis[] = null;
        List<String> pathList = new ArrayList<String>();
        String resPath = UpdateUtils.getInstance(mContext).getUpdateResPath();
        try {
            File dir = new File(resPath);
            // The folder is created first so the listing works on a fresh install; an empty folder
            // makes every recorded resource count as missing.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileUtils.getAllFilePath(pathList, dir);
        } catch (IOException e) {
            e.printStackTrace();
            return infos;
        }

        List<String> missPathList = new ArrayList<String>();
        List<UpdateResource> list = UpdateDBUtils.getInstance(mContext).queryResList();

        for (UpdateResource res : list) {
            if (!pathList.contains(res.getPath())) {
                // Strips the folder prefix and keeps the leading slash: with folder "<root>/res",
                // the entry "<root>/res/img/a.png" becomes "/img/a.png".
                String relativePath = res.getPath().replace(resPath, "");
                missPathList.add(relativePath);
            }
        }

        int missSize = missPathList.size();
        if (missSize > 0) {
            fvis = new FileVerInfo[missPathList.size()];
            for (int i = 0; i < missSize; i++) {
                FileVerInfo fvi = new FileVerInfo();
                fvi.setName(missPathList.get(i));
                fvis[i] = fvi;
            }
        }

        infos = fvis;

        return infos;
    }


    /**
     * Copies assets/res.zip into the resource folder, extracts it there with ZlibUtils and deletes
     * the copy, then records the resources in the database at the stored resource version. An
     * empty list returns at once without extracting. A null list records every file found in the
     * folder afterwards.
     */
    public void uncompressResToSDCard(ArrayList<String> filePathList) throws IOException {
        Logger.error(TAG, "begin uncompress:" + System.currentTimeMillis());

        try {
            isUncompressRes = true;
            // Snapshot taken before extraction, because filePathList itself is handed to the
            // extractor.
            ArrayList<String> tmp = new ArrayList<String>();

            if (filePathList != null) {
                if (filePathList.size() == 0) {
                    isUncompressRes = false;
                    return;
                }
                tmp.addAll(filePathList);
            }


            String resPath = UpdateUtils.getInstance(mContext).getUpdateResPath();

            File fpath = new File(resPath);

            if (!fpath.exists()) {
                fpath.mkdirs();
            }

            InputStream is = mContext.getAssets().open("res.zip");
            File f = new File(fpath, "res.zip");
            FileUtils.copyStream(is, new FileOutputStream(f));

            // Extracts into resPath. filePathList is passed through as given, so it may be null
            // here.
            ZlibUtils.readByApacheZipFile(resPath + "/res.zip", resPath, filePathList);

            f.delete();

            // tmp is empty both for a null list and when nothing was copied, so both cases take
            // the full-folder scan branch.
            if (tmp.size() > 0) {
                UpdateDBUtils.getInstance(mContext).beginTransaction();
                int version = Integer.parseInt(UpdateDBUtils.getInstance(mContext).queryCfgValueByKey("update_key_resource_version"));
                // Removes every path still in filePathList after extraction, so only original
                // entries that are no longer in that list get recorded.
                tmp.removeAll(filePathList);
                for (String path : tmp) {
                    // The name is the text after the last slash, for example
                    // "<root>/res/img/a.png" gives "a.png"; a path without a slash is used whole.
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    UpdateDBUtils.getInstance(mContext).addRes(path, name, version);
                }

                UpdateDBUtils.getInstance(mContext).endTransaction();
            } else {
                List<String> pathList = new ArrayList<String>();
                FileUtils.getAllFilePath(pathList, new File(resPath));
                UpdateDBUtils.getInstance(mContext).beginTransaction();
                int version = Integer.parseInt(UpdateDBUtils.getInstance(mContext).queryCfgValueByKey("update_key_resource_version"));
                for (String path : pathList) {
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    UpdateDBUtils.getInstance(mContext).addRes(path, name, version);
                }
                UpdateDBUtils.getInstance(mContext).endTransaction();
            }
        } catch (IOException e) {
            // Rethrown so the caller sees the failure; the finally block still logs the end time
            // and clears the flag.
            throw e;
        } finally {
            Logger.error(TAG, "end uncompress:" + System.currentTimeMillis());
            isUncompressRes = false;
        }
    }

    /**
     * Uses id 10087 and cancels any earlier notification with that id first, so only one install
     * prompt is shown at a time. Tapping it opens the APK with ACTION_VIEW and the package-archive
     * MIME type, which starts the system installer.
     */
    public void createInstallAppNotify(String apkPath, String tickerText, String title, String msg, int iconId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(10087);

        Notification notification = new Notification(iconId, tickerText, System.currentTimeMillis());
        // AUTO_CANCEL removes the notification when tapped; ONLY_ALERT_ONCE keeps a repost from
        // alerting again while it is still showing.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

        // DEFAULT_ALL turns on the default sound, vibration and lights.
        notification.defaults |= Notification.DEFAULT_ALL;

        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
        notification.setLatestEventInfo(mContext, title, msg, pendingIntent);
        notificationManager.notify(10087, notification);
    }

    /**
     * Does nothing unless both arguments are non-null. It uses id 10086, separate from the install
     * prompt's 10087, so both can be shown together. The ticker, title and text come from the
     * module-update response.
     */
    public void createUpdateServiceNotify(GetUpdateModResp mGetUpdateModResp, Intent clickIntent) {
        if (mGetUpdateModResp != null && clickIntent != null) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.cancel(10086);

            Notification notification = new Notification(R.drawable.jr_icon, mGetUpdateModResp.getRollMsg(), System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

            notification.defaults |= Notification.DEFAULT_ALL;

            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, clickIntent, 0);
            notification.setLatestEventInfo(mContext, mGetUpdateModResp.getNotifyTitle(), mGetUpdateModResp.getNotifyMsg(), pendingIntent);
            notificationManager.notify(10086, notification);
        }
    }


    /**
     * These initializers run at construction, before the constructor body. packageName is
     * therefore fixed from the context seen then, while getUpdateResPath reads the current context
     * on every call.
     */
    private String packageName = mContext.getPackageName();
    private XipEncoder encode = new XipEncoder();
    private XipDecoder decoder = new XipDecoder();

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    /**
     * 地址查询失败时, 以"bundle_error"告诉调用方(what 2)
     */
    private void sendAddrError(Handler handler) {
        Bundle b = new Bundle();
        b.putString("bundle_error", mContext.getString(R.string.jr_send_data_failed));
        // obtainMessage puts the Bundle in obj, the same shape the other what 2 replies use.
        handler.sendMessage(handler.obtainMessage(2, b));
    }

    /**
     * The Session address takes priority whenever it is set. Otherwise the last cached one is
     * returned, or null if none was ever set.
     */
    public NetworkAddr getUpdateNetworkAddr() {
        if (Session.updateNetworkAddr != null) {
            updateNetworkAddr = Session.updateNetworkAddr;
        }
        return updateNetworkAddr;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isUncompressRes() {
        return isUncompressRes;
    }

    public void setUncompressRes(boolean isUncompressRes) {
        this.isUncompressRes = isUncompressRes;
    }

    /**
     * Loads res_init_version from the raw config resource only while the cached value is negative.
     * A missing key makes parseInt receive null and throw; that exception is printed and -1 is
     * returned, so the next call tries again.
     */
    public int getCfgResVersion() {
        if (cfgResVersion < 0) {
            Properties config = new Properties();
            try {
                config.load(mContext.getResources().openRawResource(R.raw.config));
                cfgResVersion = Integer.parseInt(config.getProperty("res_init_version"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cfgResVersion;
    }

    public void setCfgResVersion(int cfgResVersion) {
        this.cfgResVersion = cfgResVersion;
    }


    private int updateStyle = 1;
    private int updateMode = 2;

    public int getUpdateStyle() {
        return updateStyle;
    }

    public void setUpdateStyle(int updateStyle) {
        this.updateStyle = updateStyle;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    /**
     * Rebuilt on every call from the current package name and channel id: package "a.b" with
     * channel "c1" gives "<root>/a.b/c1/res". A change of channel id therefore points at a
     * different folder from the paths recorded before.
     */
    public String getUpdateResPath() {
        return "/sdcard/.sdk.com.Norroro/" + mContext.getPackageName() + "/" + PhoneInfoUtils.getChannelId(mContext) + "/res";
    }

    /**
     * Sibling of the resource folder: the same package and channel prefix, ending in "apks".
     */
    public String getUpdateApkPath() {
        return "/sdcard/.sdk.com.Norroro/" + mContext.getPackageName() + "/" + PhoneInfoUtils.getChannelId(mContext) + "/apks";
    }
}
