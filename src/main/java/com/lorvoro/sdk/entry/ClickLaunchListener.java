package com.lorvoro.sdk.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 点击悬浮按钮（拖动不算点击）打开入口界面
 */
public class ClickLaunchListener implements View.OnClickListener {

	private LorvoroButton button;
	private Context context;

	public ClickLaunchListener(LorvoroButton button, Context context) {
		this.button = button;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (button.moved) {
			return;
		}
		Intent intent = LorvoroSDK.getInstance().entryIntent(context);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
