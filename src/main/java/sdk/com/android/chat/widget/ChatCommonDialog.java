/*
 * General message dialog with a text and two buttons. Callers set the message, the listeners and
 * the visibilities before show. show then finds the views and copies these values into them, so a
 * change made while the dialog is shown takes effect at the next show. The left button gets the
 * positive settings and the right one the negative settings.
 */
package sdk.com.android.chat.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sdk.com.android.R;

public class ChatCommonDialog extends AbstractChatDialog{
	/** 内容TextView */
	private TextView tv_msg;
	/** 左Button */
	private Button btn_left;
	/** 右Button */
	private Button btn_right;
	/** 消息内容 */
	private String msg;
	/** 确定Button点击监听器 */
	private View.OnClickListener positiveBtnOnClickListener;
	/** 取消Button点击监听器 */
	private View.OnClickListener negativeBtnOnClickListener;

	/** 确定Button的是否可见 */
	private int positiveBtnVisibility = View.VISIBLE;
	/** 取消Button的是否可见 */
	private int negativeBtnVisibility = View.VISIBLE;
	
	
	public ChatCommonDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// No title is set here, so the title view shows whatever setTitle stored, and shows empty
		// if nothing was stored.
		setContentView(R.layout.jr_chat_common_dialog);
	}

	@Override
	public void show() {
		super.show();
		findViews();
		initViews();
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		
		tv_msg = (TextView) findViewById(R.id.jr_tv_msg);
		
		btn_left = (Button) findViewById(R.id.jr_btn_left);
		btn_right = (Button) findViewById(R.id.jr_btn_right);
	}

	@Override
	protected void initViews() {
		super.initViews();
		
		// The base initViews has just made the close icon dismiss the dialog. Hiding the icon
		// leaves the two buttons as the visible controls.
		iv_close.setVisibility(View.GONE);
		
		tv_msg.setText(msg);
		
		btn_left.setVisibility(positiveBtnVisibility);
		btn_right.setVisibility(negativeBtnVisibility);
		
		// A button click does not dismiss the dialog unless the caller's listener does so. A null
		// listener leaves that button with no click handling.
		btn_left.setOnClickListener(positiveBtnOnClickListener);
		btn_right.setOnClickListener(negativeBtnOnClickListener);
	}
	
	public void setPositiveBtnOnClickListener(View.OnClickListener onClickListener){
		this.positiveBtnOnClickListener = onClickListener;
	}
	public void setNegativeBtnOnClickListener(View.OnClickListener onClickListener){
		this.negativeBtnOnClickListener = onClickListener;
	}

	/**
	 * Expects View.VISIBLE, View.INVISIBLE or View.GONE. Both buttons default to VISIBLE.
	 */
	public void setPositiveBtnVisibility(int visibility) {
		this.positiveBtnVisibility = visibility;
	}
	public void setNegativeBtnVisibility(int visibility) {
		this.negativeBtnVisibility = visibility;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	
}
