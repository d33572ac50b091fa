/*
 * Keeps one lazily created instance that remembers a launching Context and the current share entry
 * info, and opens the share screens from them. init must first receive a non-null Context; until
 * then every start method does nothing. The main and manager screens go through
 * startBoundActivity, which on a first start waits for ShareUtils to load accounts before opening,
 * while the friends screen opens directly.
 */
package sdk.com.android.share.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import sdk.com.android.config.JrSDKConfig;
import sdk.com.android.share.activity.ShareFriendsActivity;
import sdk.com.android.share.activity.ShareMainActivity;
import sdk.com.android.share.activity.ShareManagerActivity;
import sdk.com.android.share.util.ShareConstants;
import sdk.com.android.share.util.ShareSession;
import sdk.com.android.share.util.ShareUtils;

/**
 * 分享入口类
 * 
 * 用于第三方工程-分享功能的开启与启动
 */
public class JrShareSDK {

	private static JrShareSDK instance = null;
	
	/**
	 *记录分享入口信息 
	 */
	private JrShareEnterInfo enterInfo = new JrShareEnterInfo();
	
	/**
	 * 用于记录进入分享功能的activity
	 */
	private Context mContext;
	
	private boolean isInit = false;
	
	private JrShareSDK(){
		
	}
	
	/**
	 * @return JrShareSDK
	 */
	public static JrShareSDK getInstance(){
		// The first call creates the instance and later calls return it, so enterInfo and mContext
		// are shared by every caller.
		if(instance == null){
			instance = new JrShareSDK();
		}
		return instance;
	}
	
	/**
	 * 用于传递分享功能的启动类 context
	 * @param context 
	 * @return void
	 */
	public void init(Context context){
		// A null context is ignored and leaves isInit as it was, so an earlier successful init
		// stays in effect.
		if(context != null){		
			isInit = true;
			mContext = context;
			JrSDKConfig.getInstance().setContext(mContext);
		}
	}
	
	/**
	 * 进入分享功能之口，分享功能的MainActivity(绑定和分享)
	 * @param enterInfo
	 */
	public void startShareMainActivity(JrShareEnterInfo enterInfo){
		if(isInit){
			// Replaces the stored entry info, so startBoundActivity reads the userId from this new
			// object.
			this.enterInfo = enterInfo;
			Intent intent = new Intent(mContext,ShareMainActivity.class);
			intent.putExtra(ShareConstants.SHARE_BUNDLE_SMS_BODY, enterInfo.getContent());
			intent.putExtra(ShareConstants.SHARE_BUNDLE_PIC_PATH, enterInfo.getPicPath());
			// Starting an Activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startBoundActivity(intent);
		}
	}
	
	/**
	 * 进入分享功能之口，分享功能的ManagerActivity(解绑功能)
	 */
	public void startShareManagerActivity(long userId){
		if(isInit){
			// Unlike the main entry, this sets the userId on the existing entry info in place
			// before the account fetch reads it.
			enterInfo.setUserId(userId);
			Intent intent = new Intent(mContext,ShareManagerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startBoundActivity(intent);
		}
		
	}
	
	/**
	 * 进入分享功能之口，可添加好友界面
	 */
	public void startShareFriendsActivity(){
		if(isInit){
			Intent intent = new Intent(mContext,ShareFriendsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Skips startBoundActivity, so no account fetch happens first.
			mContext.startActivity(intent);
		}
		
	}

	/**
	 * 首次启动时先从分享服务器取回已绑定的帐号，再打开界面
	 */
	private void startBoundActivity(final Intent intent){
		// When ShareSession.isFirstStart is false, the screen opens at once.
		if(!ShareSession.isFirstStart){
			mContext.startActivity(intent);
			return;
		}
		// The Handler is bound to the main Looper, so startActivity runs on the UI thread
		// whichever thread replies.
		ShareUtils.getInstance(mContext).initShareData(enterInfo.getUserId(), new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				// msg.what is not checked, so any reply opens the screen.
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Returns the held object itself, so changes made through it show here.
	 */
	public JrShareEnterInfo getEnterInfo() {
		return enterInfo;
	}

	public void setEnterInfo(JrShareEnterInfo enterInfo) {
		this.enterInfo = enterInfo;
	}
	
	
}
