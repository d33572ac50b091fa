/*
 * Runs the chat room screen. It reads the enter info from JrChatSDK, connects through ChatUtils
 * and asks to enter the room; once enterChatRoomHandler gets the reply, it builds the notice bar
 * and channel tabs and opens the push and GM-notify connections. Pushed messages and the user's
 * own text, emotion and voice messages all pass through dispatchChatMsg, which files them into
 * per-channel adapters or per-account tabs. refreshListView then shows whichever list matches
 * curChannel and curAccount. Each send shows its local copy first, then goes out through
 * reqSendChat; sendChatHandler counts failed replies and re-enters the room after too many.
 */
package sdk.com.android.chat.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvevia.clip.sdk.ClipEntity;

import edu.weltedor.cap.chat.bto.ChannelInfo;
import edu.weltedor.cap.chat.bto.ChatMsg;
import edu.weltedor.cap.chat.bto.xip.ChatNotify;
import edu.weltedor.cap.chat.bto.xip.EnterChatRoomResp;
import edu.weltedor.cap.chat.bto.xip.GMNotify;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import sdk.com.android.R;
import sdk.com.android.chat.adapter.ChatNormalChatAdapter;
import sdk.com.android.chat.adapter.ChatPersonalChatAdapter;
import sdk.com.android.chat.data.ChatDBUtils;
import sdk.com.android.chat.listener.JrChatEnterInfo;
import sdk.com.android.chat.listener.JrChatSDK;
import sdk.com.android.chat.model.ChatAccount;
import sdk.com.android.chat.model.ChatMagicEmotion;
import sdk.com.android.chat.model.ChatNotice;
import sdk.com.android.chat.util.ChatEmotionUtils;
import sdk.com.android.chat.util.ChatSession;
import sdk.com.android.chat.util.ChatUtils;
import sdk.com.android.chat.widget.ChatAccountTabBtn;
import sdk.com.android.chat.widget.ChatAddFriendDialog;
import sdk.com.android.chat.widget.ChatChannelTabBtn;
import sdk.com.android.chat.widget.ChatCommonDialog;
import sdk.com.android.chat.widget.ChatEmotionView;
import sdk.com.android.chat.widget.ChatNoticeBar;
import sdk.com.android.chat.widget.ChatShieldListDialog;
import sdk.com.android.chat.widget.ChatShieldTipDialog;
import sdk.com.android.util.PhoneInfoUtils;

public class ChatMainActivity extends AbstractChatActivity {

	private ViewStub vs_emotion;

	private HorizontalScrollView hsv_acct_tabs;
	private LinearLayout ll_channel_tabs;
	private LinearLayout ll_notice;
	private LinearLayout ll_tip;
	private TextView tv_tip;
	private LinearLayout ll_acct_tabs;
	private LinearLayout ll_acct_detail;
	private TextView tv_name;
	private ImageView iv_shield;
	private ImageView iv_add_friend;
	private ImageView iv_shield_list;
	private ImageView iv_close;

	private ImageView iv_close_friend;

	private ListView lv_chat_content;
	private EditText et_input;
	private Button btn_send;
	private Button btn_long_click_speak;
	private ImageButton ibtn_switch;
	private ImageButton ibtn_add_emotion;

	private RelativeLayout rl_center;
	private InputMethodManager mInputMethodManager;

	/**
	 * Channel tabs keyed by channel id, filled once by initChannelLayout; getChannelInfoById,
	 * getPersonalChannel, getWorldChannelBtn and refreshListView all look channels up here, so a
	 * message whose channel id is not a key cannot be placed.
	 */
	private HashMap<Integer, ChatChannelTabBtn> channelTabBtnMap = new HashMap<Integer, ChatChannelTabBtn>();
	/**
	 * Open conversation tabs of the type 2 channel, in on-screen order; index i here always
	 * matches child i of ll_acct_tabs, which is why every add or remove touches both together.
	 */
	private ArrayList<ChatAccountTabBtn> acctTabBtnList = new ArrayList<ChatAccountTabBtn>();

	/**
	 * One adapter shared by every account tab; refreshListView swaps in the selected tab's message
	 * list instead of keeping an adapter per tab.
	 */
	private ChatPersonalChatAdapter mChatPersonalChatAdapter;

	/**
	 * The channel and account being viewed; curAccount is matched against tabs by name only, so
	 * two accounts with the same name share one tab.
	 */
	private ChannelInfo curChannel;
	private ChatAccount curAccount;

	private ChatUtils mChatUtils;
	private JrChatEnterInfo enterInfo;

	private ProgressDialog initRoomProgressDialog;
	/**
	 * Set by sendChatHandler before a reconnect so initEnter keeps the existing tabs and messages
	 * and the error dialog shows the disconnect text instead of the server error.
	 */
	private boolean reenterRoom = false;

	/**
	 * Consecutive send replies with a negative error code; reset by any non-negative reply or by a
	 * reconnect.
	 */
	private int timeoutCount;
	private static final int TIMEOUT_LIMIT = 3;
	/**
	 * Last text typed for sending and how many times in a row it was repeated; used by the send
	 * button to cap identical messages.
	 */
	private String lastSendMsg = "";
	private int resendSameMsgCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mContext is set before super.onCreate, so anything the base class does during its own
		// onCreate already sees this activity as the context.
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_chat_main_activity);
		initData();
		// Without enter info there is no user id, host or port to use, so the screen closes before
		// any view or connection is set up; onDestroy then sees a null enterInfo and only tears
		// the connection down.
		if (!initEnterInfo()) {
			toastLong("初始化玩家信息失败！");
			this.finish();
		} else {

			// The order matters: the host and port must be stored before enterChatRoom connects,
			// and the views must be found and wired before a reply can reach initEnter and fill
			// them.
			initNetAddr();
			registerReceiver();
			findViews();
			initViews();

			enterChatRoom();

			// The progress dialog is not cancelable; enterChatRoomHandler dismisses it when the
			// enter reply arrives, whether it succeeded or failed.
			initRoomProgressDialog = ProgressDialog.show(mContext, "聊天室初始化中", "请稍后...", true, false);
		}

	}

	@SuppressWarnings("unused")
	private void registerReceiver() {

	}

	@SuppressWarnings("unused")
	private void unregisterReceiver() {

	}

	private void initData() {
		// Caches the ChatUtils singleton, the input method service and the screen density; density
		// scales the account tab width and the drag threshold in dispatchTouchEvent.
		mChatUtils = ChatUtils.getInstance(mContext);
		mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		density = PhoneInfoUtils.getDensity(mContext);
	}

	private boolean initEnterInfo() {
		this.enterInfo = JrChatSDK.getInstance().getEnterInfo();
		if (enterInfo == null) {
			return false;
		} else {
			// Prepares the clip entity that startRecord records into, pointing at the temporary
			// recorder directory that onDestroy empties; the long user id is narrowed to int for
			// the owner id.
			myClipEntity = new ClipEntity();
			myClipEntity.setLocalPath(mChatUtils.getTempRecorderPath());
			myClipEntity.setOwnerId((int) enterInfo.getUserId());
			return true;
		}
	}

	private void initNetAddr() {
		// Host and port are stored in the config table under fixed keys; the port is turned into a
		// string by appending an empty string.
		ChatDBUtils.getInstance(mContext).addCfg("chat_config_key_host", enterInfo.getChatHost());
		ChatDBUtils.getInstance(mContext).addCfg("chat_config_key_port",
				enterInfo.getChatPort() + "");
	}

	private void enterChatRoom() {
		// The connection is set up first, then the enter request is sent; its reply arrives on
		// enterChatRoomHandler.
		mChatUtils.establishChatConnection();
		mChatUtils.reqEnterChatRoom(enterChatRoomHandler, enterInfo);
	}

	private void findViews() {
		ll_main = (LinearLayout) this.findViewById(R.id.jr_ll_main);
		hsv_acct_tabs = (HorizontalScrollView) this.findViewById(R.id.jr_hsv_acct_tabs);
		ll_channel_tabs = (LinearLayout) this.findViewById(R.id.jr_ll_channel_tabs);
		ll_notice = (LinearLayout) this.findViewById(R.id.jr_ll_notice);
		ll_tip = (LinearLayout) this.findViewById(R.id.jr_ll_tip);
		ll_acct_tabs = (LinearLayout) this.findViewById(R.id.jr_ll_acct_tabs);
		ll_acct_detail = (LinearLayout) this.findViewById(R.id.jr_ll_acct_detail);
		rl_center = (RelativeLayout) this.findViewById(R.id.jr_rl_center);

		tv_name = (TextView) this.findViewById(R.id.jr_tv_name);
		tv_tip = (TextView) this.findViewById(R.id.jr_tv_tip);

		et_input = (EditText) this.findViewById(R.id.jr_et_input);
		iv_shield = (ImageView) this.findViewById(R.id.jr_iv_shield);
		iv_add_friend = (ImageView) this.findViewById(R.id.jr_iv_add_friend);
		iv_shield_list = (ImageView) this.findViewById(R.id.jr_iv_shield_list);
		iv_close = (ImageView) this.findViewById(R.id.jr_iv_close);

		iv_close_friend = (ImageView) this.findViewById(R.id.jr_iv_close_friend);

		btn_send = (Button) this.findViewById(R.id.jr_btn_send);
		btn_long_click_speak = (Button) this.findViewById(R.id.jr_btn_long_click_speak);
		ibtn_switch = (ImageButton) this.findViewById(R.id.jr_ibtn_switch);
		ibtn_add_emotion = (ImageButton) this.findViewById(R.id.jr_ibtn_add_emotion);
		lv_chat_content = (ListView) this.findViewById(R.id.jr_lv_chat_content);

		vs_emotion = (ViewStub) this.findViewById(R.id.jr_vs_emotion);
	}

	private void initViews() {
		// All clicks share one listener that branches on view id. The speak button and the message
		// list use the touch listener instead, so presses can be seen as they start and end.
		et_input.setOnClickListener(onClickListener);
		iv_shield_list.setOnClickListener(onClickListener);
		iv_close_friend.setOnClickListener(onClickListener);
		iv_close.setOnClickListener(onClickListener);
		iv_shield.setOnClickListener(onClickListener);
		iv_add_friend.setOnClickListener(onClickListener);
		ibtn_switch.setOnClickListener(onClickListener);
		ibtn_add_emotion.setOnClickListener(onClickListener);
		rl_center.setOnClickListener(onClickListener);
		btn_send.setOnClickListener(onClickListener);
		btn_long_click_speak.setOnTouchListener(onTouchListener);

		lv_chat_content.setOnTouchListener(onTouchListener);

		// The add-friend icon is hidden from the start, so dialog 1 cannot be opened from this
		// screen unless something makes the icon visible.
		iv_add_friend.setVisibility(View.GONE);
	}

	private void initEnter(EnterChatRoomResp resp) {
		// The mute state and identity are refreshed on every enter, including a re-entry, because
		// both can change while the connection is down.
		enterInfo.setBlocked(resp.getBlocked());
		enterInfo.setIdentify(resp.getIdentify());

		// On the first entry the notice bar and tabs are built and the first channel in the
		// server's list is opened; a re-entry keeps the existing layout and only reopens the two
		// push connections.
		if (!reenterRoom) {
			initNoticeBarLayout(resp.getAnnouncement());
			initChannelLayout(resp.getChannelInfoList());
			switchChannel(resp.getChannelInfoList().get(0));
		}
		mChatUtils.establishChatPushConnection(pushChatHandler);
		mChatUtils.establishGMNotifyConnection(pushGmNotifyHandler);
	}

	private void initNoticeBarLayout(ArrayList<String> noticeList) {
		// Rebuilt from scratch each time, wrapping every announcement string in a ChatNotice for a
		// single full-width notice bar.
		ll_notice.removeAllViews();
		ArrayList<ChatNotice> tmp = new ArrayList<ChatNotice>();
		for (String notice : noticeList) {
			tmp.add(new ChatNotice(notice));
		}
		ChatNoticeBar noticeBar = new ChatNoticeBar(mContext, tmp);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_notice.addView(noticeBar.getView(), params);
	}

	private void initChannelLayout(ArrayList<ChannelInfo> channelList) {
		ll_channel_tabs.removeAllViews();
		// Padding and the right margin are raw pixel values, unlike the account tab width, which
		// is scaled by density.
		ll_channel_tabs.setPadding(20, 0, 10, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 5, 0);
		for (int i = 0; i < channelList.size(); i++) {
			ChannelInfo info = channelList.get(i);
			ChatChannelTabBtn btn = new ChatChannelTabBtn(mContext, info);
			// A later channel with the same id replaces the earlier entry in the map, but both
			// buttons still get added to the layout.
			channelTabBtnMap.put(info.getChannelId(), btn);
			View v = btn.getView();
			ll_channel_tabs.addView(v, params);
		}

	}

	/**
	 * Opens a tab for acct unless one with the same name already exists, then always selects acct.
	 * With addMsg true, chatMsg becomes the new tab's first message; for an existing tab it is not
	 * added here, because dispatchChatMsg adds it itself.
	 */
	public void addAccTabBtn(ChatAccount acct, ChatMsg chatMsg, boolean addMsg) {
		boolean add = true;
		for (int i = 0; i < acctTabBtnList.size(); i++) {
			ChatAccountTabBtn acctBtn = acctTabBtnList.get(i);
			if (acctBtn.getChatAccount().getName().equals(acct.getName())) {
				add = false;
				break;
			}
		}

		if (add) {
			// Each tab is 100 density-independent units wide, for example 200 px when density is
			// 2.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (100 * density),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ChatAccountTabBtn btn = new ChatAccountTabBtn(mContext, acct);
			if (addMsg) {
				btn.addChatMsg(chatMsg);
			}
			acctTabBtnList.add(btn);
			ll_acct_tabs.addView(btn.getView(), params);
			// At most 30 tabs are kept: adding the 31st drops the oldest, at index 0, from both
			// the list and the layout.
			if (acctTabBtnList.size() > 30) {
				acctTabBtnList.remove(0);
				ll_acct_tabs.removeViewAt(0);
			}
		}
		switchAccount(acct);
	}

	/**
	 * Both overloads dispatch first and refresh the list once at the end, so a pushed batch
	 * redraws the list only once.
	 */
	private void receiveChatMsg(ChatMsg chatMsg, boolean isSelf) {
		dispatchChatMsg(chatMsg, isSelf);
		refreshListView();
	}

	private void receiveChatMsg(ArrayList<ChatMsg> chatMsgList, boolean isSelf) {
		for (int i = 0; i < chatMsgList.size(); i++) {
			ChatMsg chatMsg = chatMsgList.get(i);
			dispatchChatMsg(chatMsg, isSelf);
		}
		refreshListView();
	}

	private void dispatchChatMsg(ChatMsg chatMsg, boolean isSelf) {
		// sort the message into its channel; every message also goes to the world channel
		if (isSelf || ChatDBUtils.getInstance(mContext).queryShieldAcctByName(chatMsg.getSrcChaterPlayerInfo().getNickName()) == null) {
			// Assumes the message's channel id is among the tabs built at entry;
			// getChannelInfoById reads from channelTabBtnMap.
			ChannelInfo channelInfo = getChannelInfoById(chatMsg.getChannelId());
			ChatChannelTabBtn channelBtn = channelTabBtnMap.get(channelInfo.getChannelId());
			switch (channelInfo.getChannelType()) {
			// Type 1 messages need nothing here, since the world adapter below gets every
			// dispatched message.
			case 1:
				break;
			case 2:
				// Type 2: the user's own message goes to the tab of the account being viewed, and
				// an incoming one goes to the tab named after its sender. A tab that is not
				// currently viewed is also marked as having a new message.
				boolean addNew = true;
				for (int i = 0; i < acctTabBtnList.size(); i++) {
					ChatAccountTabBtn acctBtn = acctTabBtnList.get(i);
					if (isSelf) {
						if (acctBtn.getChatAccount().getName().equals(curAccount.getName())) {
							addNew = false;
							acctBtn.addChatMsg(chatMsg);
							switchAccount(curAccount);
						}
					} else {
						if (acctBtn.getChatAccount().getName().equals(chatMsg.getSrcChaterPlayerInfo().getNickName())) {
							if (curAccount != null && !acctBtn.getChatAccount().getName().equals(curAccount.getName())) {
								acctBtn.hasNewMsg();
							}
							addNew = false;
							acctBtn.addChatMsg(chatMsg);
						}
					}
				}
				// If no tab matched, one is created with this message as its first entry.
				// addAccTabBtn also switches to it, so an incoming message from a new sender moves
				// the view to that sender.
				if (addNew) {
					ChatAccount acct;
					if (isSelf) {
						acct = curAccount;
					} else {
						acct = new ChatAccount(chatMsg.getSrcChaterPlayerInfo().getUserId(), chatMsg.getSrcChaterPlayerInfo()
								.getNickName());
					}
					addAccTabBtn(acct, chatMsg, true);
				}
				break;
			default:
				// Each other channel gets its own ChatNormalChatAdapter, created lazily on its
				// first message.
				if (channelBtn.getAdapter() == null) {
					channelBtn.setAdapter(new ChatNormalChatAdapter(mContext, channelInfo));
				}
				channelBtn.getAdapter().addChatMsg(chatMsg);
				break;
			}
			// Every dispatched message, whatever its channel type, is also appended to the type 1
			// channel's adapter, which is created lazily the same way.
			ChatChannelTabBtn worldBtn = getWorldChannelBtn();
			if (worldBtn.getAdapter() == null) {
				worldBtn.setAdapter(new ChatNormalChatAdapter(mContext, worldBtn.getChannelInfo()));
			}
			worldBtn.getAdapter().addChatMsg(chatMsg);
		}
	}

	private void receiveGmNotify(GMNotify resp) {
		// Action 1 only shows the text, 2 and 4 set and clear the mute flag checked by the send
		// button, and 3 shows dialog 4, whose button closes the screen; other actions are ignored.
		switch (resp.getAction()) {
		case 1:

			toastLong(resp.getMessage());
			break;
		case 2:
			enterInfo.setBlocked(1);
			toastLong(resp.getMessage());
			break;
		case 3:

			Bundle eBundle = new Bundle();
			eBundle.putString("chat_bundle_chat_title", this.getString(R.string.jr_error_title));
			eBundle.putString("chat_bundle_chat_msg", resp.getMessage());
			showDialog(4, eBundle);

			break;
		case 4:
			enterInfo.setBlocked(0);
			toastLong(resp.getMessage());
			break;
		default:
			break;
		}
	}

	public void switchChannel(ChannelInfo channelInfo) {
		// Re-selecting the channel already shown does nothing; otherwise playback stops, the tab
		// backgrounds are repainted and the input bar is rearranged for the new channel type.
		if (curChannel == null || curChannel.getChannelId() != channelInfo.getChannelId()) {
			stopPlay();
			curChannel = channelInfo;

			Set<Integer> keySet = channelTabBtnMap.keySet();
			for (Integer key : keySet) {
				ChatChannelTabBtn btn = channelTabBtnMap.get(key);
				if (btn.getChannelInfo().getChannelId() == curChannel.getChannelId()) {
					btn.getView().setBackgroundResource(R.drawable.jr_chat_title_tab_on);
				} else {
					btn.getView().setBackgroundResource(R.drawable.jr_chat_title_tab_off);
				}
			}

			// For type 2, the text field is made visible and then toggled, so with speech enabled
			// this channel opens in voice mode. The account bar is shown if tabs exist; otherwise
			// switchAccount(null) shows the rule tip.
			if (curChannel.getChannelType() == 2) {
				ll_notice.setVisibility(View.GONE);
				iv_shield_list.setVisibility(View.VISIBLE);
				ibtn_switch.setVisibility(View.VISIBLE);
				et_input.setVisibility(View.VISIBLE);
				switchInputMode();
				if (acctTabBtnList.size() > 0) {
					ll_acct_detail.setVisibility(View.VISIBLE);
					hsv_acct_tabs.setVisibility(View.VISIBLE);
					ll_tip.setVisibility(View.GONE);
				} else {
					switchAccount(null);
				}
			} else if (curChannel.getChannelType() == 1) {
				ll_acct_detail.setVisibility(View.GONE);
				hsv_acct_tabs.setVisibility(View.GONE);
				ll_tip.setVisibility(View.GONE);
				ll_notice.setVisibility(View.VISIBLE);
				iv_shield_list.setVisibility(View.GONE);
				ibtn_switch.setVisibility(View.GONE);
				// Other channel types always return to text input: switchInputMode is called only
				// when the text field is hidden, which leaves voice mode.
				if (et_input.getVisibility() == View.GONE) {
					switchInputMode();
				}
			} else {
				ll_acct_detail.setVisibility(View.GONE);
				hsv_acct_tabs.setVisibility(View.GONE);
				ll_tip.setVisibility(View.GONE);
				ll_notice.setVisibility(View.VISIBLE);
				iv_shield_list.setVisibility(View.GONE);
				ibtn_switch.setVisibility(View.GONE);
				if (et_input.getVisibility() == View.GONE) {
					switchInputMode();
				}
			}
			// With speech turned off for this user, the voice/text toggle stays hidden on every
			// channel.
			if (enterInfo.getSpeechSwitch() == 0) {
				ibtn_switch.setVisibility(View.GONE);
			}
			refreshListView();
		}

	}

	/**
	 * Stops any playback, records acct as current and highlights the tab whose name matches. A
	 * null acct hides the account bar and shows the private-chat rule tip instead. The list is
	 * refreshed in both cases.
	 */
	public void switchAccount(ChatAccount acct) {
		stopPlay();
		curAccount = acct;
		if (acct != null) {
			// The account bar is revealed only while a type 2 channel is shown, so selecting an
			// account from another channel just updates the selection.
			if (curChannel.getChannelType() == 2) {
				ll_acct_detail.setVisibility(View.VISIBLE);
				hsv_acct_tabs.setVisibility(View.VISIBLE);
				ll_tip.setVisibility(View.GONE);
			}

			for (ChatAccountTabBtn btn : acctTabBtnList) {
				if (btn.getChatAccount().getName().equals(curAccount.getName())) {
					btn.choosen();
				} else {
					btn.unchoosen();
				}
			}

			tv_name.setText(curAccount.getName());

		} else {
			ll_acct_detail.setVisibility(View.GONE);
			hsv_acct_tabs.setVisibility(View.GONE);
			ll_tip.setVisibility(View.VISIBLE);
			tv_tip.setText(R.string.jr_tip_rule_personal_chat);
		}
		refreshListView();
	}

	public void shieldAccount(ChatAccount acct) {
		// Shielding here only closes the account's tab.
		if (acct != null) {
			closeAccount(acct);
		}
	}

	public void closeAccount(ChatAccount acct) {
		if (acct != null) {
			// After the loop, i is the index of the removed tab, or the tab count if no name
			// matched.
			int i = 0;
			for (ChatAccountTabBtn btn : acctTabBtnList) {
				if (btn.getChatAccount().getName().equals(acct.getName())) {
					acctTabBtnList.remove(i);
					ll_acct_tabs.removeViewAt(i);
					break;
				}
				i++;
			}
			// Picks the neighbour to show next: removing index 3 of 5 tabs gives position 2, and
			// removing index 0 or 1 gives 0. With no tabs left, position stays -1 and the rule tip
			// is shown.
			int position = -1;
			if (acctTabBtnList.size() > 0) {
				if ((i - 1) > 0) {
					position = i - 1;
				} else {
					position = 0;
				}
			}
			if (position < 0) {
				switchAccount(null);
			} else {
				switchAccount(acctTabBtnList.get(position).getChatAccount());
			}

		}
	}

	public void unshieldAccount(ChatAccount acct) {

	}

	/**
	 * Shows the user's own text or emotion message locally. A shielded target nickname is refused
	 * with a tip and false, which also stops the caller from sending it.
	 */
	private boolean addMyTextMsg(String msg, String nickName, int chatType) {
		if (ChatDBUtils.getInstance(mContext).queryShieldAcctByName(nickName) != null) {
			toast(R.string.jr_tip_shield_acct);
			return false;
		}
		ChatMsg chatMsg = new ChatMsg();
		// A named target forces the type 2 channel and makes a name-only account current.
		// dispatchChatMsg then finds that name's tab, or opens a new one from this account.
		if (!TextUtils.isEmpty(nickName)) {
			ChannelInfo channelInfo = getPersonalChannel();
			if (channelInfo != null) {
				switchChannel(channelInfo);
				curAccount = new ChatAccount();
				curAccount.setName(nickName);
			}
		}
		chatMsg.setChannelId(curChannel.getChannelId());
		chatMsg.setChatMsg(msg);
		chatMsg.setChatType(chatType);
		chatMsg.setIsGM(enterInfo.getIdentify());
		chatMsg.setSrcChaterPlayerInfo(enterInfo.getPlayerInfo());
		receiveChatMsg(chatMsg, true);
		return true;
	}

	/**
	 * Chat type 2 marks voice; the clip URL is the message body and the recorded milliseconds
	 * become whole seconds, so 5800 ms shows as 5.
	 */
	private void addMyVoiceMsg(ClipEntity mClipEntity) {
		ChatMsg chatMsg = new ChatMsg();
		chatMsg.setChannelId(curChannel.getChannelId());
		chatMsg.setChatMsg(mClipEntity.getUrl());
		chatMsg.setChatType(2);
		chatMsg.setIsGM(enterInfo.getIdentify());
		chatMsg.setSpeechTime(mClipEntity.getRecordTime() / 1000);
		chatMsg.setSrcChaterPlayerInfo(enterInfo.getPlayerInfo());
		receiveChatMsg(chatMsg, true);
	}

	private void refreshListView() {
		// Type 2 shows the selected account's tab through the shared personal adapter, or clears
		// the list when no tabs exist. Other channels show their own adapter, which stays null
		// until the first message arrives.
		ChatChannelTabBtn channelBtn = channelTabBtnMap.get(curChannel.getChannelId());
		if (channelBtn.getChannelInfo().getChannelType() == 2) {
			if (acctTabBtnList.size() == 0) {
				lv_chat_content.setAdapter(null);
			}
			for (int i = 0; i < acctTabBtnList.size(); i++) {
				ChatAccountTabBtn btn = acctTabBtnList.get(i);
				if (btn.getChatAccount().getName().equals(curAccount.getName())) {
					if (mChatPersonalChatAdapter == null) {
						mChatPersonalChatAdapter = new ChatPersonalChatAdapter(mContext);
					}
					mChatPersonalChatAdapter.setChatMsgList(btn.getChatMsgList());
					lv_chat_content.setAdapter(mChatPersonalChatAdapter);
					// Selecting the last index scrolls to the newest message; for an empty list
					// this is -1.
					lv_chat_content.setSelection(btn.getChatMsgList().size() - 1);
					break;
				}
			}
		} else {
			ChatNormalChatAdapter nAdapter = channelBtn.getAdapter();
			lv_chat_content.setAdapter(nAdapter);
			if (nAdapter != null) {
				lv_chat_content.setSelection(nAdapter.getCount() - 1);
			}
		}
		
	}

	private Handler pushChatHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Each push carries a ChatNotify in a Bundle; its whole message list is dispatched as
			// incoming, not the user's own.
			Bundle b = (Bundle) msg.obj;

			ChatNotify resp = (ChatNotify) b.getSerializable("chat_bundle_resp_chat_push");
			receiveChatMsg(resp.getChatMsgList(), false);
		};
	};

	private Handler pushGmNotifyHandler = new Handler() {
		public void handleMessage(Message msg) {

			Bundle b = (Bundle) msg.obj;
			GMNotify resp = (GMNotify) b.getSerializable("chat_bundle_resp_gm_notify");
			receiveGmNotify(resp);

		};
	};

	private Handler enterChatRoomHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed before the reply is checked, so it also goes away
			// on failure and on a re-entry, where it was already dismissed.
			if (initRoomProgressDialog != null) {
				initRoomProgressDialog.dismiss();
			}
			Bundle b = (Bundle) msg.obj;
			// what == 1 means the room was entered; any other value shows dialog 4, and its button
			// finishes the activity.
			if (msg.what == 1) {
				EnterChatRoomResp resp = (EnterChatRoomResp) b.getSerializable("chat_bundle_resp_enter_chat_room");
				initEnter(resp);
			} else {
				Bundle eBundle = new Bundle();
				if (!reenterRoom) {
					eBundle.putString("chat_bundle_chat_title", ChatMainActivity.this.getString(R.string.jr_error_title));
					eBundle.putString("chat_bundle_chat_msg", b.getString("bundle_error"));
				} else {
					eBundle.putString("chat_bundle_chat_title", ChatMainActivity.this.getString(R.string.jr_error_title));
					eBundle.putString("chat_bundle_chat_msg", "与服务端断开连接，请重新登录！");
				}
				// Any exception from showing the error dialog is swallowed, leaving the screen
				// without the dialog.
				try {
					showDialog(4, eBundle);
				} catch (Exception e) {
				}

			}
		}

	};

	private Handler sendChatHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = (Bundle) msg.obj;
			// Only what == 2 replies are looked at. A negative error code counts toward the
			// timeout limit, zero resets the count silently, and a positive code resets it and
			// shows the server's text.
			if (msg.what == 2) {
				int errorNo = b.getInt("bundle_error_code");
				if (errorNo < 0) {
					timeoutCount += 1;
				} else {
					timeoutCount = 0;
				}

				// too many timeouts in a row: reconnect to the chat room
				if (timeoutCount > TIMEOUT_LIMIT) {
					timeoutCount = 0;
					reenterRoom = true;
					enterChatRoom();
				} else if (errorNo > 0) {
					toast(b.getString("bundle_error"));
				}
			}
		}

	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.jr_iv_shield) {
				Bundle b = new Bundle();
				b.putSerializable("chat_bundle_chat_acct", curAccount);
				showDialog(2, b);
			} else if (v.getId() == R.id.jr_iv_add_friend) {
				Bundle b = new Bundle();
				b.putSerializable("chat_bundle_chat_acct", curAccount);
				showDialog(1, b);
			} else if (v.getId() == R.id.jr_iv_shield_list) {
				showDialog(3);
			} else if (v.getId() == R.id.jr_btn_send) {
				// Text written as /nickname/message is sent privately to that nickname, whatever
				// channel is shown.
				String msg = et_input.getText().toString();
				String nickName = "";
				ArrayList<String> strList = getRedefineEditText(msg);
				if (strList.size() == 2) {
					nickName = strList.get(0);
					msg = strList.get(1);
				}
				boolean isSend = true;

				// In a type 2 channel, the open tab supplies the target if none was typed; with
				// neither, nothing is sent.
				if (curChannel.getChannelType() == 2) {
					if (TextUtils.isEmpty(nickName) && curAccount != null) {
						nickName = curAccount.getName();
					}
					if (TextUtils.isEmpty(nickName)) {
						isSend = false;
						toast(R.string.jr_tip_rule_personal_chat);
					}
				}

				if (isSend == true) {
					if (!TextUtils.isEmpty(msg.trim())) {
						// Checked in order: muted, longer than 140 characters, then the same text
						// as last time. Sending the same text five times in a row lets the first
						// four through and blocks the fifth. lastSendMsg is updated even when the
						// message is refused.
						if (enterInfo.getBlocked() == 1) {
							isSend = false;
							toast(R.string.jr_tip_mute);
						} else if (msg.length() > 140) {
							isSend = false;
							toast("发送信息不得大于140字符");
						} else if (ChatMainActivity.this.lastSendMsg.equals(msg)) {
							resendSameMsgCount++;
							if (resendSameMsgCount <= 3) {
								isSend = true;
							} else {
								isSend = false;
								toast(R.string.jr_tip_resend_same_msg);
							}
						} else {
							resendSameMsgCount = 0;
						}
						lastSendMsg = msg;
					} else {
						isSend = false;
						toast(R.string.jr_tip_send_msg_null);
					}
				}

				if (isSend == true) {
					// The field is cleared before the local copy is shown and the request goes
					// out; a refused shield target still loses the typed text.
					et_input.setText("");
					int channelId;
					if (TextUtils.isEmpty(nickName)) {
						channelId = curChannel.getChannelId();
					} else {
						// A private message always goes to the type 2 channel, even when typed
						// from another channel.
						channelId = getPersonalChannel().getChannelId();
					}
					if (addMyTextMsg(msg, nickName, 1)) {
						mChatUtils.reqSendChat(sendChatHandler, enterInfo.getUserId(), channelId, 1, msg, nickName, 0);
					}
				}
			} else if (v.getId() == R.id.jr_iv_close) {
				ChatMainActivity.this.finish();
			} else if (v.getId() == R.id.jr_ibtn_switch) {
				switchInputMode();
			} else if (v.getId() == R.id.jr_iv_close_friend) {
				closeAccount(curAccount);
			} else if (v.getId() == R.id.jr_ibtn_add_emotion) {
				// Opening the emotion panel while in voice mode first switches the input bar back
				// to text, where emotions are inserted.
				if (et_input.getVisibility() == View.GONE) {
					ibtn_switch.setImageResource(R.drawable.jr_chat_voice_left);
					et_input.setVisibility(View.VISIBLE);
					btn_send.setVisibility(View.VISIBLE);
					btn_long_click_speak.setVisibility(View.GONE);
				}
				// The ViewStub is inflated on the first click only. Later clicks toggle the panel,
				// and the keyboard is hidden whenever the panel is shown.
				if (emotionView == null) {
					hideSoftKeyboard(et_input);
					emotionView = (ChatEmotionView) vs_emotion.inflate();
				} else if (emotionView.getVisibility() == View.VISIBLE) {
					emotionView.setVisibility(View.GONE);
				} else {
					hideSoftKeyboard(et_input);
					emotionView.setVisibility(View.VISIBLE);
				}

			} else if (v.getId() == R.id.jr_et_input) {
				// Tapping the text field or the center area closes the emotion panel, so it does
				// not stay open alongside the keyboard.
				if (emotionView != null) {
					if (emotionView.getVisibility() == View.VISIBLE) {
						emotionView.setVisibility(View.GONE);
					}
				}
			} else if (v.getId() == R.id.jr_rl_center) {
				hideSoftKeyboard(et_input);
				if (emotionView != null) {
					if (emotionView.getVisibility() == View.VISIBLE) {
						emotionView.setVisibility(View.GONE);
					}
				}

			}
		}
	};

	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (v.getId() == R.id.jr_btn_long_click_speak) {
					// Recording starts only in a type 2 channel with a selected account, because
					// sendVoiceUrl sends to curAccount on the type 2 channel.
					if (curChannel.getChannelType() == 2) {
						if (curAccount == null) {
							toast(R.string.jr_tip_rule_personal_chat);
						} else {
							startRecord();
						}
					}
				} else if (v.getId() == R.id.jr_lv_chat_content) {
					hideSoftKeyboard(et_input);
					if (emotionView != null) {
						if (emotionView.getVisibility() == View.VISIBLE) {
							emotionView.setVisibility(View.GONE);
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (v.getId() == R.id.jr_btn_long_click_speak) {
					// Lifting or cancelling the press only dismisses the microphone popup.
					if (isRecording) {
						popRecordMic.dismiss();
					}
				}
				break;
			default:
				break;
			}
			// Returning false lets the button and the list keep their own touch handling, such as
			// scrolling.
			return false;
		}

	};

	@Override
	public void setEndSelection(int endSelection) {
		this.endSelection = endSelection;
	}

	@Override
	public void delEditText() {
		// Deletion needs a cursor position above 0. The edited text is rebuilt into a
		// SpannableString so emotion codes render as images, and the cursor goes to the
		// endSelection position set through setEndSelection.
		if (et_input.getSelectionStart() != 0) {
			SpannableString ss = ChatEmotionUtils.getExpressionString(mContext, null,
					ChatEmotionUtils.delEditText(mContext, et_input.getText().toString(), et_input.getSelectionStart(),
							et_input.getSelectionEnd()), -1, -1);
			et_input.setText(ss);
			et_input.setSelection(endSelection);
		}
	}

	@Override
	public void addEditText(String text) {
		// Empty text is ignored; otherwise it is inserted at the current selection and the whole
		// field is rebuilt the same way as in delEditText.
		if (!TextUtils.isEmpty(text)) {

			SpannableString ss = ChatEmotionUtils.getExpressionString(mContext, null,
					ChatEmotionUtils.addEditText(mContext, et_input.getText().toString(), text, et_input.getSelectionStart(),
							et_input.getSelectionEnd()), -1, -1);
			et_input.setText(ss);
			et_input.setSelection(endSelection);
		}
	}

	public ChannelInfo getChannelInfoById(int channelId) {
		// The id must be a key in channelTabBtnMap; the lookup is not guarded.
		return channelTabBtnMap.get(channelId).getChannelInfo();
	}

	public ChannelInfo getPersonalChannel() {

		// Returns the first type 2 channel in HashMap iteration order, or null if none exist;
		// callers assume one exists.
		Set<Integer> ketSet = channelTabBtnMap.keySet();
		for (Integer i : ketSet) {
			ChatChannelTabBtn btn = channelTabBtnMap.get(i);
			if (btn.getChannelInfo().getChannelType() == 2) {
				return btn.getChannelInfo();
			}
		}
		return null;
	}

	public ChatChannelTabBtn getWorldChannelBtn() {

		// Returns the first type 1 tab found, or null; dispatchChatMsg assumes one exists.
		Set<Integer> ketSet = channelTabBtnMap.keySet();
		for (Integer i : ketSet) {
			ChatChannelTabBtn btn = channelTabBtnMap.get(i);
			if (btn.getChannelInfo().getChannelType() == 1) {
				return btn;
			}
		}
		return null;
	}

	// Splits "/nickname/message" into [nickname, message]; otherwise returns the whole text
	public ArrayList<String> getRedefineEditText(String text) {
		// Examples: "/abcd/hi" splits with limit 3 into "", "abcd" and "hi", and since "abcd" is 4
		// bytes in gb2312 the result is [abcd, hi]. "/abc/hi" gives a 3-byte name, so the whole
		// text comes back as one element. The name must encode to 4 to 16 bytes, and each Chinese
		// character takes two. Empty text gives an empty list.
		ArrayList<String> ret = new ArrayList<String>();
		if (!TextUtils.isEmpty(text)) {
			if (text.startsWith("/")) {
				String[] strs = text.split("/", 3);
				if (strs.length > 2) {
					byte[] bs = (byte[]) null;
					try {
						bs = strs[1].getBytes("gb2312");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					if (bs != null && bs.length >= 4 && (bs.length < 17)) {
						ret.add(strs[1]);
						ret.add(strs[2]);
					} else {
						ret.add(text);
					}
				} else {
					ret.add(text);
				}
			} else {
				ret.add(text);
			}
		}
		return ret;
	}

	@Override
	public void startRecord() {
		// The recording target is myClipEntity, and results arrive on recordHandler. The timeout
		// runnable fires after 30 seconds unless onPause removes it first.
		isRecording = true;
		showRecordMicView();

		iAudioClipService.startRecord(myClipEntity, recordHandler);
		mHandler.postDelayed(recordTimeoutRunnable, 30000L);
	}

	@Override
	public void stopRecord() {
		// The flag guards against a second stop, and the service is checked for null because it
		// may not be bound yet.
		if (isRecording) {
			isRecording = false;
			if (iAudioClipService != null) {
				iAudioClipService.stopRecord(recordHandler);
			}
		}
	}

	protected Handler recordHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Amplitude updates are passed on by building a Message whose what is the amplitude
			// and calling handleMessage directly, so they are drawn synchronously.
			case 1:// 振幅
				ClipEntity clp = (ClipEntity) msg.obj;
				Message m = new Message();
				m.what = clp.getAmplitude();
				amplitudeHanlder.handleMessage(m);
				break;
			case 2:// 存储卡出错
				toast(R.string.jr_str_audio_nospace);
				break;
			case 3:// 录制时间太短
				toast(R.string.jr_str_audio_too_short);
				break;
			case 4:// 录制时间过长
				toast(R.string.jr_str_audio_too_long);
				break;
			case 5:// 未知错误
				toast(R.string.jr_str_audio_error_record);
				break;
			case 7:
				toast(R.string.jr_str_audio_error_upload_socket);
				break;
			case 8:
				toast(R.string.jr_str_audio_error_upload_io);
				break;
			// On success the voice message is shown locally first and then its uploaded URL is
			// sent to the other side.
			case 6:// 录制成功
				ClipEntity mClipEntity = (ClipEntity) msg.obj;
				addMyVoiceMsg(mClipEntity);
				sendVoiceUrl(mClipEntity);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void sendVoiceUrl(ClipEntity mClipEntity) {
		// Voice always goes to the type 2 channel and the current account, as chat type 2, with
		// the recorded time in whole seconds.
		mChatUtils.reqSendChat(sendChatHandler, enterInfo.getUserId(), getPersonalChannel().getChannelId(), 2,
				mClipEntity.getUrl(), curAccount.getName(), mClipEntity.getRecordTime() / 1000);
	}

	@Override
	public void startPlay(String url, Handler handler) {
		// The clip is given the temporary recorder directory as its local path, so played files
		// end up where onDestroy deletes them.
		isPlaying = true;
		ClipEntity mClipEntity = new ClipEntity();
		mClipEntity.setLocalPath(mChatUtils.getTempRecorderPath());
		mClipEntity.setUrl(url);
		iAudioClipService.playAudio(mClipEntity, handler);
	}

	@Override
	public void stopPlay() {
		// Resets both the flag and any voice item's playing state before stopping the service, so
		// a channel or account switch never leaves an item shown as playing.
		isPlaying = false;
		if (playVoiceView != null) {
			playVoiceView.setPlaying(false);
		}
		if (iAudioClipService != null) {
			iAudioClipService.stopAudio();
		}
	}

	private void switchInputMode() {
		// Does nothing while speech is off for the user. Otherwise it flips between the text field
		// with the send button and the hold-to-speak button, closing the emotion panel either way.
		if (enterInfo.getSpeechSwitch() != 0) {
			if (emotionView != null) {
				emotionView.setVisibility(View.GONE);
			}
			if (et_input.getVisibility() == View.VISIBLE) {
				ibtn_switch.setImageResource(R.drawable.jr_chat_text);
				et_input.setVisibility(View.GONE);
				btn_send.setVisibility(View.GONE);
				btn_long_click_speak.setVisibility(View.VISIBLE);
			} else {
				ibtn_switch.setImageResource(R.drawable.jr_chat_voice_left);
				et_input.setVisibility(View.VISIBLE);
				btn_send.setVisibility(View.VISIBLE);
				btn_long_click_speak.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void hideSoftKeyboard(EditText editText) {
		// The window token is null while the field is not attached to a window, and then there is
		// no keyboard to hide.
		IBinder token = editText.getWindowToken();
		if (token != null) {
			mInputMethodManager.hideSoftInputFromWindow(token, 0);
		}
	}

	/**
	 * Where the current gesture started, used to decide whether a later move is a drag.
	 */
	private float touchDownX;
	private float touchDownY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			touchDownX = event.getX();
			touchDownY = event.getY();
		}

			break;
		case MotionEvent.ACTION_UP:
			// An emotion chosen in the panel is acted on only when the finger lifts. A magic
			// emotion is sent as chat type 3 and played at once; any other emotion is inserted
			// into the text field. The choice is then cleared so it fires only once.
			if (ChatSession.clickedEmotion != null) {
				if (ChatSession.clickedEmotion instanceof ChatMagicEmotion) {
					String nickName = "";
					boolean isSend = true;
					// In a type 2 channel the magic emotion needs a selected account. Without one
					// it is not sent, but the animation still plays.
					if (curChannel.getChannelType() == 2) {
						if (curAccount != null) {
							nickName = curAccount.getName();
						} else {
							isSend = false;
							toast(R.string.jr_tip_rule_personal_chat);
						}
					}
					int channelId;
					if (TextUtils.isEmpty(nickName)) {
						channelId = curChannel.getChannelId();
					} else {
						channelId = getPersonalChannel().getChannelId();
					}
					if (isSend && addMyTextMsg(ChatSession.clickedEmotion.getName(), nickName, 3)) {
						mChatUtils.reqSendChat(sendChatHandler, enterInfo.getUserId(), channelId, 3,
								ChatSession.clickedEmotion.getName(), nickName, 0);
					}

					ChatEmotionUtils.playMagicEmotion(mContext, (ChatMagicEmotion) ChatSession.clickedEmotion);
				} else {
					this.addEditText(ChatSession.clickedEmotion.getName());
				}
				ChatSession.clickedEmotion = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// a drag cancels the pending emotion click
			if (Math.abs(event.getX() - touchDownX) > 24 * density || (Math.abs(event.getY() - touchDownY) > 24 * density)) {
				ChatSession.clickedEmotion = null;
			}
			break;
		default:
			break;
		}
		// The event always goes on to the normal dispatch, so the views underneath still get every
		// touch.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open emotion panel first; only with the panel hidden does it reach the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && emotionView != null && emotionView.getVisibility() == View.VISIBLE) {
			emotionView.setVisibility(View.GONE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		// showDialog creates each id's dialog once and calls this before every later show, so the
		// account, title and message are refreshed here from the new bundle. Id 3 carries no
		// bundle and goes to the default case.
		switch (id) {
		case 1:
			((ChatAddFriendDialog) dialog).setAddAcct((ChatAccount) bundle.getSerializable("chat_bundle_chat_acct"));
			break;
		case 2:
			((ChatShieldTipDialog) dialog).setShieldAcct((ChatAccount) bundle.getSerializable("chat_bundle_chat_acct"));
			break;
		case 4:
			((ChatCommonDialog) dialog).setTitle(bundle.getString("chat_bundle_chat_title"));
			((ChatCommonDialog) dialog).setMsg(bundle.getString("chat_bundle_chat_msg"));
			break;
		default:
			super.onPrepareDialog(id, dialog, bundle);
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			// Ids: 1 for adding a friend, 2 for confirming a shield, 3 for the shield list, and 4
			// for a message dialog. Dialog 4 cannot be cancelled, shows only its positive button,
			// and closes the activity when that button is pressed.
			dialog = new ChatAddFriendDialog(mContext, (ChatAccount) bundle.getSerializable("chat_bundle_chat_acct"));
			break;
		case 2:
			ChatShieldTipDialog mChatShieldTipDialog = new ChatShieldTipDialog(mContext, (ChatAccount) bundle
					.getSerializable("chat_bundle_chat_acct"));
			dialog = mChatShieldTipDialog;
			break;

		case 3:
			dialog = new ChatShieldListDialog(mContext);
			break;

		case 4:
			ChatCommonDialog mChatCommonDialog = new ChatCommonDialog(mContext);
			mChatCommonDialog.setCancelable(false);
			mChatCommonDialog.setTitle(bundle.getString("chat_bundle_chat_title"));
			mChatCommonDialog.setMsg(bundle.getString("chat_bundle_chat_msg"));
			mChatCommonDialog.setNegativeBtnVisibility(View.GONE);
			mChatCommonDialog.setPositiveBtnOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ChatMainActivity.this.finish();

				}
			});
			dialog = mChatCommonDialog;
			break;
		default:
			dialog = super.onCreateDialog(id, bundle);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(recordTimeoutRunnable);
	}

	@Override
	protected void onDestroy() {
		// Only plain files directly in the temporary recorder directory are deleted, on a separate
		// thread so the UI thread does not wait on file I/O.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// clear the temporary recordings
				File fDir = new File(mChatUtils.getTempRecorderPath());
				if (fDir.exists()) {
					File[] files = fDir.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							if (files[i].isFile()) {
								files[i].delete();
							}
						}
					}
				}
			}
		}).start();

		// The connection closes once the quit has been answered (ChatUtils.reqQuitChatRoom), so the
		// quit is not cut off. A room opened without enter info never entered and only closes.
		if (enterInfo != null) {
			mChatUtils.reqQuitChatRoom(enterInfo.getUserId(), enterInfo.getAppToken());
		} else {
			mChatUtils.onDestroy();
		}

		// Unregisters receivers, then lets the base class finish its own teardown.
		unregisterReceiver();
		super.onDestroy();
	}
}
