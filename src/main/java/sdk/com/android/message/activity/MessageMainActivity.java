/*
 * Runs a one-to-one message screen. On start it loads the newest 100 stored messages for the
 * sender, receiver and zone in the SDK's enter info, then polls the server for buddy messages
 * every 20 seconds on its own thread. It also sends text or recorded voice messages. Each outgoing
 * entry is first written to the database and shown at once with a sending flag. It is then
 * submitted on a new thread, and sendHandler receives the result, finds the entry by reference and
 * marks it sent or failed. Voice goes through recordHandler, which shows the finished clip with
 * sendVoiceUrl and submits it when the clip is ready; all handlers run on the main thread and hand
 * msgInfoList to the adapter after every change.
 */
package sdk.com.android.message.activity;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvevia.clip.sdk.ClipEntity;
import com.google.android.imageloader.ImageLoader;

import edu.weltedor.cap.message.bto.xip.GetBuddyMsgResp;

import java.util.ArrayList;
import java.util.List;

import sdk.com.android.R;
import sdk.com.android.chat.model.ChatMagicEmotion;
import sdk.com.android.chat.util.ChatEmotionUtils;
import sdk.com.android.chat.util.ChatSession;
import sdk.com.android.chat.widget.ChatEmotionView;
import sdk.com.android.message.listener.JrMessageSDK;
import sdk.com.android.message.model.MsgInfo;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.exception.NetworkException;
import sdk.com.android.util.Logger;
import sdk.com.android.util.SessionUtils;

/**
 * @Description: 消息发送页面
 */
public class MessageMainActivity extends MessageAbstractActivity {

	private ImageButton ibtn_close;
	private ImageButton ibtn_switch;
	private ImageButton ibtn_add_emotion;
	private TextView tv_name;
	private ListView lv_msg_content;
	/**
	 * btn_long_click_speak is shown in place of et_input and btn_send by switchInputMode: voice
	 * mode shows only it, and text mode shows the other two.
	 */
	private Button btn_long_click_speak;
	private EditText et_input;
	private Button btn_send;
	/**
	 * Holds the emotion panel until the first emotion button press inflates it into emotionView; a
	 * ViewStub can be inflated only once, so later presses toggle emotionView instead.
	 */
	private ViewStub vs_emotion;
	private MsgContentAdapter adapter;
	 
	/**
	 * Touch-down position recorded by dispatchTouchEvent, used to drop a pending emotion pick once
	 * the finger drags away.
	 */
	private float touchDownX;
	private float touchDownY;
	/**
	 * The message most recently built by the send button or sendVoiceUrl; showCurrentInfo replaces
	 * it with the instance returned by the database insert.
	 */
	private MsgInfo newMsgInfo;
	/**
	 * The voice entry already shown in the list; case 0 of recordHandler fills in its url and
	 * submits this same object, so sendHandler can match it by reference in msgInfoList.
	 */
	private MsgInfo voiceMsgInfo;
	/**
	 * Messages shown in the list, oldest first, capped at 100 by initData, showCurrentInfo and
	 * getBuddyMsgHandler; after a trim it may be a subList view, and the adapter must be handed
	 * the new reference.
	 */
	private List<MsgInfo> msgInfoList;

	/**
	 * Keeps the polling loop in getBuddyMsgRunnable going; onDestroy clears it, and the loop ends
	 * after its current 20 second sleep.
	 */
	private boolean isGetBuddyMsg = true;

	public static final String TAG = "MessageMainActivity"; 

	/**
	 * Receives recorder callbacks for the clip started in startRecord, keyed by msg.what: 1
	 * carries the amplitude, 6 and then 0 carry the finished clip, and the rest report failures.
	 * Made with the no-argument constructor, it runs on the thread that created the activity, so
	 * views and msgInfoList are touched directly.
	 */
	protected Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.d(TAG, "recordHandler msg.what=" + msg.what);
			switch (msg.what) {
			// Sends the voice entry that sendVoiceUrl created in case 6, now with the uploaded url.
			case 0:
				// If case 0 came before any case 6, voiceMsgInfo would be null here; otherwise it
				// still holds the previous voice entry.
				ClipEntity mClipEntity = (ClipEntity) msg.obj;
				Logger.d(TAG, "mClipEntity.getPlayDuration()=" + mClipEntity.getPlayDuration());
				Logger.d(TAG, "mClipEntity.getFullName()=" + mClipEntity.getFullName());
				voiceMsgInfo.setText(mClipEntity.getUrl());
				// 发送消息到服务端
				new Thread(new SubmitThread(voiceMsgInfo)).start();
				break;
			case 1:// 振幅
				ClipEntity clip = (ClipEntity) msg.obj;
				// The amplitude travels in the what field of a new Message and is handed straight
				// to amplitudeHanlder on this thread, not queued.
				Message amplitudeMsg = new Message();
				amplitudeMsg.what = clip.getAmplitude();
				// 更新录音图标
				amplitudeHanlder.handleMessage(amplitudeMsg);
				break;
			case 2:
				// Failure cases 2 to 5, 7 and 8 all dismiss dialog 81 and show a toast;
				// dismissDialog throws if that dialog was never shown, which the catch absorbs.
				try {
					dismissDialog(81);
				} catch (Exception e) {
					e.printStackTrace();
				}
				toast(R.string.jr_str_audio_nospace);
				break;
			case 3:
				try {
					dismissDialog(81);
				} catch (Exception e) {
					e.printStackTrace();
				}
				toast(R.string.jr_str_audio_too_short);
				break;
			case 4:
				try {
					dismissDialog(81);
				} catch (Exception e) {
					e.printStackTrace();
				}
				toast(R.string.jr_str_audio_too_long);
				break;
			case 5:
				try {
					dismissDialog(81);
				} catch (Exception e) {
					e.printStackTrace();
				}
				toast(R.string.jr_str_audio_error_record);
				break;
			case 6:
				// Only shows the finished clip as a pending voice entry; nothing is submitted
				// until case 0.
				ClipEntity mClipEntity2 = (ClipEntity) msg.obj;
				sendVoiceUrl(mClipEntity2);
				break;
			case 7:
				try {
					dismissDialog(81);
				} catch (Exception e) {
					e.printStackTrace();
				}
				toast(R.string.jr_str_audio_error_upload_socket);
				break;
			case 8:
				// 文件IO异常
				try {
					dismissDialog(81);
				} catch (Exception e) {
					e.printStackTrace();
				}
				toast(R.string.jr_str_audio_error_upload_io);
				break;
			}
		}
	};

	/**
	 * Clears isPlaying when playback ends, what 10 quietly and 11 or 12 with a play-failed toast;
	 * isPlaying decides whether pressing the record button stops playback first.
	 */
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				MessageMainActivity.this.isPlaying = false;
				break;
			case 11:
			case 12:
				MessageMainActivity.this.isPlaying = false;
				toast(R.string.jr_str_msg_play_failed);
				break;
			}
		}
	};



	/**
	 * 接收消息
	 */
	private Handler getBuddyMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.e(TAG, "getBuddyMsgHandler msg.what=" + msg.what);
			switch (msg.what) {
			case 1:
				// Only what 1 is handled; msg.obj must be the response, and the list that
				// insertBuddyMsgToDB returns is what gets appended.
				GetBuddyMsgResp mGetBuddyMsgResp = (GetBuddyMsgResp) msg.obj;
				Logger.e(TAG, "mGetBuddyMsgResp.getErrorCode()=" + mGetBuddyMsgResp.getErrorCode());

				ArrayList<MsgInfo> newInfoList = mMsgUtils.insertBuddyMsgToDB(mGetBuddyMsgResp.getBuddyMsgList());
				Logger.e(TAG, "newInfoList.size()=" + newInfoList.size());
				if (newInfoList.size() != 0) {
					// 列表最多保留最近100条消息
					if (msgInfoList.size() + newInfoList.size() < 100) {
						msgInfoList.addAll(newInfoList);
					} else {
						if (newInfoList.size() < 100) {
							msgInfoList = msgInfoList.subList(msgInfoList.size() + newInfoList.size() - 100, msgInfoList.size());
							msgInfoList.addAll(newInfoList);
						}
					}
					// When one poll brings 100 or more, the step above does nothing and only the
					// last 100 new entries are kept, e.g. 120 new gives subList(20, 120).
					if (newInfoList.size() >= 100) {
						msgInfoList = newInfoList.subList(newInfoList.size() - 100, newInfoList.size());
					}
					adapter.refreshListData(msgInfoList);
					lv_msg_content.setSelection(msgInfoList.size() - 1);
				}
				break;
			}
		}
	};

	/**
	 * 发送消息到服务端
	 */
	class SubmitThread implements Runnable {
		private MsgInfo info;

		SubmitThread(MsgInfo info) {
			this.info = info;
		}

		@Override
		public void run() {
			NetworkService service = mMsgUtils.getNetworkService();
			try {

				service.establishConnection();
			} catch (NetworkException e) {
				e.printStackTrace();
			}
			mMsgUtils.sendSendBuddyMsgReq(service, sendHandler, info);
		}
	}

	/**
	 * Handles a SubmitThread result: what 1 is success, 2 is failure with a toast. Both clear the
	 * sending flag, redraw and scroll to the end.
	 */
	private Handler sendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.d(TAG, "sendHandler msg.what=" + msg.what);
			MsgInfo info = (MsgInfo) msg.obj;
			// Matches by reference, not equals; the loop runs down to index 0, so with a repeated
			// reference the lowest index wins. If the entry was trimmed out of the last 100,
			// postion stays -1 and the list is only redrawn.
			int postion = -1;
			for (int i = msgInfoList.size() - 1; i >= 0; i--) {
				MsgInfo tempMsg = msgInfoList.get(i);
				if (info == tempMsg) {
					postion = i;
				}
			}
			switch (msg.what) {
			case 1:
				Logger.d(TAG, info.toString());
				if (postion >= 0) {
					msgInfoList.get(postion).setSendSuccess(true);
					msgInfoList.get(postion).setSending(false);
				}
				adapter.refreshListData(msgInfoList);
				lv_msg_content.setSelection(msgInfoList.size() - 1);
				break;
			case 2:
				toast(R.string.jr_str_msg_send_failed);
				Logger.d(TAG, info.toString());
				if (postion >= 0) {
					msgInfoList.get(postion).setSendSuccess(false);
					msgInfoList.get(postion).setSending(false);
				}
				adapter.refreshListData(msgInfoList);
				lv_msg_content.setSelection(msgInfoList.size() - 1);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mContext is set before super.onCreate so it is already available while that runs;
		// initData must build the adapter before initViews attaches it.
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_msg_main_activity);
		registerReceiver();
		 
		findViews();
		initData();
		initViews();
		// Starts the polling thread, which runs until onDestroy clears isGetBuddyMsg.
		new Thread(getBuddyMsgRunnable).start();
	}
 

	private void registerReceiver() {
		
	} 

	private void unregisterReceiver() { 
	}

	/**
	 * Each pass gets a NetworkService, tries to connect, sends a buddy-message request whose reply
	 * goes to getBuddyMsgHandler, then sleeps 20 000 ms. A failed connect is only printed and the
	 * request is still sent; an interrupt only cuts the current sleep short.
	 */
	Runnable getBuddyMsgRunnable = new Runnable() {
		@Override
		public void run() {

			// 页面存活期间每20秒拉取一次好友消息
			while (isGetBuddyMsg) {
				try {
					NetworkService service = mMsgUtils.getNetworkService();
					try {
						service.establishConnection();
					} catch (NetworkException e) {
						e.printStackTrace();
					}

					mMsgUtils.sendGetBuddyMsgReq(service, getBuddyMsgHandler);
					Thread.sleep(20 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void initData() {
		super.initData();
		msgInfoList = mMessageDBUtils.queryMessageContentList(JrMessageSDK.getInstance().getEnterInfo().getSrcUserId(), JrMessageSDK.getInstance().getEnterInfo().getDstUserId(), JrMessageSDK.getInstance().getEnterInfo().getZoneId());
		if (msgInfoList.size() > 100) {
			msgInfoList = msgInfoList.subList(msgInfoList.size() - 100, msgInfoList.size());
		}
		adapter = new MsgContentAdapter(this, msgInfoList);
		myClipEntity = new ClipEntity();
		myClipEntity.setLocalPath(mMsgUtils.getTempRecorderPath());
		myClipEntity.setOwnerId(JrMessageSDK.getInstance().getEnterInfo().getSrcUserId());
		myClipEntity.setTargetId(JrMessageSDK.getInstance().getEnterInfo().getDstUserId());
	}

	@Override
	protected void findViews() {
		super.findViews();
		ll_main = (LinearLayout) findViewById(R.id.jr_ll_main);
		tv_name = (TextView) findViewById(R.id.jr_tv_msg_title);
		et_input = (EditText) findViewById(R.id.jr_et_msg_input);
		btn_send = (Button) findViewById(R.id.jr_btn_msg_send);
		btn_long_click_speak = (Button) findViewById(R.id.jr_btn_msg_record);
		ibtn_close = (ImageButton) findViewById(R.id.jr_ibtn_msg_close);
		ibtn_switch = (ImageButton) findViewById(R.id.jr_ibtn_msg_switch);
		ibtn_add_emotion = (ImageButton) findViewById(R.id.jr_ibtn_msg_add_emotion);
		lv_msg_content = (ListView) findViewById(R.id.jr_lv_msg_content);
		vs_emotion = (ViewStub) findViewById(R.id.jr_vs_msg_emotion);
	}

	@Override
	protected void initViews() {
		super.initViews();
		et_input.setOnClickListener(onClickListener);
		ibtn_close.setOnClickListener(onClickListener);
		ibtn_switch.setOnClickListener(onClickListener);
		ibtn_add_emotion.setOnClickListener(onClickListener);
		btn_send.setOnClickListener(onClickListener);
		btn_long_click_speak.setOnTouchListener(onTouchListener);
		tv_name.setText(JrMessageSDK.getInstance().getEnterInfo().getDstNickName());
		lv_msg_content.setAdapter(adapter);
		if (msgInfoList.size() > 0) {
			lv_msg_content.setSelection(msgInfoList.size() - 1);
		}
	}

	/**
	 * Dispatches by view id. The emotion button first forces text mode, since emotions go into
	 * et_input, then inflates, hides or shows the panel, hiding the soft keyboard whenever the
	 * panel appears.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.jr_ibtn_msg_close) {
				finish();
			} else if (v.getId() == R.id.jr_ibtn_msg_switch) {
				switchInputMode();
			} else if (v.getId() == R.id.jr_ibtn_msg_add_emotion) {
				if (et_input.getVisibility() == View.GONE) {
					ibtn_switch.setImageResource(R.drawable.jr_chat_text);
					et_input.setVisibility(View.VISIBLE);
					btn_send.setVisibility(View.VISIBLE);
					btn_long_click_speak.setVisibility(View.GONE);
				}
				if (emotionView == null) {
					hideSoftKeyboard(et_input);
					emotionView = (ChatEmotionView) vs_emotion.inflate();
				} else if (emotionView.getVisibility() == View.VISIBLE) {
					emotionView.setVisibility(View.GONE);
				} else {
					hideSoftKeyboard(et_input);
					emotionView.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.jr_et_msg_input) {
				if (emotionView != null && emotionView.getVisibility() == View.VISIBLE) {
					emotionView.setVisibility(View.GONE);
				}
			} else if (v.getId() == R.id.jr_btn_msg_send) {
				// Empty text only shows a toast. Otherwise the message gets from 0, which the
				// adapter draws on the right as the user's own, and type 0, plain text.
				String content = et_input.getText().toString();
				if (TextUtils.isEmpty(content)) {
					toast(R.string.jr_str_msg_is_null);
				} else {
					newMsgInfo = new MsgInfo();
					newMsgInfo.setFrom(0);
					newMsgInfo.setText(content);
					newMsgInfo.setType(0);
					Logger.d(TAG, "content.length()=" + content.length());
					// Must run before SubmitThread is made, because the thread is given the stored
					// instance that showCurrentInfo swaps in.
					showCurrentInfo();
					new Thread(new SubmitThread(newMsgInfo)).start(); // 聊完天以后发送消息content的内容
				}
			} else if (v.getId() == R.id.jr_lv_chat_content) {
				hideSoftKeyboard(et_input);
			}
		}
	};

	/**
	 * Press stops any playback, then starts recording; release or cancel removes the 30 second
	 * timeout and dismisses popRecordMic. Returning false lets the button handle the event as
	 * usual.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 发送语音按钮按下的事件
				if (v.getId() == R.id.jr_btn_msg_record) {

					if (isPlaying) {
						Logger.e(TAG, "stopAudio");
						iAudioClipService.stopAudio();
					}
					startRecord();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:// 发送语音按钮抬起的事件
				if (v.getId() == R.id.jr_btn_msg_record) {
					mHandler.removeCallbacks(recordTimeoutRunnable);
					popRecordMic.dismiss();
				}
				break;
			}
			return false;
		}
	};

	/**
	 * Shows newMsgInfo as a pending outgoing entry, so callers must set it first. Input is cleared
	 * only for type 0; the entry is stored with the current time, flagged as sending and appended,
	 * then cut to the last 100 (101 entries become subList(1, 101)) and scrolled to the end.
	 */
	private void showCurrentInfo() {
		if (newMsgInfo.getType() == 0) {
			et_input.setText(null);
		}
		newMsgInfo = mMsgUtils.insertMsgInfoToDB(newMsgInfo, System.currentTimeMillis());
		newMsgInfo.setSending(true);
		msgInfoList.add(newMsgInfo);
		if (msgInfoList.size() > 100) {
			msgInfoList = msgInfoList.subList(msgInfoList.size() - 100, msgInfoList.size());
		}
		adapter.refreshListData(msgInfoList);
		lv_msg_content.setSelection(msgInfoList.size() - 1);
	}

	@Override
	public void startRecord() {
		isRecording = true;
		showRecordMicView();
		iAudioClipService.startRecord(myClipEntity, recordHandler);
		mHandler.postDelayed(recordTimeoutRunnable, 30000L);
	}

	@Override
	public void stopRecord() {
		if (isRecording) {
			isRecording = false;
			if (iAudioClipService != null)
				iAudioClipService.stopRecord(recordHandler);
		}
	}

	@Override
	public void startPlay(String url, Handler handler) {

		ClipEntity mClipEntity = new ClipEntity();
		mClipEntity.setLocalPath(mMsgUtils.getTempRecorderPath());
		mClipEntity.setUrl(url);

		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setSpeakerphoneOn(true);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

		isPlaying = true;
		iAudioClipService.playAudio(mClipEntity, handler);
	}

	@Override
	public void stopPlay() {
		iAudioClipService.stopAudio();
	}

	/**
	 * Toggles text mode, with input and send button, against voice mode, with the record button,
	 * always hiding the emotion panel first.
	 */
	private void switchInputMode() {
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

	/**
	 * Sees every touch before the views do. An emotion picked in the panel sits in
	 * ChatSession.clickedEmotion; on release a ChatMagicEmotion is played and any other emotion
	 * has its name appended to the input, then the pick is cleared. A drag of more than 24
	 * density-scaled pixels right or down from touch-down drops the pick. The event always goes on
	 * to super.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			if (ChatSession.clickedEmotion != null) {
				if (ChatSession.clickedEmotion instanceof ChatMagicEmotion) {
					ChatEmotionUtils.playMagicEmotion(mContext, (ChatMagicEmotion) ChatSession.clickedEmotion);
				} else {
					addEditText(ChatSession.clickedEmotion.getName());
				}
				ChatSession.clickedEmotion = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if ((event.getX() - touchDownX > 24 * density) || (event.getY() - touchDownY > 24 * density)) {
				ChatSession.clickedEmotion = null;
			}
			break;
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open emotion panel and consumes the key; any other case gets the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && emotionView != null && emotionView.getVisibility() == View.VISIBLE) {
			emotionView.setVisibility(View.GONE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
 

	@Override
	protected void onPause() {
		super.onPause();
		// Drops a pending recording timeout when the screen leaves the foreground.
		mHandler.removeCallbacks(recordTimeoutRunnable);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver();
		// Lets the polling thread leave its loop after its current sleep.
		isGetBuddyMsg = false;
		super.onDestroy();
	}

	// --------------------------- 表情 ------------------------------
	@Override
	public void setEndSelection(int endSelection) {
		// Cursor position that delEditText restores after rebuilding the text.
		this.endSelection = endSelection;
	}

	@Override
	public void delEditText() {
		// Does nothing with the cursor at position 0. Otherwise ChatEmotionUtils.delEditText works
		// out the text left after deleting at the selection, the whole text is re-rendered with
		// emotion spans and set again, and the cursor goes to endSelection.
		if (et_input.getSelectionStart() != 0) {
            final SpannableString ss = ChatEmotionUtils.getExpressionString(mContext, null, 
                    ChatEmotionUtils.delEditText(mContext,
                            et_input.getText().toString(), et_input.getSelectionStart(), et_input.getSelectionEnd()),
                            -1, -1);
            et_input.setText(ss);
            et_input.setSelection(endSelection);
		}
	}

	@Override
	public void addEditText(String text) {
		Logger.e(TAG, "addEditText text=" + text);
        // Appends non-empty text with 40 by 40 emotion spans only while the raw text stays within
        // 70 characters: 65 existing plus a 5 character name gives 70 and is accepted, 66 plus 5
        // is dropped silently. endSelection becomes the new length minus 1.
        if (!TextUtils.isEmpty(text) && et_input.getText().toString().length() + text.length() <= 70) {
            final SpannableString ss = ChatEmotionUtils.getExpressionString(mContext, null, text, 40, 40);
            et_input.append(ss);
            setEndSelection(et_input.length() - 1);
            Logger.e(TAG, "addEditText endSelection=" + endSelection);
        }
	}

	@Override
	public void sendVoiceUrl(ClipEntity mClipEntity) {
		Logger.e(TAG, "sendVoiceUrl");
		newMsgInfo = new MsgInfo();
		newMsgInfo.setFrom(0);
		newMsgInfo.setText(mClipEntity.getUrl());
		newMsgInfo.setDuration(mClipEntity.getPlayDuration());
		newMsgInfo.setType(1);
		showCurrentInfo();
		voiceMsgInfo = newMsgInfo;
	}

	/**
	 * Draws msgInfoList with one row layout holding a left and a right half, showing one and
	 * hiding the other. refreshListData replaces the list reference rather than copying, so
	 * callers must pass the trimmed list after every change.
	 */
	class MsgContentAdapter extends BaseAdapter {

		private List<MsgInfo> list;
		private Context context;
		LayoutInflater inflater;

		public MsgContentAdapter(Context context, List<MsgInfo> list) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		public void refreshListData(List<MsgInfo> list) {
			this.list = list;
			Logger.d(TAG, "list.size()------------>" + list.size());
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int location) {
			return list.get(location);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift when old entries are trimmed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the ViewHolder in the tag, so initHolderView must set
			// every visibility and listener it depends on. Even positions are transparent and odd
			// ones get a background.
			MsgInfo item = list.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.jr_msg_content_list_item, null);
				findHolderViews(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position % 2 == 0) {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			} else {
				convertView.setBackgroundResource(R.drawable.jr_game_tip_bg);
			}
			initHolderView(holder, item);
			return convertView;
		}

		private void findHolderViews(ViewHolder holder, View convertView) {
			holder.iv_left_head = (ImageView) convertView.findViewById(R.id.jr_iv_msg_list_left_head);
			holder.tv_left_nick = (TextView) convertView.findViewById(R.id.jr_tv_msg_list_left_nick);
			holder.iv_left_vip = (ImageView) convertView.findViewById(R.id.jr_iv_msg_list_left_vip);
			holder.tv_left_time = (TextView) convertView.findViewById(R.id.jr_tv_msg_list_left_time);
			holder.tv_left_content = (TextView) convertView.findViewById(R.id.jr_tv_msg_list_left_content);
			holder.tv_left_duration = (TextView) convertView.findViewById(R.id.jr_tv_msg_list_left_duration);

			holder.iv_right_head = (ImageView) convertView.findViewById(R.id.jr_iv_msg_list_right_head);
			holder.tv_right_nick = (TextView) convertView.findViewById(R.id.jr_tv_msg_list_right_nick);
			holder.iv_right_vip = (ImageView) convertView.findViewById(R.id.jr_iv_msg_list_right_vip);
			holder.tv_right_time = (TextView) convertView.findViewById(R.id.jr_tv_msg_list_right_time);
			holder.tv_right_content = (TextView) convertView.findViewById(R.id.jr_tv_msg_list_right_content);
			holder.tv_right_duration = (TextView) convertView.findViewById(R.id.jr_tv_msg_list_right_duration);
			holder.pb_send = (ProgressBar) convertView.findViewById(R.id.jr_pb_send);
			holder.iv_send_failed = (ImageView) convertView.findViewById(R.id.jr_iv_msg_send_failed);
		}

		/**
		 * from 1 is drawn on the left with the receiver's head, nickname and VIP flag from the
		 * enter info; any other from is drawn on the right with the sender's, plus the sending
		 * spinner and failed icon. Type 0 gets 60 by 60 emotion spans and no click, type 1 a voice
		 * label, duration and a click that plays info's text as a url, and type 2 hides content
		 * and duration.
		 */
		private void initHolderView(final ViewHolder holder, final MsgInfo info) {
			if (1 == info.getFrom()) {
				holder.iv_left_head.setVisibility(View.VISIBLE);
				ImageLoader imageLoader = SessionUtils.getImageLoader();
				imageLoader.bind(holder.iv_left_head, JrMessageSDK.getInstance().getEnterInfo().getDstHeadImageUrl(), new ImageLoader.Callback() {

					@Override
					public void onImageLoaded(ImageView imageView, String url) {
						holder.iv_left_head.setBackgroundDrawable(null);

					}

					@Override
					public void onImageError(ImageView imageView, String url, Throwable exception) {
					}
				});

				holder.tv_left_nick.setVisibility(View.VISIBLE);
				holder.tv_left_nick.setText(JrMessageSDK.getInstance().getEnterInfo().getDstNickName());
				holder.pb_send.setVisibility(View.GONE);
				holder.iv_send_failed.setVisibility(View.GONE);
				if (JrMessageSDK.getInstance().getEnterInfo().getDstVipLevel() > 0) {
					holder.iv_left_vip.setVisibility(View.VISIBLE);
				} else {
					holder.iv_left_vip.setVisibility(View.GONE);
				}
				holder.tv_left_time.setVisibility(View.VISIBLE);
				holder.tv_left_time.setText(info.getTime());

				if (info.getType() == 0) {
					holder.tv_left_content.setVisibility(View.VISIBLE);
					holder.tv_left_duration.setVisibility(View.GONE);
					SpannableString ss = ChatEmotionUtils.getExpressionString(mContext, null, info.getText(), 60, 60);
					holder.tv_left_content.setText(ss);
					holder.tv_left_content.setOnClickListener(null);
				} else if (1 == info.getType()) {
					holder.tv_left_content.setVisibility(View.VISIBLE);
					holder.tv_left_duration.setVisibility(View.VISIBLE);
					SpannableString ss = mMsgUtils.getVoiceString(mContext, 0, -1, -1);
					holder.tv_left_content.setText(ss);
					String duration = mMsgUtils.getDurationString(info.getDuration());
					holder.tv_left_duration.setText(duration);

					holder.tv_left_content.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Logger.e(TAG, "holder.tv_left_content onClick");
							startPlay(info.getText(), playHandler);
						}
					});
				}
				if (2 == info.getType()) {

					holder.tv_left_content.setVisibility(View.GONE);
					holder.tv_left_duration.setVisibility(View.GONE);
				}

				holder.iv_right_head.setVisibility(View.GONE);
				holder.tv_right_nick.setVisibility(View.GONE);
				holder.iv_right_vip.setVisibility(View.GONE);
				holder.tv_right_time.setVisibility(View.GONE);
				holder.tv_right_content.setVisibility(View.GONE);
				holder.tv_right_duration.setVisibility(View.GONE);

			} else {
				holder.iv_left_head.setVisibility(View.GONE);
				holder.tv_left_nick.setVisibility(View.GONE);
				holder.iv_left_vip.setVisibility(View.GONE);
				holder.tv_left_time.setVisibility(View.GONE);
				holder.tv_left_content.setVisibility(View.GONE);
				holder.tv_left_duration.setVisibility(View.GONE);

				holder.iv_right_head.setVisibility(View.VISIBLE);
				ImageLoader imageLoader1 = SessionUtils.getImageLoader();

				imageLoader1.bind(holder.iv_right_head, JrMessageSDK.getInstance().getEnterInfo().getSrcHeadImageUrl(), new ImageLoader.Callback() {

					@Override
					public void onImageLoaded(ImageView imageView, String url) {
						holder.iv_right_head.setBackgroundDrawable(null);
					}

					@Override
					public void onImageError(ImageView imageView, String url, Throwable exception) {
					}
				});
				holder.tv_right_nick.setVisibility(View.VISIBLE);
				holder.tv_right_nick.setText(JrMessageSDK.getInstance().getEnterInfo().getSrcNickName());
				// The spinner follows isSending, while the failed icon follows isSendSuccess alone
				// and shows whenever it is false.
				if (info.isSending()) {
					holder.pb_send.setVisibility(View.VISIBLE);
				} else {
					holder.pb_send.setVisibility(View.GONE);
				}
				if (info.isSendSuccess()) {
					// 发送成功 ,隐藏感叹号
					holder.iv_send_failed.setVisibility(View.GONE);
				} else {
					// 发送失败，显示感叹号
					holder.iv_send_failed.setVisibility(View.VISIBLE);
				}
				if (JrMessageSDK.getInstance().getEnterInfo().getSrcVipLevel() > 0) {
					holder.iv_right_vip.setVisibility(View.VISIBLE);
				} else {
					holder.iv_right_vip.setVisibility(View.GONE);
				}
				holder.tv_right_time.setVisibility(View.VISIBLE);
				holder.tv_right_time.setText(info.getTime());
				if (info.getType() == 0) {
					holder.tv_right_content.setVisibility(View.VISIBLE);
					holder.tv_right_duration.setVisibility(View.GONE);
					SpannableString ss = ChatEmotionUtils.getExpressionString(mContext, null, info.getText(), 60, 60);
					holder.tv_right_content.setText(ss);
					holder.tv_right_content.setOnClickListener(null);
				} else if (1 == info.getType()) {
					holder.tv_right_content.setVisibility(View.VISIBLE);
					holder.tv_right_duration.setVisibility(View.VISIBLE);
					SpannableString ss = mMsgUtils.getVoiceString(mContext, 1, -1, -1);
					holder.tv_right_content.setText(ss);
					String duration = mMsgUtils.getDurationString(info.getDuration());
					holder.tv_right_duration.setText(duration);

					holder.tv_right_content.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Logger.e(TAG, "holder.tv_right_content onClick");
							startPlay(info.getText(), playHandler);
						}
					});
				}
				if (2 == info.getType()) {

					holder.tv_right_content.setVisibility(View.GONE);
					holder.tv_right_duration.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Caches the row's child views, found once in findHolderViews, for both halves of the row.
		 */
		public final class ViewHolder {
			public ImageView iv_left_head;
			public TextView tv_left_nick;
			public ImageView iv_left_vip;
			public TextView tv_left_time;
			public TextView tv_left_content;
			public TextView tv_left_duration;
			public ImageView iv_right_head;
			public TextView tv_right_nick;
			public ImageView iv_right_vip;
			public TextView tv_right_time;
			public TextView tv_right_content;
			public TextView tv_right_duration;
			public ProgressBar pb_send;
			public ImageView iv_send_failed;
		}
	}

}
