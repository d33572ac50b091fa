package com.lorvoro.sdk.entry;

import android.widget.TextView;

/**
 * 用于加载附加用户数据的回调
 */
public interface LorvoroDataCallback {
	/**
	 * 加载用户的个性标签
	 * 
	 * @param tagView 显示标签的控件
	 * @param info 用户信息
	 */
	public void loadChatLabel(TextView tagView, BaseInfo info);
}
