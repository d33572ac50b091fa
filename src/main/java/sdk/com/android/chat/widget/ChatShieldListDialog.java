/*
 * Dialog that lists blocked chat accounts. Each show() re-reads all blocked accounts through
 * ChatDBUtils, looks up the list view and attaches an adapter before the base dialog is shown, so
 * the list reflects the database when the dialog opens. onCreate sets the content layout and
 * stores the title.
 */
package sdk.com.android.chat.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import sdk.com.android.R;
import sdk.com.android.chat.adapter.ChatShieldAcctAdapter;
import sdk.com.android.chat.data.ChatDBUtils;
import sdk.com.android.chat.model.ChatAccount;

/**
 * 屏蔽用户列表弹出框
 */
public class ChatShieldListDialog extends AbstractChatDialog {

	private ArrayList<ChatAccount> mShieldAccts = new ArrayList<ChatAccount>();
	private ListView lv_shield_list;

	public ChatShieldListDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_chat_shield_acct_list_dialog);
		title = mContext.getResources().getString(R.string.jr_label_shield_list);
	}

	@Override
	public void show() {
		loadData();
		findViews();
		initViews();
		super.show();
	}

	private void loadData(){
		mShieldAccts = ChatDBUtils.getInstance(mContext).queryAllShieldAccts();
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		lv_shield_list = (ListView) findViewById(R.id.jr_lv_shield_list);
		// An empty result sets no adapter, so no new rows are bound on this show.
		if (mShieldAccts.size() > 0) {
			ChatShieldAcctAdapter adapter = new ChatShieldAcctAdapter(mContext, mShieldAccts);
			lv_shield_list.setAdapter(adapter);
		}
	}

}
