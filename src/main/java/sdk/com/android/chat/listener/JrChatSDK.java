/*
 * A lazily created singleton that starts the chat screen. init must be given a non-null context
 * first; until then launchChat returns without doing anything. launchChat stores the enter info,
 * which getEnterInfo returns, and starts ChatMainActivity.
 */
package sdk.com.android.chat.listener;

import android.content.Context;
import android.content.Intent;

import sdk.com.android.chat.activity.ChatMainActivity;
import sdk.com.android.config.JrSDKConfig;

/**
 * SDK类
 * 
 */
public class JrChatSDK {
	private static JrChatSDK instance = null;

	/**
	 * Set only by a non-null context in init; launchChat checks it.
	 */
	private boolean isInit = false;

	private Context mContext;

	private JrChatEnterInfo enterInfo;

	public static JrChatSDK getInstance() {
		if (instance == null) {
			instance = new JrChatSDK();
		}
		return instance;
	}

	private JrChatSDK() {
	}

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 *            上下文
	 */
	public void init(Context context) {
		if (context != null) {
			isInit = true;
			mContext = context;
			// The same context is also handed to the shared SDK config.
			JrSDKConfig.getInstance().setContext(mContext);
		}
	}

	/**
	 * 启动聊天页面
	 * 
	 * @param enterInfo
	 *            启动聊天时必要的参数
	 */
	public void launchChat(JrChatEnterInfo enterInfo) {
		if (!isInit) {
			return;
		}
		this.enterInfo = enterInfo;
		Intent intent = new Intent();
		// Needed because the stored context may not be an Activity; starting an activity from such
		// a context without this flag throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(mContext, ChatMainActivity.class);
		mContext.startActivity(intent);
	}

	public JrChatEnterInfo getEnterInfo() {
		return enterInfo;
	}

	public void setEnterInfo(JrChatEnterInfo enterInfo) {
		this.enterInfo = enterInfo;
	}
}
