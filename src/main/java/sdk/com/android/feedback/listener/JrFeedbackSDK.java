/*
 * Entry point that remembers an application context and opens the feedback screens for a user.
 * startFeedbackActivity looks up the user's saved contact, stores a new account object that
 * getAcctInfo exposes, and opens the submit screen when no contact is saved, otherwise the custom
 * screen.
 */
package sdk.com.android.feedback.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import sdk.com.android.config.JrSDKConfig;
import sdk.com.android.feedback.activity.FeedbackCustomActivity;
import sdk.com.android.feedback.activity.FeedbackSubmitActivity;
import sdk.com.android.feedback.data.FeedbackDBUtils;

public class JrFeedbackSDK {
	private static JrFeedbackSDK instance = null;
	
	private boolean isInit = false;
	
	private Context mContext = null;
	
	private JrFeedbackAcct acctInfo = null;
	
	private JrFeedbackSDK() {
		
	}
	
	public static JrFeedbackSDK getInstance() {
		if(instance == null) {
			instance = new JrFeedbackSDK();
		}
		
		return instance;
	}
	
	/**
	 * A null context leaves isInit false, so startFeedbackActivity does nothing until init is
	 * called with a real context.
	 */
	public void init(Context context) {
		if(context != null) {
			isInit = true;
			
			mContext = context;
			JrSDKConfig.getInstance().setContext(mContext);
		}
	}
	
	/**
	 * 打开反馈界面, 未保存联系方式时进入提交页面.
	 * @param userId 用户ID
	 * @param zoneId 分区ID
	 */
	public void startFeedbackActivity(long userId, int zoneId) {
		if(isInit) {
			String contact = FeedbackDBUtils.getInstance(mContext).
					queryFeedbackContact(userId);
			
			acctInfo = new JrFeedbackAcct();
			acctInfo.setUserId(userId);
			acctInfo.setZoneId(zoneId);
			acctInfo.setContact(contact);
			
			Intent intent;
			// isEmpty is true for both null and "", so a user with no row or an empty contact goes
			// to the submit screen.
			if(TextUtils.isEmpty(contact)) {
				intent = new Intent(mContext, FeedbackSubmitActivity.class);
			} else {
				intent = new Intent(mContext, FeedbackCustomActivity.class);
			}
			
			// This flag is needed because the stored context may not be an Activity, and starting
			// an activity from a non-Activity context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	public JrFeedbackAcct getAcctInfo() {
		return acctInfo;
	}

	public void setAcctInfo(JrFeedbackAcct acctInfo) {
		this.acctInfo = acctInfo;
	}

}
