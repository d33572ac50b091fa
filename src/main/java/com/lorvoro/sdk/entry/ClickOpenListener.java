package com.lorvoro.sdk.entry;

import android.content.Context;

/**
 * 布局文件中声明的悬浮按钮使用的点击监听，行为同ClickLaunchListener
 */
public class ClickOpenListener extends ClickLaunchListener {

	public ClickOpenListener(LorvoroButton button, Context context) {
		super(button, context);
	}
}
