/*
 * Lets the user bind or unbind three share accounts (two weibo services and a QQ zone connection)
 * with checkboxes, and open the friends-share screen. Ticking an unbound account reverts the tick
 * and starts that SDK's authorization. On success, message 8 shows progress dialog 101 and a new
 * thread fetches user info, whose listener stores the binding and posts a success or failure
 * message. refreshHandler turns those messages into label, checkbox and toast updates. Unticking a
 * bound account asks for confirmation in dialog 102, and selectId records which account to clear.
 */
package sdk.com.android.share.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import edu.weltedor.cap.statistics.share.bto.ShareStatistics;

import sdk.com.android.R;
import sdk.com.android.share.listener.JrShareSDK;
import sdk.com.android.share.util.ShareUtils;
import sdk.com.android.statistics.share.data.ShareStatsDBUtils;
import sdk.com.android.thirdSdk.QQConnectSdk;
import sdk.com.android.thirdSdk.QQWeiboSdk;
import sdk.com.android.thirdSdk.SinaWeiboSdk;
import sdk.com.android.thirdSdk.listener.IThirdSdkListener;
import sdk.com.android.util.Logger;

/**
 * 账户分享管理界面（微博，空间）
 */
public class ShareManagerActivity extends ShareAbstractActivity {
	
	public static final String TAG="ShareManagerActivity";

    /**
     * Passed to QQWeiboSdk.authorize and matched again in onActivityResult, which also requires
     * resultCode 2 before the authorization is treated as successful.
     */
    public static final int QQ_WEIBO_REQUEST_CODE=1;

	private Button btn_friends;

    private CheckBox cb_sina_weibo;
    private CheckBox cb_qq_weibo;
    private CheckBox cb_qq_zone;

    private TextView tv_friends;
    private TextView tv_sina_weibo;
    private TextView tv_qq_weibo;
    private TextView tv_qq_zone;

	/**
	 * Set just before showDialog(102) because the single cached confirmation dialog reads it at
	 * click time to know which account to unbind.
	 */
	private int selectId;//1:sina,2:qq weibo,3:qq zone;
	private ShareUtils mShareUtils;

    /**
     * The user-info listeners are built in initData and run by the GetInfo threads; each turns its
     * outcome into a refreshHandler message with arg1 naming the account, so the view work happens
     * on the handler's thread.
     */
    private IThirdSdkListener getSinaWeiboListener;
    private IThirdSdkListener getQqWeiboListener;
    private IThirdSdkListener getQQConnectListener;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be found before initViews attaches listeners, and initData must run first so
		// mShareUtils is set when those listeners fire.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_share_manager_activity);
	    this.findViews();
	    this.initData();
	    this.initViews();
	}
	
	@Override    
    protected void findViews() {
		super.findViews();
	    btn_friends = (Button) findViewById(R.id.jr_btn_share_friends);

        cb_sina_weibo = (CheckBox) findViewById(R.id.jr_cb_share_sina_weibo);
        cb_qq_weibo = (CheckBox) findViewById(R.id.jr_cb_share_qq_weibo);
        cb_qq_zone = (CheckBox) findViewById(R.id.jr_cb_share_qq_zone);

        tv_friends = (TextView) findViewById(R.id.jr_tv_share_friends);
        tv_sina_weibo = (TextView) findViewById(R.id.jr_tv_share_sina_weibo);
        tv_qq_weibo = (TextView) findViewById(R.id.jr_tv_share_qq_weibo);
        tv_qq_zone = (TextView) findViewById(R.id.jr_tv_share_qq_zone);
	}
    @Override
	protected void initData() {
		super.initData();
        mShareUtils = ShareUtils.getInstance(getApplicationContext());
        // Success marks the QQ connection bound before posting what=1, arg1=3; failure posts
        // what=2 with the SDK code in arg2 and its data in obj.
        getQQConnectListener = new IThirdSdkListener() {
            @Override
            public void onSuccess(Object data) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 3;

                ShareUtils.getInstance(getApplicationContext()).updataQQConnectData(true);
                refreshHandler.sendMessage(msg);
            }

            @Override
            public void onFail(int code,Object data) {
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = 3;
                msg.arg2 = code;
                msg.obj = data;
                refreshHandler.sendMessage(msg);
            }
        };
        getSinaWeiboListener = new IThirdSdkListener() {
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
            public void onFail(int code,Object data) {
                Logger.e(TAG, "getSinaWeiboListener onFail");
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = 1;
                msg.arg2 = code;
                msg.obj = data;

                refreshHandler.sendMessage(msg);
            }
        };
        getQqWeiboListener = new IThirdSdkListener() {
            @Override
            public void onSuccess(Object data) {

                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 2;

                mShareUtils.isFastDoubleClick();
                ShareUtils.getInstance(getApplicationContext()).updataQQWeiboData(true);
                refreshHandler.sendMessage(msg);
            }

            @Override
            public void onFail(int code,Object data) {
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = 2;
                msg.arg2 = code;
                msg.obj = data;

                mShareUtils.isFastDoubleClick();
                refreshHandler.sendMessage(msg);
            }
        };

        // QQ zone authorization reports back through these receivers rather than a per-call
        // listener, which is why the authorize call below passes null; they are unregistered in
        // onDestroy.
        QQConnectSdk.getInstance().registerIntentReceivers(this, new IThirdSdkListener() {
            @Override
            public void onSuccess(Object data) {
                Logger.e(TAG, "authorize onSuccess");
                refreshHandler.sendEmptyMessage(8);
                new Thread(new GetInfoQQConnectThread()).start();
            }

            @Override
            public void onFail(int code,Object data) {
                Logger.e(TAG, "authorize onFail");
                Message msg = new Message();
                // No arg2 is set here, so the failure toast shows code 0, the default of a new
                // Message.
                msg.what = 2;
                msg.arg1 = 3;
                refreshHandler.sendMessage(msg);
            }
        });
	}
	
    @Override    
    protected void initViews() {
    	super.initViews();
    	
    	// Tapping a label acts like tapping its control: the friends label clicks the button, and
    	// each account label toggles its checkbox, which runs the same checked-change logic as a
    	// direct tap.
    	tv_friends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.e(TAG,"tv_friends onClick");
				btn_friends.performClick();
			}
		});
    	tv_sina_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.e(TAG,"tv_sina_weibo onClick");
				// The toggle is skipped when the checkbox is not clickable, so a label tap cannot
				// change a disabled box.
				if(cb_sina_weibo.isClickable()) {
					cb_sina_weibo.setChecked(!cb_sina_weibo.isChecked());
				}
			}
		});
    	tv_qq_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.e(TAG,"tv_qq_weibo onClick");
				if(cb_qq_weibo.isClickable()) {
					cb_qq_weibo.setChecked(!cb_qq_weibo.isChecked());
				}
			}
		});
    	tv_qq_zone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.e(TAG,"tv_qq_zone onClick");
				if(cb_qq_zone.isClickable()) {
					cb_qq_zone.setChecked(!cb_qq_zone.isChecked());
				}
			}
		});
	    btn_friends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When isFastDoubleClick reports true the tap is dropped, so a quick second tap
				// neither opens a second friends screen nor writes a second statistics record.
				if(mShareUtils.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent(ShareManagerActivity.this,ShareFriendsActivity.class);
				startActivity(intent);
				
				//记录分享统计
				ShareStatistics info = new ShareStatistics();
				// The statistics record is written as soon as the friends screen is started,
				// whatever happens on that screen afterwards.
				info.setUserId(JrShareSDK.getInstance().getEnterInfo().getUserId());
				info.setShareCount(1);
				info.setShareResult(0);
				info.setShareType(0);
				ShareStatsDBUtils.getInstance(ShareManagerActivity.this).addShareStats(info);
			}
		});
	    cb_sina_weibo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Logger.e(TAG,"cb_sina_weibo onCheckedChanged");
				Logger.e(TAG,"isChecked="+isChecked+";status="+mShareAcctInfo.getSinaWeiboStatus());
				// A tick on an unbound account (status 0) is undone at once; setChecked(false)
				// re-enters this listener with isChecked false, and since status is not 1 neither
				// branch runs. The box becomes checked only when a what=1 message arrives after
				// authorization and the info fetch succeed.
				if(isChecked && mShareAcctInfo.getSinaWeiboStatus()==0) {
					cb_sina_weibo.setChecked(false);
					if(mShareUtils.isFastDoubleClick()) {
						return;
					}
					// Success shows the progress dialog through message 8 and fetches the profile
					// on a new thread; failure posts what=2, arg1=1 with no code, so the toast
					// shows code 0.
					SinaWeiboSdk.getInstance().authorize(ShareManagerActivity.this,new IThirdSdkListener() {
                        @Override
                        public void onSuccess(Object data) {
                            Logger.e(TAG, "authorize onSuccess");
                            refreshHandler.sendEmptyMessage(8);
                            new Thread(new GetInfoSinaWeiboThread()).start();
                        }

                        @Override
                        public void onFail(int code,Object data) {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.arg1 = 1;
                            refreshHandler.sendMessage(msg);
                        }
                    });
				}else if(!isChecked && 1 == mShareAcctInfo.getSinaWeiboStatus()) {
					cb_sina_weibo.setChecked(true);
					if(mShareUtils.isFastDoubleClick()) {
						return;
					}
					selectId = 1;
					showDialog(102);
				}
			}
		});
	    cb_qq_weibo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked && mShareAcctInfo.getQqWeiboStatus()==0) {
					cb_qq_weibo.setChecked(false);
					if(mShareUtils.isFastDoubleClick()) {
						return;
					}
					// The result of this authorization comes back in onActivityResult under
					// QQ_WEIBO_REQUEST_CODE.
					QQWeiboSdk.getInstance().authorize(ShareManagerActivity.this,QQ_WEIBO_REQUEST_CODE);

				}else if(!isChecked && 1 == mShareAcctInfo.getQqWeiboStatus()) {
					cb_qq_weibo.setChecked(true);
					if(mShareUtils.isFastDoubleClick()) {
						return;
					}
					selectId = 2;
					showDialog(102);
				}
			}
		});
	    cb_qq_zone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked && mShareAcctInfo.getQqConnectStatus()==0) {
					cb_qq_zone.setChecked(false);
					if(mShareUtils.isFastDoubleClick()) {
						return;
					}
					// The null listener relies on the receivers registered in initData to deliver
					// the outcome.
					QQConnectSdk.getInstance().authorize(ShareManagerActivity.this,null);
				}else if(!isChecked && 1 == mShareAcctInfo.getQqConnectStatus()) {
					cb_qq_zone.setChecked(true);
					if(mShareUtils.isFastDoubleClick()) {
						return;
					}
					selectId = 3;
					showDialog(102);
				}
			}
		});
	    // The listeners are already attached, so these setChecked(true) calls fire them; with
	    // isChecked true and status 1, neither branch matches and no authorization or dialog
	    // starts.
	    if(1 == mShareAcctInfo.getSinaWeiboStatus()) {
	    	cb_sina_weibo.setChecked(true);
	    	ShareUtils.getInstance(getApplicationContext()).setTextView(tv_sina_weibo, "新浪微博", mShareAcctInfo.getSinaWeiboName());
	    }
	    if(1 == mShareAcctInfo.getQqWeiboStatus()) {
	    	cb_qq_weibo.setChecked(true);
	    	ShareUtils.getInstance(getApplicationContext()).setTextView(tv_qq_weibo, "腾讯微博", mShareAcctInfo.getQqWeiboName());
	    }
	    if(1 == mShareAcctInfo.getQqConnectStatus()) {
	    	cb_qq_zone.setChecked(true);
	    	ShareUtils.getInstance(getApplicationContext()).setTextView(tv_qq_zone, "QQ空间  ", mShareAcctInfo.getQqConnectName());
	    }
    }
    /**
     * Message protocol: what 1 means a binding succeeded, 2 means it failed (arg2 is the code, obj
     * an optional String), 8 shows progress dialog 101; arg1 is 1 for Sina weibo, 2 for QQ weibo,
     * 3 for QQ zone.
     */
    private Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
            case 1:
            	if(1 == msg.arg1) {
            		ShareUtils.getInstance(getApplicationContext()).setTextView(tv_sina_weibo, "新浪微博", mShareAcctInfo.getSinaWeiboName());
            		// Checking the box fires its listener again, which starts a new authorization
            		// only if the account status still reads 0.
            		cb_sina_weibo.setChecked(true);
                }else if(2 == msg.arg1) {
                	ShareUtils.getInstance(getApplicationContext()).setTextView(tv_qq_weibo, "腾讯微博", mShareAcctInfo.getQqWeiboName());
                	cb_qq_weibo.setChecked(true);
                }else if(3 == msg.arg1) {
                	ShareUtils.getInstance(getApplicationContext()).setTextView(tv_qq_zone, "QQ空间  ", mShareAcctInfo.getQqConnectName());
                	cb_qq_zone.setChecked(true);
                }
            	
            	try {
            		// dismissDialog throws IllegalArgumentException when dialog 101 was never
            		// shown, for example when a result arrives without a prior message 8; the
            		// empty catch absorbs that.
            		dismissDialog(101);
            	} catch (Exception e) {}
            	toast("绑定成功");
                break;
            case 2:
            	// Senders must put a String or null in obj. For example, arg2 = -1 and obj
            	// "timeout" make a toast ending in ":-1,timeout", while obj null leaves only the
            	// code.
            	String failedInfo = "绑定失败,cdoe:"+msg.arg2;
                if(null != msg.obj) {
                	failedInfo = failedInfo.concat(","+(String)msg.obj);
                }
                try {
                	dismissDialog(101);
                } catch (Exception e) {}
                toast(failedInfo);
                break;
            case 8:
            	// Dialog 101 is not built in this class; onCreateDialog passes its id on to the
            	// superclass.
            	showDialog(101);
                break;
            }
        }
    };
    @Override
	protected Dialog onCreateDialog(int id,Bundle bundle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		Dialog dialog = null;
		switch(id) {
	    case 102:
	        builder.setTitle(R.string.jr_error_title);
	        builder.setMessage(R.string.jr_str_share_cancel_bind);
	        builder.setNegativeButton(R.string.jr_dialog_cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        });
	        builder.setPositiveButton(R.string.jr_dialog_ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	// Confirming clears the stored binding, resets the label to its share prompt
	            	// and unchecks the box; that uncheck re-enters the listener, which re-checks
	            	// only if the status still reads 1.
	            	if(1 == selectId) {
	            		ShareUtils.getInstance(getApplicationContext()).updataSinaWeiboData(false);
	            		ShareUtils.getInstance(getApplicationContext()).setTextView(tv_sina_weibo, "分享到新浪微博", null);
	            		cb_sina_weibo.setChecked(false);
	            	}else if(2 == selectId) {
	            		ShareUtils.getInstance(getApplicationContext()).updataQQWeiboData(false);
	            		ShareUtils.getInstance(getApplicationContext()).setTextView(tv_qq_weibo, "分享到腾讯微博", null);
	            		cb_qq_weibo.setChecked(false);
	            	}else if(3 == selectId) {
	            		ShareUtils.getInstance(getApplicationContext()).updataQQConnectData(false);
	            		ShareUtils.getInstance(getApplicationContext()).setTextView(tv_qq_zone, "分享到QQ空间", null);
	            		cb_qq_zone.setChecked(false);
	            	}
	            }
	        });
	        dialog = builder.create();
	        break;
	        default:
	        	dialog = super.onCreateDialog(id,bundle);
		}
		return dialog;
	}
	
	@Override
	protected void onResume() {
		mShareUtils.isFastDoubleClick();
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {

        // Pairs with registerIntentReceivers in initData so the QQ receivers do not outlive this
        // activity.
        QQConnectSdk.getInstance().unregisterIntentReceivers(this);
		super.onDestroy();
	}
	
	@Override
	protected void quit() {
		
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request code or result code, including a cancelled authorization, is ignored
        // without a message or toast.
        if(requestCode==QQ_WEIBO_REQUEST_CODE && resultCode == 2) {

            // The returned intent is handed to the SDK before the user-info request is started on
            // the worker thread.
            QQWeiboSdk.getInstance().putAuthData(data);

            refreshHandler.sendEmptyMessage(8);
            new Thread(new GetInfoQQWeiboThread()).start();
        }

    }

    /**
     * Each runnable makes one SDK user-info call off the main thread; its outcome returns only
     * through the matching listener, which posts to refreshHandler.
     */
    class GetInfoQQWeiboThread implements Runnable{

        @Override
        public void run() {
            QQWeiboSdk.getInstance().getUserInfo(getQqWeiboListener);
        }
    }
    class GetInfoSinaWeiboThread implements Runnable{

        @Override
        public void run() {
            SinaWeiboSdk.getInstance().getUserInfo(ShareManagerActivity.this, getSinaWeiboListener);
        }
    }
    class GetInfoQQConnectThread implements Runnable{

        @Override
        public void run() {
            QQConnectSdk.getInstance().getUserData(getQQConnectListener);
        }
    }
}
