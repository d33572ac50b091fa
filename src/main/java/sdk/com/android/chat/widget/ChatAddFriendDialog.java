/*
 * Dialog for adding a friend, using the add-friend layout and a title from a string resource.
 * Views are looked up and wired in show, after super.show has run onCreate and set the content
 * view. The add button only dismisses the dialog.
 */
package sdk.com.android.chat.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import sdk.com.android.R;
import sdk.com.android.chat.model.ChatAccount;

public class ChatAddFriendDialog extends AbstractChatDialog{
	/** 消息内容TextView */
	private TextView tv_msg;
	/** 添加原因EditText */
	private EditText et_input;
	/** 添加好友Button */
	private Button btn_add_friend;
	/** dialog要显示的数据 */
	private ChatAccount addAcct;

	public ChatAddFriendDialog(Context context, ChatAccount acct) {
		super(context);
		
		this.addAcct =acct;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.jr_chat_add_friend_dialog);
		
		// onCreate runs on the first show, so this replaces any title given earlier through
		// setTitle.
		title = mContext.getResources().getString(R.string.jr_label_add_friend);
	}
	
	@Override
	public void show() {
		super.show();
		// The lookups come after super.show because the content view is set in onCreate, which the
		// first show triggers. Before that, findViewById would find nothing.
		findViews();
		initViews();
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		{
			tv_msg = (TextView) findViewById(R.id.jr_tv_msg);
			
			et_input = (EditText) findViewById(R.id.jr_et_input);
		}
		
		btn_add_friend = (Button) findViewById(R.id.jr_btn_add_friend);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		btn_add_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatAddFriendDialog.this.dismiss();
			}
		});
	}
	
	public void setAddAcct(ChatAccount acct) {
		this.addAcct = acct;
	}
	
}
