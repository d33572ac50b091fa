/*
 * Base chat dialog with the jr_dialog style, a title TextView and a close icon. Subclasses call
 * findViews once their layout is set, then initViews, which copies the stored title into the view
 * and makes the close icon dismiss the dialog.
 */
package sdk.com.android.chat.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sdk.com.android.R;

public class AbstractChatDialog extends Dialog{
	/** 标题栏TextView */
	protected TextView tv_title;
	/** 关闭Button */
	protected ImageView iv_close;
	
	/** title文本 */
	protected String title;
	
	
	protected Context mContext;
	
	
	public AbstractChatDialog(Context context) {
		super(context, R.style.jr_dialog);
		
		this.mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	protected void findViews(){
		tv_title = (TextView) findViewById(R.id.jr_tv_title);
		
		iv_close = (ImageView) findViewById(R.id.jr_iv_close);
	}
	
	/**
	 * Needs findViews to have run first, or tv_title and iv_close are still null.
	 */
	protected void initViews(){
		tv_title.setText(title);
		
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbstractChatDialog.this.dismiss();
			}
		});
	}

	/**
	 * Only stores the text. It reaches the screen at the next initViews.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	
}
