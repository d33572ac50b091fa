package com.lorvoro.sdk.entry;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LorvoroButton extends FrameLayout implements ChatListener, UnReadMsgCountListener {
	int fullDrawable = R.drawable.mmiqplus_to_full;
	int normalDrawable = R.drawable.mmiqplus_btn;

	private AlphaAnimation dimAnimation;

	private AlphaAnimation restoreAnimation;
	private int downX;
	private int downY;
	private int lastRawX;
	private int lastRawY;
	boolean moved = false;

	Handler handler = new MessageHandler(this);
	private int screenHeight;

	private int screenWidth;
	private TextView unReadView;

	public LorvoroButton(Context context) {
		super(context);

		if (LorvoroSDK.getInstance().isMiniModel()) {
			setBackgroundResource(fullDrawable);
		} else {
			setBackgroundResource(normalDrawable);
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		dimAnimation = new AlphaAnimation(1.0f, 0.5f);
		restoreAnimation = new AlphaAnimation(0.5f, 1.0f);
		LorvoroSDK.getInstance().addChatListener(this);
		this.setOnClickListener(new ClickLaunchListener(this, context));
		FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT);
		unReadView = new TextView(context);
		unReadView.setTextColor(Color.WHITE);
		unReadView.setGravity(Gravity.CENTER);
		unReadView.setBackgroundResource(R.drawable.bg_unread_num);
		unReadView.setVisibility(View.GONE);
		addView(unReadView, lp);
		setUnRead(LorvoroSDK.unReadCount);
	}

	public LorvoroButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (LorvoroSDK.getInstance().isMiniModel()) {
			setBackgroundResource(fullDrawable);
		} else {
			setBackgroundResource(normalDrawable);
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		dimAnimation = new AlphaAnimation(1.0f, 0.5f);
		restoreAnimation = new AlphaAnimation(0.5f, 1.0f);
		LorvoroSDK.getInstance().addChatListener(this);

		this.setOnClickListener(new ClickOpenListener(this, context));
		FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT);
		unReadView = new TextView(context);
		unReadView.setTextColor(Color.WHITE);
		unReadView.setGravity(Gravity.CENTER);
		unReadView.setBackgroundResource(R.drawable.bg_unread_num);
		unReadView.setVisibility(View.GONE);
		addView(unReadView, lp);
		setUnRead(LorvoroSDK.unReadCount);
	}

	private void onTouchDown() {
	}

	private void onTouchUp() {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;

			lastRawX = (int) ev.getRawX();
			lastRawY = (int) ev.getRawY();

			downX = lastRawX;
			downY = lastRawY;
			onTouchDown();
			break;

		case MotionEvent.ACTION_UP:
			onTouchUp();
			break;

		case MotionEvent.ACTION_MOVE:
			int x = (int) ev.getRawX() - lastRawX;
			int y = (int) ev.getRawY() - lastRawY;
			int l = this.getLeft() + x;
			int t = this.getTop() + y;
			int r = this.getRight() + x;
			int b = this.getBottom() + y;
			// keep inside the left edge
			if (l < 0) {
				l = 0;
				r = l + getWidth();
			}
			// keep inside the right edge
			if (r > screenWidth) {
				r = screenWidth;
				l = r - getWidth();
			}
			// keep inside the top edge
			if (t < 0) {
				t = 0;
				b = t + getHeight();
			}
			// keep inside the bottom edge
			if (b > screenHeight) {
				b = screenHeight;
				t = b - getHeight();
			}
			this.layout(l, t, r, b);
			lastRawX = (int) ev.getRawX();
			lastRawY = (int) ev.getRawY();
			moved = Math.abs(lastRawX - downX) > 5 || Math.abs(lastRawY - downY) > 5;
			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public int getFullDrawable() {
		return fullDrawable;
	}

	public int getNormalDrawable() {
		return normalDrawable;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		LorvoroSDK.getInstance().addUnReadMsgCountChangedListener(this);
		setUnRead(LorvoroSDK.unReadCount);
	}

	@Override
	protected void onDetachedFromWindow() {
		LorvoroSDK.getInstance().removeChatListener(this);
		LorvoroSDK.getInstance().removeUnReadMsgCountChangedListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onError(int errorCode) {
	}

	protected void onHide() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onStartVoice(int time, String msg) {
	}

	@Override
	public void onStopVoice(String msg) {
	}

	@Override
	public void onUnReadMsgCountChanged(int type, int unReadMsgCount) {
		setUnRead(LorvoroSDK.unReadCount);
	}

	/**
	 * 设置迷你模式下使用的背景资源
	 */
	public void setHideDrawable(int fullDrawable) {
		this.fullDrawable = fullDrawable;
	}

	/**
	 * 设置非迷你模式下使用的背景资源
	 */
	public void setNormalDrawable(int normalDrawable) {
		this.normalDrawable = normalDrawable;
	}

	/**
	 * 设置未读消息数，为0时隐藏
	 */
	public void setUnRead(int unRead) {
		unReadView.setText(unRead + "");
		if (unRead == 0) {
			unReadView.setVisibility(View.GONE);
		} else {
			unReadView.setVisibility(View.VISIBLE);
		}
	}
}
