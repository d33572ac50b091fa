/*
 * Tab button for one chat account. It also keeps that account's recent messages, capped at the 100
 * newest. getView inflates the layout on its first call and returns the same view after that.
 * choosen, unchoosen and hasNewMsg restyle that view, so they need getView to have run first.
 * Clicking the name asks the Context, which must be a ChatMainActivity, to switch to this account.
 */
package sdk.com.android.chat.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.weltedor.cap.chat.bto.ChatMsg;

import java.util.ArrayList;

import sdk.com.android.R;
import sdk.com.android.chat.activity.ChatMainActivity;
import sdk.com.android.chat.model.ChatAccount;

public class ChatAccountTabBtn {
	private Context mContext;

	private ChatAccount chatAccount;
	
	private RelativeLayout rl_this;
	private TextView tv_name;
	private ImageView iv_new_msg;
	
	/** 聊天记录 */
	private ArrayList<ChatMsg> chatMsgList = new ArrayList<ChatMsg>();
	
	public ChatAccountTabBtn(Context context, ChatAccount chatAccount){
		mContext = context;
		this.chatAccount = chatAccount;
	}
	
	public View getView(){
		// Inflating only once keeps one view and one click listener across calls.
		if (rl_this == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			rl_this = (RelativeLayout) inflater.inflate(R.layout.jr_chat_acct_tab_btn, null);
			
			tv_name = (TextView) rl_this.findViewById(R.id.jr_tv_name);
			iv_new_msg = (ImageView) rl_this.findViewById(R.id.jr_iv_new_msg);
			
			tv_name.setText(chatAccount.getName());
			
			tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ChatMainActivity)mContext).switchAccount(chatAccount);
				}

			});
		}
		
		return rl_this;
	}
	
	public void choosen(){
		iv_new_msg.setVisibility(View.GONE);
		tv_name.setTextColor(mContext.getResources().getColor(R.color.jr_white));
		rl_this.setBackgroundResource(R.drawable.jr_chat_person_tab_choice);
	}

	public void unchoosen() {
		tv_name.setTextColor(mContext.getResources().getColor(R.color.jr_black));
		// The new-message dot is left as it is here. Only choosen hides it.
		rl_this.setBackgroundDrawable(null);
	}
	
	public void hasNewMsg(){
		iv_new_msg.setVisibility(View.VISIBLE);
	}

	public ChatAccount getChatAccount() {
		return chatAccount;
	}

	public ArrayList<ChatMsg> getChatMsgList() {
		return chatMsgList;
	}
	
	/**
	 * The given list replaces the current one as it is, with no cap applied until the next add.
	 */
	public void setChatMsgList(ArrayList<ChatMsg> chatMsgList) {
		this.chatMsgList = chatMsgList;
	}

	public void addChatMsg(ChatMsg chatMsg) {
		chatMsgList.add(chatMsg);
		// Removing index 0 drops the oldest message. For example, the 101st add pushes out the
		// first message, so the list holds 100 again.
		if(chatMsgList.size()>100){
			chatMsgList.remove(0);
		}
	}
	public void addChatMsgList(ArrayList<ChatMsg> chatMsgList){
		this.chatMsgList.addAll(chatMsgList);
		// templength is how far the list runs over 100. Adding 30 messages to 90 gives 120, so the
		// 20 oldest are removed from the front, one at a time.
		int templength = this.chatMsgList.size()-100;
		if (templength>0) {
			for (int i = 0; i < templength; i++) {
				this.chatMsgList.remove(0);
			}
		}
	}

}
