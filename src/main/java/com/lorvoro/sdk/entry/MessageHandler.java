package com.lorvoro.sdk.entry;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * 悬浮按钮的界面消息：0 隐藏按钮
 */
public class MessageHandler extends Handler {

	private LorvoroButton button;

	public MessageHandler(LorvoroButton button) {
		super(Looper.getMainLooper());
		this.button = button;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			button.setVisibility(View.GONE);
		}
	}
}
