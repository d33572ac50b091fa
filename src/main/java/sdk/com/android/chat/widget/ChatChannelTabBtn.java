/*
 * Tab for one chat channel. getView builds a centred TextView once, with the off-tab background,
 * and returns the same view on later calls. A click switches that background to the on-tab
 * drawable and asks the Context, which must be a ChatMainActivity, to switch channel. Each tab
 * also carries the message adapter set on it from outside.
 */
package sdk.com.android.chat.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import edu.weltedor.cap.chat.bto.ChannelInfo;

import sdk.com.android.R;
import sdk.com.android.chat.activity.ChatMainActivity;
import sdk.com.android.chat.adapter.ChatNormalChatAdapter;

public class ChatChannelTabBtn{
	/** 渠道tab文本控件对象 */
	private TextView tv_channel_name;
	/** 渠道信息对象 */
	private ChannelInfo channelInfo;
	
	
	private Context mContext;
	/** 消息页面的消息适配器 */
	private ChatNormalChatAdapter adapter;

	public ChatChannelTabBtn(Context context, ChannelInfo channelInfo){
		mContext = context;
		
		this.channelInfo = channelInfo;
	}
	
	public View getView(){
		if(tv_channel_name == null){
			tv_channel_name = new TextView(mContext);
			tv_channel_name.setGravity(Gravity.CENTER);
			// These padding values are raw pixels, not scaled by screen density.
			tv_channel_name.setPadding(10, 5, 10, 0);
			tv_channel_name.setText(channelInfo.getChannelName());
			tv_channel_name.setTextColor(mContext.getResources().getColor(R.color.jr_white));
			// A size given without a unit is taken as scaled pixels.
			tv_channel_name.setTextSize(18);
			tv_channel_name.setBackgroundResource(R.drawable.jr_chat_title_tab_off);
			tv_channel_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only this tab's background is changed here. Nothing in this class sets it
					// back to the off drawable.
					tv_channel_name.setBackgroundResource(R.drawable.jr_chat_title_tab_on);
					// 渠道处理点击事件
					((ChatMainActivity)mContext).switchChannel(channelInfo);
				}
			});
		}
		return tv_channel_name;
	}
	
	public ChannelInfo getChannelInfo() {
		return channelInfo;
	}
	
	public ChatNormalChatAdapter getAdapter(){
		return adapter;
	}
	
	public void setAdapter(ChatNormalChatAdapter adapter){
		this.adapter = adapter;
	}
}
