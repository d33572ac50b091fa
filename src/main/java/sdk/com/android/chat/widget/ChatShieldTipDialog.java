/*
 * Confirmation dialog for blocking one account. show() binds the views, and initViews fills the
 * message with the account name and sets both buttons. The left button saves the account to the
 * block list through ChatDBUtils, asks the hosting ChatMainActivity to mark it and remove its
 * messages, then closes. The right button only closes.
 */
package sdk.com.android.chat.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sdk.com.android.R;
import sdk.com.android.chat.activity.ChatMainActivity;
import sdk.com.android.chat.data.ChatDBUtils;
import sdk.com.android.chat.model.ChatAccount;

/**
 * 屏蔽用户提示框
 */
public class ChatShieldTipDialog extends AbstractChatDialog {

	private TextView tv_msg;
	private Button btn_left, btn_right;

	private ChatAccount shieldAcct;// 要屏蔽的用户

	public ChatShieldTipDialog(Context context, ChatAccount acct) {
		super(context);
		this.shieldAcct = acct;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_chat_shield_tip_dialog);
		title = mContext.getResources().getString(R.string.jr_label_shield_tip);
	}

	@Override
	public void show() {
		findViews();
		initViews();
		super.show();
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
		// Built on every show, so shieldAcct must be set before show is called.
		tv_msg.setText("确定屏蔽用户【" + shieldAcct.getName() + "】的聊天消息？");

		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 保存到数据库
				ChatDBUtils.getInstance(mContext).addShieldAcct(shieldAcct);
				// 主界面刷新：标识屏蔽用户，移除列表消息项
				((ChatMainActivity)mContext).shieldAccount(shieldAcct);

				// Runs only after both the database write and the activity update.
				dismiss();
			}
		});

		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The confirm listener reads this field when clicked, and the message text picks up the change
	 * on the next show.
	 */
	public void setShieldAcct(ChatAccount shieldAcct) {
		this.shieldAcct = shieldAcct;
	}
}
