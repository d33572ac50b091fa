/*
 * Lets the user write a message, optionally attach a picture, and post it to any checked platform
 * at once, binding accounts on demand. Checkbox listeners start authorization for an unbound
 * platform, and user-info fetches run on background threads whose listeners post messages to
 * refreshHandler. The share button starts ShareThread, which marks each checked shareStatus slot
 * as sharing and calls each platform SDK. Each share listener records its slot and calls
 * finishShare, which triggers the statistics and summary toast once no slot is still sharing.
 * Camera and gallery results arrive in onActivityResult.
 */
package sdk.com.android.share.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import edu.weltedor.cap.statistics.share.bto.ShareStatistics;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import sdk.com.android.R;
import sdk.com.android.share.listener.JrShareSDK;
import sdk.com.android.share.util.ShareUtils;
import sdk.com.android.statistics.share.data.ShareStatsDBUtils;
import sdk.com.android.thirdSdk.QQConnectSdk;
import sdk.com.android.thirdSdk.QQWeiboSdk;
import sdk.com.android.thirdSdk.SinaWeiboSdk;
import sdk.com.android.thirdSdk.listener.IThirdSdkListener;
import sdk.com.android.util.FileUtils;
import sdk.com.android.util.Logger;

/**
 * @描述 分享
 */
public class ShareMainActivity extends ShareAbstractActivity {
    public static final String TAG = "ShareMainActivity";
    /**
     * Passed to QQConnectSdk.addShare as the url and title arguments of every QQ Zone share.
     */
    public static final String QQ_ZONE_URL = "http://www.share-sdk.example/";
    public static final String QQ_ZONE_TITLE = "title";
    /**
     * Given to QQWeiboSdk.authorize as the request code, so onActivityResult can tell the
     * authorization result apart from the camera and gallery results.
     */
    public static final int QQ_WEIBO_REQUEST_CODE = 1;
    public static final int CAPTURE_REQUEST_CODE = 2;
    public static final int PICK_REQUEST_CODE = 3;//选择图片
    /**
     * Rotation and bounds applied to every preview shown in iv_pic, whether the picture comes from
     * the intent extra, the camera or the gallery.
     */
    public static final float SHARE_PIC_ROTATE_DEGREE = -16.7f;
    public static final int SHARE_PIC_WIDTH = 96;
    public static final int SHARE_PIC_HEIGHT = 160;
    
    /**
     * Values held in each shareStatus slot. Case 5 of refreshHandler subtracts
     * SHARE_RET_CODE_SUCCESS, so a success is stored as result 0 and a failure as result 1.
     */
    public static final int SHARE_RET_CODE_UNSHARE = 0;//未分享
    public static final int SHARE_RET_CODE_SHARING = 1;//分享中
    public static final int SHARE_RET_CODE_SUCCESS = 2;//分享成功
    public static final int SHARE_RET_CODE_FAILED = 3;//分享失败

    
    private Button btn_share;
    private CheckBox cb_sina_weibo, cb_qq_weibo, cb_qq_zone;
    private EditText et_share_content;
    private Button btn_msg;
    private ImageView iv_pic;
    private Button btn_pic_close;
    private TextView tv_sms;
    
    /**
     * Text to share. It starts from the intent extra, is replaced by the edit field's text only
     * when that text is non-empty, and is restored from the saved bundle.
     */
    private String defaultContent;
    /**
     * Picture to attach; null means none. ShareThread replaces it with the path of a re-encoded
     * copy, and btn_pic_close resets it to null.
     */
    private String picPath;
    /**
     * File the camera is asked to write to. It is saved in the instance bundle so onActivityResult
     * can still find the file if the activity is recreated while the camera is open.
     */
    private String capturePath;
    private IThirdSdkListener getSinaWeiboListener;
    private IThirdSdkListener getQqWeiboListener;
    private IThirdSdkListener getQQConnectListener;
    private IThirdSdkListener share2SinaWeiboListener;
    private ShareUtils mShareUtils;
    private ShareStatsDBUtils mShareStatsDBUtils;
    /**
     * One slot per platform: index 0 is SinaWeiboSdk, 1 is QQWeiboSdk and 2 is QQConnectSdk.
     * Unchecked platforms stay at SHARE_RET_CODE_UNSHARE.
     */
    private int[] shareStatus = new int[3];
    /**
     * Statistics share type for each shareStatus index, so index 0 records type 1, index 1 type 3
     * and index 2 type 2. The friends button records type 0.
     */
    private int[] shareType = {1, 3, 2};
    /**
     * Per-platform result text set by the share listeners and joined with semicolons into the
     * final toast.
     */
    private String[] shareMsg = new String[3];
    private IThirdSdkListener Share2QqWeiboListener;
    private IThirdSdkListener share2QqZoneListener;
    
    /**
     * Runs on the main thread and receives what the background threads and SDK listeners report: 8
     * shows dialog 101, 1 and 2 report binding success or failure, 6 unchecks a box, 5 ends a
     * share run and 7 reports a failed picture re-encode.
     */
    private Handler refreshHandler = new Handler() {

        @Override
		public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Sent after an authorization succeeds, just before the user-info fetch thread starts,
            // so dialog 101 stays up until message 1 or 2 arrives.
            case 8:
                showDialog(101);
                
                break;
            // arg1 names the platform with 1 for Sina, 2 for QQ Weibo and 3 for QQ Zone. Checking
            // the box here happens after the account is marked bound, so the checkbox listener no
            // longer starts authorization.
            case 1:
                if (1 == msg.arg1) {
                    cb_sina_weibo.setChecked(true);
                }else if (2 == msg.arg1) {
                    cb_qq_weibo.setChecked(true);
                }else if (3 == msg.arg1) {
                    cb_qq_zone.setChecked(true);
                }
                // Message 1 and 2 can arrive without message 8 having been sent (an authorization
                // failure sends 2 directly), so dismissing dialog 101 is allowed to fail quietly.
                try {
                    dismissDialog(101);
                }catch (Exception e) {
                }
                toast("绑定成功");
                break;
            case 2:
                // For example, the QQConnectSdk authorization failure sends an empty message 2, so
                // arg1 is 0 and obj is null and the toast ends with "cdoe:0" and nothing after it.
                String errInfo = "绑定失败,cdoe:" + msg.arg1;
                if (null != msg.obj) {
                    errInfo = errInfo.concat("," + (String)msg.obj);
                }
                try {
                    dismissDialog(101);
                }catch (Exception e) {
                }
                toast(errInfo);
                break;
            case 6:
                // Here arg1 is zero-based (0 Sina, 1 QQ Weibo, 2 QQ Zone), unlike message 1, which
                // counts from 1.
                if (0 == msg.arg1) {
                    cb_sina_weibo.setChecked(false);
                }else if (1 == msg.arg1) {
                    cb_qq_weibo.setChecked(false);
                }
                if (2 == msg.arg1) {
                    cb_qq_zone.setChecked(false);
                }
                
                break;
            // Reached only from finishShare once no slot is still sharing. Every slot that ended
            // in success or failure adds one statistics record and its shareMsg text, while
            // untouched slots are skipped.
            case 5:
                String result = "";
                for (int i = 0; i < 3; i++) {
                    if (shareStatus[i] == SHARE_RET_CODE_SUCCESS) {
                        ShareStatistics shareStatistics = new ShareStatistics();
                        shareStatistics.setShareCount(1);
                        // For a success 2 - 2 gives result 0; for a failure 3 - 2 gives result 1.
                        shareStatistics.setShareResult(shareStatus[i] - SHARE_RET_CODE_SUCCESS);
                        shareStatistics.setShareType(shareType[i]);
                        shareStatistics.setUserId(JrShareSDK.getInstance().getEnterInfo().getUserId());
                        mShareStatsDBUtils.addShareStats(shareStatistics);
                        result += shareMsg[i];
                        result += ";";
                    } else if (shareStatus[i] == SHARE_RET_CODE_FAILED) {
                        ShareStatistics shareStatistics = new ShareStatistics();
                        shareStatistics.setShareCount(1);
                        shareStatistics.setShareResult(shareStatus[i] - SHARE_RET_CODE_SUCCESS);
                        shareStatistics.setShareType(shareType[i]);
                        shareStatistics.setUserId(JrShareSDK.getInstance().getEnterInfo().getUserId());
                        mShareStatsDBUtils.addShareStats(shareStatistics);
                        result += shareMsg[i];
                        result += ";";
                    }
                }
                // Dialog 103 is the one the share button shows before starting ShareThread.
                dismissDialog(103);
                toast(result);
                break;
            case 7:
                // ShareThread sends this when the re-encoded PNG could not be saved, and it
                // returns before any platform is called.
                dismissDialog(103);
                toast(R.string.jr_str_share_compression_failed);
                break;
            default:
                break;
            }

        }

    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData fills defaultContent and picPath from the intent, the saved
        // bundle then overrides them after a recreation, and only then does initViews draw the
        // preview and text from those fields.
        super.onCreate(savedInstanceState);
        
        Logger.e(TAG, "onCreate " + savedInstanceState);
        setContentView(R.layout.jr_share_share_activity);
        findViews();
        initData();
        
        if (null != savedInstanceState) {
            defaultContent = savedInstanceState.getString("defaultContent");
            picPath = savedInstanceState.getString("picPath");
            capturePath = savedInstanceState.getString("capturePath");
        }
        
        initViews();
    }

    @Override
    protected void findViews() {
        super.findViews();
        btn_msg = (Button)findViewById(R.id.jr_btn_share_friends);
        btn_share = (Button)findViewById(R.id.jr_btn_share_friends_confirm);
        cb_sina_weibo = (CheckBox)findViewById(R.id.jr_cb_share_sina_weibo);
        cb_qq_weibo = (CheckBox)findViewById(R.id.jr_cb_share_qq_weibo);
        cb_qq_zone = (CheckBox)findViewById(R.id.jr_cb_share_qq_zone);
        et_share_content = (EditText)findViewById(R.id.jr_et_share_content);
        iv_pic = (ImageView)findViewById(R.id.jr_iv_ad_pic);
        btn_pic_close = (Button)findViewById(R.id.jr_btn_share_pic_close);
        tv_sms = (TextView)findViewById(R.id.jr_tv_share_sms);
    }
    
    @Override
    protected void initData() {
        super.initData();
        
        // Both helpers are obtained through getInstance calls.
        mShareUtils = ShareUtils.getInstance(getApplicationContext());
        mShareStatsDBUtils = ShareStatsDBUtils.getInstance(this);
        // The intent extras give the starting text and picture path. Either may be absent, leaving
        // the field null.
        if (null != getIntent().getExtras()) {
            defaultContent = getIntent().getExtras().getString("share_bundle_sms_body");
            picPath = getIntent().getExtras().getString("share_bundle_pic_path");
        }
        // 获取QQ空间用户信息监听器
        getQQConnectListener = new IThirdSdkListener() {

            // On success it marks QQ Zone bound through ShareUtils and sends message 1 with arg1
            // 3, which checks cb_qq_zone. A failure forwards code and data as message 2.
            @Override
            public void onSuccess(Object data) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 3;
                mShareUtils.isFastDoubleClick();
                ShareUtils.getInstance(getApplicationContext()).updataQQConnectData(true);
                refreshHandler.sendMessage(msg);

            }

            @Override
            public void onFail(int code, Object data) {
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = code;
                msg.obj = data;
                mShareUtils.isFastDoubleClick();
                refreshHandler.sendMessage(msg);
            }
        };
        // 获取用户信息监听器
        getSinaWeiboListener = new IThirdSdkListener() {

            // Same pattern for SinaWeiboSdk: store the bound flag, then send message 1 with arg1 1
            // so the handler checks cb_sina_weibo.
            @Override
            public void onSuccess(Object data) {
                Logger.e(TAG, "getSinaWeiboListener success");
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 1;
                ShareUtils.getInstance(getApplicationContext()).updataSinaWeiboData(true);
                refreshHandler.sendMessage(msg);

            }

            @Override
            public void onFail(int code, Object data) {
                Logger.e(TAG, "getSinaWeiboListener onFail");
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = code;
                msg.obj = data;
                refreshHandler.sendMessage(msg);
            }
        };
        // Same pattern for QQWeiboSdk, sending message 1 with arg1 2.
        getQqWeiboListener = new IThirdSdkListener() {

            @Override
            public void onSuccess(Object data) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 2;
                ShareUtils.getInstance(getApplicationContext()).updataQQWeiboData(true);
                refreshHandler.sendMessage(msg);

            }

            @Override
            public void onFail(int code, Object data) {
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = code;
                msg.obj = data;
                refreshHandler.sendMessage(msg);
            }
        };
        
        // Share listeners write only their own slot of shareStatus and shareMsg and then call
        // finishShare. The last listener to finish triggers the summary.
        share2SinaWeiboListener = new IThirdSdkListener() {
            
            @Override
            public void onSuccess(Object data) {
                shareStatus[0] = SHARE_RET_CODE_SUCCESS;
                shareMsg[0] = "新浪微博分享成功";
                finishShare();
            }
            
            @Override
            public void onFail(int code, Object data) {
                shareStatus[0] = SHARE_RET_CODE_FAILED;
                Logger.e(TAG, "share2SinaWeiboListener onFail");
                Logger.e(TAG, "code=" + code + ",msg" + (String)data);
                // On this exact error value the stored Sina binding is cleared and message 6 with
                // arg1 0 unchecks the box, so the next check starts authorization again. Any other
                // failure appends the returned data to the message when it is non-empty.
                if ("40111".equals(data)) {
                    shareMsg[0] = "新浪微博授权过期，请重新绑定";  
                    mShareUtils.updataSinaWeiboData(false);
                    Message msg = new Message();
                    msg.what = 6;
                    msg.arg1 = 0;
                    refreshHandler.sendMessage(msg);
                } else {
                    shareMsg[0] = "新浪微博分享失败";
                    if (null != data && !TextUtils.isEmpty(data.toString())) {
                        shareMsg[0] += "," + data;
                    }
                }
                finishShare();
            }
        };
        // Slot 1 counterpart of the Sina share listener.
        Share2QqWeiboListener = new IThirdSdkListener() {
            
            @Override
            public void onSuccess(Object data) {
                shareStatus[1] = SHARE_RET_CODE_SUCCESS;
                shareMsg[1] = "腾讯微博分享成功";
                finishShare();
            }
            
            @Override
            public void onFail(int code, Object data) {
                shareStatus[1] = SHARE_RET_CODE_FAILED;
                Logger.e(TAG, "Share2QqWeiboListener onFail");
                Logger.e(TAG, "code=" + code + ",msg" + (String)data);
                // This error value clears the QQ Weibo binding and unchecks cb_qq_weibo through
                // message 6 with arg1 1.
                if ("37".equals(data)) {
                    shareMsg[1] = "腾讯微博授权过期，请重新绑定";
                    mShareUtils.updataQQWeiboData(false);
                    Message msg = new Message();
                    msg.what = 6;
                    msg.arg1 = 1;
                    refreshHandler.sendMessage(msg);
                } else {
                    shareMsg[1] = "腾讯微博分享失败";
                    if (null != data && !TextUtils.isEmpty(data.toString())) {
                        shareMsg[1] += "," + data;
                    }
                }
                finishShare();
                
            }
        };
        // Slot 2 counterpart, reporting QQConnectSdk.addShare results.
        share2QqZoneListener = new IThirdSdkListener() {
            
            @Override
            public void onSuccess(Object data) {
                shareStatus[2] = SHARE_RET_CODE_SUCCESS;
                shareMsg[2] = "QQ空间分享成功";
                finishShare();
            }
            
            @Override
            public void onFail(int code, Object data) {
                shareStatus[2] = SHARE_RET_CODE_FAILED;
                Logger.e(TAG, "share2QqZoneListener onFail");
                Logger.e(TAG, "code=" + code + ",msg=" + (String)data);
                // This error value clears the QQ Zone binding and unchecks cb_qq_zone through
                // message 6 with arg1 2.
                if ("100014".equals(data)) {
                    shareMsg[2] = "QQ空间授权过期，请重新绑定";
                    mShareUtils.updataQQConnectData(false);
                    Message msg = new Message();
                    msg.what = 6;
                    msg.arg1 = 2;
                    refreshHandler.sendMessage(msg);
                } else {
                    shareMsg[2] = "QQ空间分享失败";
                    if (null != data && !TextUtils.isEmpty(data.toString())) {
                        shareMsg[2] += "," + data;
                    }
                    
                }
                finishShare();
            }
        };
        // The only QQConnectSdk authorization listener in this class is the one given here. On
        // success it shows dialog 101 and fetches the user data off the main thread. onDestroy
        // unregisters it.
        QQConnectSdk.getInstance().registerIntentReceivers(this, new IThirdSdkListener() {

            @Override
            public void onSuccess(Object data) {
                refreshHandler.sendEmptyMessage(8);
                new Thread(new GetInfoQQConnectThread()).start();

            }

            @Override
            public void onFail(int code, Object data) {
                Logger.e(TAG, "authorize onFail");
                refreshHandler.sendEmptyMessage(2);
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Tapping the SMS label behaves exactly like tapping btn_msg.
        tv_sms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.e(TAG, "tv_sms");
                btn_msg.performClick();
            }
        });
        
        btn_msg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The latest non-empty text becomes defaultContent before being passed to
                // ShareFriendsActivity, and one statistics record with type 0 and result 0 is
                // written each time the screen opens.
                if (!mShareUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(ShareMainActivity.this, ShareFriendsActivity.class);
                    String content = et_share_content.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        defaultContent = content;
                    }
                    intent.putExtra("share_bundle_sms_body", defaultContent);
                    startActivity(intent);
                    ShareStatistics shareStatistics = new ShareStatistics();
                    shareStatistics.setShareCount(1);
                    shareStatistics.setShareResult(0);
                    shareStatistics.setShareType(0);
                    shareStatistics.setUserId(JrShareSDK.getInstance().getEnterInfo().getUserId());
                    mShareStatsDBUtils.addShareStats(shareStatistics);
                }
            }
        });

        // Checking a box for an unbound account never leaves it checked. The box is reset and
        // authorization starts, and the box is checked later by message 1 after the user info
        // arrives.
        cb_sina_weibo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.e(TAG, "cb_sina_weibo onCheckedChanged");
                Logger.e(TAG, "isChecked=" + isChecked + ";status=" + mShareAcctInfo.getSinaWeiboStatus());
                if (isChecked && 0 == mShareAcctInfo.getSinaWeiboStatus()) {
                    // Unchecking here re-enters this listener with isChecked false, which falls
                    // through without doing anything.
                    cb_sina_weibo.setChecked(false);
                    if (!mShareUtils.isFastDoubleClick()) {
                        // Authorization success shows dialog 101 and fetches user info on a new
                        // thread. Failure sends an empty message 2.
                        SinaWeiboSdk.getInstance().authorize(ShareMainActivity.this, new IThirdSdkListener() {

                            @Override
                            public void onSuccess(Object data) {
                                Logger.e(TAG, "authorize onSuccess");
                                refreshHandler.sendEmptyMessage(8);
                                new Thread(new GetInfoSinaWeiboThread()).start();
                            }

                            @Override
                            public void onFail(int code, Object data) {
                                refreshHandler.sendEmptyMessage(2);
                            }
                        });
                    }
                }

            }

        });

        cb_qq_weibo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // QQ Weibo authorization is activity-based, so its result arrives in
                // onActivityResult under QQ_WEIBO_REQUEST_CODE.
                if (isChecked && 0 == mShareAcctInfo.getQqWeiboStatus()) {
                    cb_qq_weibo.setChecked(false);
                    if (!mShareUtils.isFastDoubleClick()) {
                        QQWeiboSdk.getInstance().authorize(ShareMainActivity.this, QQ_WEIBO_REQUEST_CODE);
                    }
                }
            }

        });

        cb_qq_zone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.e(TAG, "cb_qq_zone isChecked = " + isChecked);
                Logger.e(TAG, "getQqConnectStatus = " + mShareAcctInfo.getQqConnectStatus());
                // Passes a null listener; the outcome is handled by the listener registered in
                // initData.
                if (isChecked && 0 == mShareAcctInfo.getQqConnectStatus()) {
                    cb_qq_zone.setChecked(false);

                    if (!mShareUtils.isFastDoubleClick()) {
                        QQConnectSdk.getInstance().authorize(ShareMainActivity.this, null);
                    }
                }

            }

        });

        btn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                // Runs the checks in order, so only the first problem found is reported: empty
                // text, a picture over 2,000,000 bytes (slightly under 2 MiB, which is 2,097,152),
                // and then no platform checked.
                if (!mShareUtils.isFastDoubleClick()) {
                    // 取得最新输入内容
                    String content = et_share_content.getText().toString();
                    // An emptied edit field keeps the previous defaultContent, so text from the
                    // intent is still shared if the user clears the field.
                    if (!TextUtils.isEmpty(content)) {
                        defaultContent = content;
                    }
                    
                    if (TextUtils.isEmpty(defaultContent)) {
                        toast("内容不能为空！");
                    } else if (!(null == picPath) && FileUtils.getFileSize(picPath) > 2000000) {
                        toast("图片不能超过2MB！");
                    } else if (cb_sina_weibo.isChecked() || cb_qq_weibo.isChecked() || cb_qq_zone.isChecked()) {
                        // Dialog 103 stays up until message 5 or 7 dismisses it.
                        showDialog(103);
                        // 分享至所选平台
                        Thread shareThread = new Thread(new ShareThread());
                        shareThread.start();
                    } else {
                        toast("请选择要分享的平台");
                    }
                    
                }
                

            }
        });
        
        // The listener returns false so the touch is not consumed. The fast-double-click check
        // limits how many chooser dialogs the several events of one touch can open.
        iv_pic.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mShareUtils.isFastDoubleClick()) {
                    CharSequence[] items = { "相册", "拍照" };
                    AlertDialog dlg = new AlertDialog.Builder(ShareMainActivity.this).setTitle("选择图片")
                            .setItems(items, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int item) {
                                    // Item 1 is the camera and item 0 the gallery. The capture
                                    // file is named from the current time to the second and placed
                                    // at the root of external storage.
                                    if (item == 1) {
                                        try {                                            
                                            String picName = DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".png";
                                            Logger.e(TAG, "picName=" + picName);
                                            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                                            capturePath = Environment.getExternalStorageDirectory() + "/" + picName;
                                            Logger.e(TAG, "capturePath=" + capturePath);
                                            // The camera writes the full image to capturePath, and
                                            // onActivityResult reads it back from there rather
                                            // than from the returned intent.
                                            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
                                            startActivityForResult(getImageByCamera, CAPTURE_REQUEST_CODE);                                            
                                        } catch (Exception e) {
                                            toast(R.string.jr_str_share_open_camera_failed);                                            
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {                                    
                                            // The gallery result returns a content URI that
                                            // onActivityResult queries for path, id and size.
                                            Intent getImage = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);                            
                                            startActivityForResult(getImage, PICK_REQUEST_CODE);                                            
                                        } catch (Exception e) {
                                            toast(R.string.jr_str_share_open_album_failed);
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).create();
                    dlg.show();
                    
                    
                }
                return false;
            }
        });
        
        btn_pic_close.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // With picPath null, ShareThread skips the picture step and the size check on the
                // share button passes.
                picPath = null;
                iv_pic.setImageBitmap(null);
                btn_pic_close.setVisibility(View.GONE);
            }
        });
        
        // A picture path from the intent or the saved bundle gets a preview here. The unrotated
        // bitmap is recycled once the rotated copy exists.
        if (null != picPath) {
            Bitmap srcBmp = ShareUtils.getInstance(getApplicationContext()).getBitmapByFile(picPath, SHARE_PIC_WIDTH, SHARE_PIC_HEIGHT);
            Bitmap bmp = ShareUtils.getInstance(getApplicationContext()).rotateBitmap(srcBmp, SHARE_PIC_WIDTH, SHARE_PIC_HEIGHT, SHARE_PIC_ROTATE_DEGREE);
            if (!srcBmp.isRecycled()) {
                srcBmp.recycle();
            }
            iv_pic.setImageBitmap(bmp);
            btn_pic_close.setVisibility(View.VISIBLE);
        }
        // Shows defaultContent in the edit field, which may be null when no extra or saved value
        // exists.
        et_share_content.setText(defaultContent);

    }

    @Override
    protected void quit() {
        
    }

    /**
     * 保存Activity的数据
     * 
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {        
        super.onSaveInstanceState(outState);
        // These three fields are read back in onCreate, after initData, when the activity is
        // recreated.
        outState.putString("defaultContent", defaultContent);
        outState.putString("picPath", picPath);
        outState.putString("capturePath", capturePath);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 counts as a completed QQ Weibo authorization. The auth data is stored
        // before the user-info fetch starts, and other result codes are ignored.
        if (QQ_WEIBO_REQUEST_CODE == requestCode) {
            if (resultCode == 2) {
                QQWeiboSdk.getInstance().putAuthData(data);
                refreshHandler.sendEmptyMessage(8);
                new Thread(new GetInfoQQWeiboThread()).start();
                
                
            }            
        }
        else if (CAPTURE_REQUEST_CODE == requestCode) {
            Logger.e(TAG, "resultCode ="  + resultCode);
            Logger.e(TAG, "data = " + data);
            Logger.e(TAG, "CAPTURE_REQUEST_CODE picPath=" + picPath);
            Logger.e(TAG, "CAPTURE_REQUEST_CODE capturePath=" + capturePath);
            // Any result other than a cancel is accepted, and the outcome is judged by whether the
            // file at capturePath exists.
            if (Activity.RESULT_CANCELED != resultCode) {
                if (TextUtils.isEmpty(capturePath)) {
                    toast(R.string.jr_str_feedback_get_pic_failed);
                } else {
                    File f = new File(capturePath);
                    Logger.e(TAG, "f = " + f);
                    // A missing file is only logged, leaving picPath and the preview unchanged.
                    if (!f.exists()) {
                        Logger.e(TAG, "!f.exists()");
                    } else if (FileUtils.getFileSize(capturePath) > 2000000) {
                        toast("图片不能超过2MB！");
                    } else {
                        // picPath changes only after the size check passes, so a rejected capture
                        // keeps the previous picture.
                        picPath = capturePath;
                        Bitmap bmp = ShareUtils.getInstance(getApplicationContext()).getBitmapByFile(picPath, SHARE_PIC_WIDTH, SHARE_PIC_HEIGHT);
                        Bitmap b = ShareUtils.getInstance(getApplicationContext()).rotateBitmap(bmp, SHARE_PIC_WIDTH, SHARE_PIC_HEIGHT, SHARE_PIC_ROTATE_DEGREE);
                        if (!bmp.isRecycled()) {
                            bmp.recycle();
                        }
                        iv_pic.setImageBitmap(b);
                        btn_pic_close.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        else if (PICK_REQUEST_CODE == requestCode) {                    
            // The size check uses the media store SIZE column rather than the file on disk.
            String[] proj = { MediaStore.Images.Media.DATA,  MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE}; 
            ContentResolver resolver = getContentResolver();  
            if (null != data) {
              // 获得图片的uri
              Uri originalUri = data.getData();
              
              // 查询图片
              Cursor cursor = managedQuery(originalUri, proj, null, null, null);
              if (null != cursor) {
                  // Only the first row is read, since the URI names a single image.
                  cursor.moveToFirst();
                  
                  int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                  
                  int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                  String pickPath =  cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)); 
                  if (size > 2000000) {
                      // The activity stops requerying it before it is closed.
                      stopManagingCursor(cursor);
                      cursor.close();
                      toast("图片不能超过2MB！");
                  } else {
                      // 将图片显示到ImageView中
                      BitmapFactory.Options options = new BitmapFactory.Options();            
                      // The preview comes from the media store's MINI_KIND thumbnail for that
                      // image id, not from decoding the full file.
                      Bitmap bmp = MediaStore.Images.Thumbnails.getThumbnail(resolver, id, MediaStore.Images.Thumbnails.MINI_KIND, options);

                      if (null != bmp) {
                          Bitmap b = ShareUtils.getInstance(getApplicationContext()).rotateBitmap(bmp, SHARE_PIC_WIDTH, SHARE_PIC_HEIGHT, SHARE_PIC_ROTATE_DEGREE);
                          // picPath is set only when a thumbnail was obtained; otherwise the
                          // failure is only logged and the old picture stays.
                          picPath = pickPath;
                          iv_pic.setImageBitmap(b);
                          if (!bmp.isRecycled()) {
                              bmp.recycle();
                          }                      
                          btn_pic_close.setVisibility(View.VISIBLE);                          
                      }   else {
                          Logger.e(TAG, "bmp == null");
                          Logger.e(TAG, originalUri.getPath());
                      }
                  }
              } else {
                  Logger.e(TAG, "null == cursor");    
              }
            }                                                          
        }
        
    }
    
    
    /**
     * Called by each share listener, possibly from different threads. It returns while any slot
     * still says sharing; otherwise it sends message 5. For example, with Sina and QQ Zone checked
     * the slots start at {1,0,1}, a Sina success gives {2,0,1} and returns, and a QQ Zone failure
     * gives {2,0,3}, which sends 5.
     */
    private void finishShare() {
        Logger.e(TAG, "finishShare");
        for (int i = 0; i < shareStatus.length; i++) {
            if (SHARE_RET_CODE_SHARING == shareStatus[i]) {
                return;               
            }
        }
        refreshHandler.sendEmptyMessage(5);
    }
    
    @Override
    protected void onDestroy() { 
        // Removes the receivers registered in initData.
        QQConnectSdk.getInstance().unregisterIntentReceivers(this);  
        Logger.e(TAG, "onDestroy");
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        mShareUtils.isFastDoubleClick();
        super.onResume();
    }

    /*
     * 获取QQConnect用户信息，异步调用
     */
    class GetInfoQQConnectThread implements Runnable {

        /**
         * Runs the QQConnectSdk user-data request off the main thread; the result goes to
         * getQQConnectListener, which reports through refreshHandler.
         */
        @Override
        public void run() {
            QQConnectSdk.getInstance().getUserData(getQQConnectListener);
        }
    }

    /*
     * 获取sina微博用户信息
     */
    class GetInfoSinaWeiboThread implements Runnable {

        public GetInfoSinaWeiboThread() {
        }

        /**
         * Fetches Sina user info with getSinaWeiboListener, which sends message 1 or 2.
         */
        @Override
        public void run() {
            SinaWeiboSdk.getInstance().getUserInfo(ShareMainActivity.this, getSinaWeiboListener);

        }
    }

    /*
     * 获取QQ微博用户信息
     */
    class GetInfoQQWeiboThread implements Runnable {

        public GetInfoQQWeiboThread() {
        }

        /**
         * Fetches QQ Weibo user info after onActivityResult has stored the auth data.
         */
        @Override
        public void run() {
            QQWeiboSdk.getInstance().getUserInfo(getQqWeiboListener);

        }
    }
    
    /**
     * Makes the same SinaWeiboSdk share call that ShareThread makes, reporting to
     * share2SinaWeiboListener.
     */
    class Share2SinaThread implements Runnable {

        public Share2SinaThread() {
            
        }
        
        @Override
        public void run() {
            SinaWeiboSdk.getInstance().share2weibo(ShareMainActivity.this, defaultContent, picPath, null, null, share2SinaWeiboListener);
        }
    }
    
    /**
     * Makes the same QQWeiboSdk share call that ShareThread makes.
     */
    class Share2QQWeiboThread implements Runnable {

        public Share2QQWeiboThread() {
            
        }
        
        @Override
        public void run() {
            QQWeiboSdk.getInstance().share2weibo(defaultContent, picPath, Share2QqWeiboListener);
        }
    }
    
    /**
     * Makes the same QQConnectSdk.addShare call that ShareThread makes.
     */
    class Share2QQZoneThread implements Runnable {

        public Share2QQZoneThread() {
            
        }
        
        @Override
        public void run() {
            QQConnectSdk.getInstance().addShare(QQ_ZONE_TITLE, QQ_ZONE_URL, defaultContent, null, null, "4", null, share2QqZoneListener);
        }
    }
    class ShareThread implements Runnable {

        public ShareThread() {
            
        }
        
        @Override
        public void run() {
            
            // Clears the previous run's results so stale success or failure values are not
            // recorded again.
            for (int i = 0; i < shareStatus.length; i++) {
                shareStatus[i] = SHARE_RET_CODE_UNSHARE;
            }
            
            // The attached picture is decoded again with the 250.0 argument to getBitmapByFile,
            // saved as a PNG under a time-based name, and picPath is pointed at that copy, so
            // every platform gets the re-encoded file.
            if (null != picPath) {
                Bitmap mBitmap = mShareUtils.getBitmapByFile(picPath, 250.0);
                Logger.e(TAG, "mBitmap.getWidth()=" + mBitmap.getWidth() + ";mBitmap.getHeight()=" + mBitmap.getHeight());
                String picName = DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".png";
                String pathName = Environment.getExternalStorageDirectory() + "/" + picName;               
                // If saving fails, message 7 closes dialog 103 and no platform is called, so
                // shareStatus stays all unshared.
                if (!mShareUtils.saveBitmapToPng(pathName, mBitmap, 100)) {
                    refreshHandler.sendEmptyMessage(7);
                    return;
                } 
                
                picPath = pathName;
                
                // The bitmap is recycled only after it has been written to disk.
                if (!mBitmap.isRecycled()) {
                    mBitmap.recycle();
                }
            }
            
            // Every checked slot is marked sharing before any SDK call starts. A listener that
            // reports quickly then still finds the other pending slots in finishShare, and message
            // 5 is not sent early.
            if (cb_sina_weibo.isChecked()) {
                shareStatus[0] = SHARE_RET_CODE_SHARING;
            }
            
            if (cb_qq_weibo.isChecked()) {
                shareStatus[1] = SHARE_RET_CODE_SHARING;
            }
            if (cb_qq_zone.isChecked()) {
                shareStatus[2] = SHARE_RET_CODE_SHARING;
            }

            // 分享至新浪微博
            if (cb_sina_weibo.isChecked()) {
                // Each SDK call reports to its own listener. The summary comes from finishShare
                // rather than from this thread, which returns after starting the calls.
                SinaWeiboSdk.getInstance().share2weibo(ShareMainActivity.this, defaultContent, picPath, null, null, share2SinaWeiboListener);
            }
            
            if (cb_qq_weibo.isChecked()) {
                Logger.e(TAG, "btn_share cb_qq_weibo.isChecked()");
                QQWeiboSdk.getInstance().share2weibo(defaultContent, picPath, Share2QqWeiboListener);
            }
            
            if (cb_qq_zone.isChecked()) {
                // QQ Zone receives only the text, title and url; picPath is not passed to
                // addShare.
                QQConnectSdk.getInstance().addShare(QQ_ZONE_TITLE, QQ_ZONE_URL, defaultContent, null, null, "4", null, share2QqZoneListener);
            } 
        }
        
        
        
        
    }
}
