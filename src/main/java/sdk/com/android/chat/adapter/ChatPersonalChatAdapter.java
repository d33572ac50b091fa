/*
 * Renders a one-to-one conversation: messages from the other player sit in a left-hand block, and
 * messages from the current player sit in a right-hand block of the same row layout. The side is
 * chosen by comparing the sender's nickname with the nickname in JrChatSDK's enter info. Each side
 * shows a nickname label with a GM or VIP tag, then either text with emotions or a voice view. The
 * list is not capped here; it is swapped as a whole through setChatMsgList.
 */
package sdk.com.android.chat.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.weltedor.cap.chat.bto.ChatMsg;

import java.util.ArrayList;

import sdk.com.android.R;
import sdk.com.android.chat.listener.JrChatSDK;
import sdk.com.android.chat.model.ChatPlayerInfo;
import sdk.com.android.chat.util.ChatEmotionUtils;
import sdk.com.android.chat.widget.ChatVoiceView;

public class ChatPersonalChatAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * 聊天内容列表
     */
    private ArrayList<ChatMsg> chatMsgList = new ArrayList<ChatMsg>();

    /**
     * Rewritten at the start of every getView call and read only within that call.
     */
    private boolean isSelf = false;
    /**
     * Unlike the channel adapter, this constructor does not cast the context, so any Context
     * works.
     */
    public ChatPersonalChatAdapter(Context context) {
        mContext = context;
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
     * The left and right blocks both live in every row; getView shows one of them and hides the
     * other.
     */
    class ViewHolder {
        LinearLayout ll_left;
        TextView tv_left_name;
        TextView tv_left_content;
        ChatVoiceView leftvoiceView;
        LinearLayout ll_right;
        TextView tv_right_name;
        TextView tv_right_content;
        ChatVoiceView rightvoiceView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ChatMsg chatMsg = chatMsgList.get(position);
        // Carries the VIP flag from the message; only the left-side label uses it.
        final ChatPlayerInfo chatPlayerInfo = ChatPlayerInfo.playerInfoToThis(chatMsg.getSrcChaterPlayerInfo());//获取发送此条聊天的玩家信息
        
        // The test is nickname equality, so any message whose sender nickname matches the current
        // player's is drawn on the right.
        isSelf = JrChatSDK.getInstance().getEnterInfo().getNickName().equals(chatMsg.getSrcChaterPlayerInfo().getNickName());
        
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jr_chat_personal_list_item, null);
            holder.ll_left = (LinearLayout) convertView.findViewById(R.id.jr_ll_left);
            holder.tv_left_name = (TextView) convertView.findViewById(R.id.jr_tv_left_name);
            holder.tv_left_content = (TextView) convertView.findViewById(R.id.jr_tv_left_content);
            holder.leftvoiceView = (ChatVoiceView)convertView.findViewById(R.id.leftvoiceview);
            holder.ll_right = (LinearLayout) convertView.findViewById(R.id.jr_ll_right);
            holder.tv_right_name = (TextView) convertView.findViewById(R.id.jr_tv_right_name);
            holder.tv_right_content = (TextView) convertView.findViewById(R.id.jr_tv_right_content);
            holder.rightvoiceView = (ChatVoiceView)convertView.findViewById(R.id.rightvoiceview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility of both blocks is set on every bind, because a recycled row may last have
        // shown the other side.
        if (!isSelf) {
            //显示左侧内容
            holder.ll_left.setVisibility(View.VISIBLE);
            holder.ll_right.setVisibility(View.GONE);
            
            // Size and colour are reapplied on every bind rather than only when the row is
            // inflated.
            holder.tv_left_name.setTextSize(18);
            holder.tv_left_name.setTextColor(mContext.getResources().getColor(R.color.jr_chat_brown));
            holder.tv_left_content.setTextSize(18);
            holder.tv_left_content.setTextColor(mContext.getResources().getColor(R.color.jr_chat_brown));
            String nickName = "【" + chatMsg.getSrcChaterPlayerInfo().getNickName() +"】";
            // GM takes precedence, so at most one tag is added, e.g. "【Tom】{VIP}: ".
            if (chatMsg.getIsGM() == 1) {
                nickName += "{GM}";
            } else if (chatPlayerInfo.isVip()) {
                nickName += "{VIP}";
            }
            nickName += ": ";
            SpannableString ssNickName = ChatEmotionUtils.getRedefineNickName(mContext, nickName);
            holder.tv_left_name.setText(ssNickName);
            //区分文本与语音：文本显示带表情的内容，语音显示语音条
            if (chatMsg.getChatType() == 1) {
              holder.tv_left_content.setVisibility(View.VISIBLE);
              holder.tv_left_content.setText(ChatEmotionUtils.getExpressionString(mContext, holder.tv_left_content, chatMsg.getChatMsg(), 60, 60));
              holder.leftvoiceView.setVisibility(View.GONE);
            }else{
              holder.tv_left_content.setVisibility(View.GONE);
              holder.leftvoiceView.setVisibility(View.VISIBLE);
              holder.leftvoiceView.setChatMsg(chatMsg);
            }
            
        } else {
            //显示右侧内容
            holder.ll_left.setVisibility(View.GONE);
            holder.ll_right.setVisibility(View.VISIBLE);
            
            holder.tv_right_name.setTextSize(18);
            holder.tv_right_name.setTextColor(mContext.getResources().getColor(R.color.jr_chat_brown));
            holder.tv_right_content.setTextSize(18);
            holder.tv_right_content.setTextColor(mContext.getResources().getColor(R.color.jr_chat_brown));
            // The VIP flag for your own messages comes from your current player info, not from the
            // message.
            ChatPlayerInfo chatPlayerInfo2 = JrChatSDK.getInstance().getEnterInfo().getChatPlayerInfo();//获取自己的玩家信息
            String nickName = "【我】";
            if (chatMsg.getIsGM() == 1) {
                // Tags are put in front so the label mirrors the left side, e.g. "{VIP}【我】"
                // becomes " :{VIP}【我】".
                nickName = "{GM}" + nickName;
            } else if (chatPlayerInfo2.isVip()) {
                nickName = "{VIP}" + nickName;
            }
            nickName = " :" + nickName;
            SpannableString ssNickName = ChatEmotionUtils.getRedefineNickName(mContext, nickName);
            holder.tv_right_name.setText(ssNickName);
            //区分文本与语音：文本显示带表情的内容，语音显示语音条
            if (chatMsg.getChatType() == 1) {
                holder.tv_right_content.setVisibility(View.VISIBLE);
                holder.tv_right_content.setText(ChatEmotionUtils.getExpressionString(mContext, holder.tv_right_content, chatMsg.getChatMsg(), 60, 60));
                holder.rightvoiceView.setVisibility(View.GONE);
            }else{
              holder.tv_right_content.setVisibility(View.GONE);
              holder.rightvoiceView.setVisibility(View.VISIBLE);
              holder.rightvoiceView.setChatMsg(chatMsg);
            }
        }

      //条纹化显示
        if (((position+1) % 2 == 0)) {
            convertView.setBackgroundResource(R.drawable.jr_game_tip_bg);
        } else {
            convertView.setBackgroundDrawable(null);
        }

        return convertView;
    }

    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList<ChatMsg> getChatMsgList() {
        return chatMsgList;
    }

    public void setChatMsgList(ArrayList<ChatMsg> chatMsgList) {
        this.chatMsgList = chatMsgList;
    }

}
