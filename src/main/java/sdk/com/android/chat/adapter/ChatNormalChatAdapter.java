/*
 * Feeds a chat ListView with the messages of one channel and keeps at most 200 of them. getView
 * builds each row: a channel tag taken from the sender's channel (its colour and the first
 * character of its name), a nickname with a GM or VIP tag, and either text with emotions or a
 * voice view. Tapping a name opens a personal chat with that player through the hosting
 * ChatMainActivity, unless the player is shielded in the local database or is the current player.
 * The context must be a ChatMainActivity. The adapter never calls notifyDataSetChanged itself, so
 * callers must do so after adding messages.
 */
package sdk.com.android.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import edu.weltedor.cap.chat.bto.ChannelInfo;
import edu.weltedor.cap.chat.bto.ChatMsg;

import java.util.ArrayList;

import sdk.com.android.R;
import sdk.com.android.chat.activity.ChatMainActivity;
import sdk.com.android.chat.data.ChatDBUtils;
import sdk.com.android.chat.listener.JrChatSDK;
import sdk.com.android.chat.model.ChatAccount;
import sdk.com.android.chat.model.ChatPlayerInfo;
import sdk.com.android.chat.util.ChatEmotionUtils;
import sdk.com.android.chat.widget.ChatVoiceView;

public class ChatNormalChatAdapter extends BaseAdapter {
    
    /**
     * Same object as mContext, cast in the constructor; getView and the name click handler call
     * back into it.
     */
    private ChatMainActivity activity;

    private Context mContext;
    /**
     * Only its channel type is read, to decide whether rows show the channel tag.
     */
    private ChannelInfo curChannelInfo;

    /**
     * 聊天内容列表
     */
    private ArrayList<ChatMsg> chatMsgList = new ArrayList<ChatMsg>();

    /**
     * Throws ClassCastException if the context is not a ChatMainActivity.
     */
    public ChatNormalChatAdapter(Context context, ChannelInfo curChannelInfo) {
        mContext = context;
        activity = (ChatMainActivity)mContext;
        this.curChannelInfo = curChannelInfo;
    }

    @Override
    public int getCount() {
        return chatMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cached in the row's tag so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
    	ChatVoiceView voiceView;	//语音视图
        TextView tv_channel;
        TextView tv_name;
        TextView tv_content;
    }

    /**
     * 聊天类型的listView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final ChatMsg chatMsg;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jr_chat_normal_chat_list_item, null);
            holder.tv_channel = (TextView) convertView.findViewById(R.id.jr_tv_channel);
            holder.tv_name = (TextView) convertView.findViewById(R.id.jr_tv_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.jr_tv_content);
            holder.voiceView = (ChatVoiceView)convertView.findViewById(R.id.voiceview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // No branch sets the tag back to VISIBLE. This stays consistent because curChannelInfo is
        // fixed for the adapter, so either every row hides the tag or none does.
        if (curChannelInfo.getChannelType() != 1) {
            holder.tv_channel.setVisibility(View.GONE);
        }
        chatMsg = chatMsgList.get(position);
        ChatPlayerInfo chatPlayerInfo = ChatPlayerInfo.playerInfoToThis(chatMsg.getSrcChaterPlayerInfo());//获取发送此条聊天的玩家信息
        
        //获取发送此条聊天信息的玩家所在频道的信息，显示频道名的首字
        ChannelInfo srcChannelInfo = activity.getChannelInfoById(chatMsg.getChannelId());
        // Adds the leading '#' that Color.parseColor needs, e.g. "FF0000" becomes "#FF0000".
        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
        String channelColor = srcChannelInfo.getFontColor();
        if (!channelColor.startsWith("#")) {
            channelColor = "#" + channelColor;
        }
        holder.tv_channel.setTextColor(Color.parseColor(channelColor));
        // substring(0, 1) needs a non-empty channel name, or it throws
        // StringIndexOutOfBoundsException.
        holder.tv_channel.setText("【" + srcChannelInfo.getChannelName().substring(0, 1) + "】");
        
        String nickName = "【" + chatMsg.getSrcChaterPlayerInfo().getNickName() +"】";
        
        //如果是我说，则显示为【您说】
        if (JrChatSDK.getInstance().getEnterInfo().getNickName().equals(chatMsg.getSrcChaterPlayerInfo().getNickName())) {
            nickName = "【您说】";
            chatPlayerInfo = JrChatSDK.getInstance().getEnterInfo().getChatPlayerInfo();
        }
        
        // GM takes precedence over VIP, so at most one tag is added, e.g. "【Tom】{GM}：". A
        // recycled row gets the normal colour back before the GM check.
        holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.jr_white));
        if (chatMsg.getIsGM() == 1) {
            nickName += "{GM}";
            holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.jr_chat_gm));
        } else if (chatPlayerInfo.isVip()) {
            nickName += "{VIP}";
        }
        // The separator is a full-width colon, as in "【Tom】{VIP}：".
        nickName += "：";
        //对昵称字符串进行修改
        SpannableString ssNickName = ChatEmotionUtils.getRedefineNickName(mContext, nickName);
        holder.tv_name.setText(ssNickName);
        // A new listener is set on every bind so that it captures this row's chatMsg; a recycled
        // row would otherwise act on the message it showed before.
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Shielding is looked up by nickname, so a shielded sender only gets a toast and
                // nothing else happens.
                if (ChatDBUtils.getInstance(mContext).queryShieldAcctByName(
                        chatMsg.getSrcChaterPlayerInfo().getNickName()) != null) {
                    Toast.makeText(mContext, R.string.jr_tip_shield_acct, Toast.LENGTH_SHORT).show();
                } else {
                    ChannelInfo pChannel = activity.getPersonalChannel();
                    // Tapping your own name, or tapping when the activity has no personal channel,
                    // does nothing.
                    if (!chatMsg.getSrcChaterPlayerInfo().getNickName().equals(JrChatSDK.getInstance().getEnterInfo().getNickName()) &&
                            pChannel != null) {
                        // The activity switches to the personal channel first, then adds the tab
                        // for the sender, with the message passed along.
                        activity.switchChannel(pChannel);
                        activity.addAccTabBtn(new ChatAccount(chatMsg.getSrcChaterPlayerInfo().getUserId(),chatMsg.getSrcChaterPlayerInfo().getNickName()), chatMsg, false);
                    }
                }
            }
        });

        // The text is rendered even for voice messages; the branch below only hides it.
        holder.tv_content.setText(ChatEmotionUtils.getExpressionString(mContext, holder.tv_content, chatMsg.getChatMsg(), 60, 60));
        
        //设置是语音还是文本
        if(chatMsg.getChatType() == 2){
        	holder.tv_content.setVisibility(View.GONE);
        	holder.voiceView.setVisibility(View.VISIBLE);
        	holder.voiceView.setChatMsg(chatMsg);
        }else{
        	holder.tv_content.setVisibility(View.VISIBLE);
        	holder.voiceView.setVisibility(View.GONE);
        }

        //实现聊天内容的背景的条纹化显示
        if (((position+1) % 2 == 0)) {
            convertView.setBackgroundResource(R.drawable.jr_game_tip_bg);
        } else {
            convertView.setBackgroundDrawable(null);
        }

        return convertView;
    }

    /**
     * Returns the live list, so changes made by the caller show on the next refresh.
     */
    public ArrayList<ChatMsg> getChatMsgList() {
        return chatMsgList;
    }

    /**
     * Replaces the list reference without trimming, so the list can hold more than 200 messages
     * until the next add.
     */
    public void setChatMsgList(ArrayList<ChatMsg> chatMsgList) {
        this.chatMsgList = chatMsgList;
    }
    
    /**
     * 添加一条聊天记录
     */
    public void addChatMsg(ChatMsg chatMsg) {
        // The newest message goes at the end and the oldest is at index 0. For example, 200
        // messages grow to 201, then index 0 is dropped to get back to 200.
        chatMsgList.add(chatMsg);
        if (chatMsgList.size() > 200) {
            chatMsgList.remove(0);
        }
    }
    
    /**
     * 添加一组聊天记录
     */
    public void addChatMsgList(ArrayList<ChatMsg> chatMsgList) {
        this.chatMsgList.addAll(chatMsgList);
        // Example: 190 stored plus 25 new gives 215, so diff is 15 and the 15 oldest messages are
        // removed from the front. When diff is zero or less, nothing is removed.
        int diff = this.chatMsgList.size() - 200;
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                this.chatMsgList.remove(0);
            }
        }
    }
}
