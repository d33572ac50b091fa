/*
 * Shows a chat voice message as a clickable bubble with a speaker icon beside a duration label,
 * mirrored for left or right alignment. Either constructor builds the bubble through initVoiceView
 * and adds it before or after the label depending on the side. Clicking the bubble starts or stops
 * playback through the hosting AbstractGameActivity, which plays the message content and runs the
 * icon animation. playHandler receives the activity's completion or failure codes and resets the
 * state. isPlaying tracks this view, while the static isPlayingLeft records which side's animation
 * is running so that any bubble can stop it.
 */
package sdk.com.android.chat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import edu.weltedor.cap.chat.bto.ChatMsg;

import sdk.com.android.AbstractGameActivity;
import sdk.com.android.R;
import sdk.com.android.util.PhoneInfoUtils;
import sdk.com.android.util.model.MyAnimation;

/**
 * 发送语音的样式
 *
 *
 */
public class ChatVoiceView extends LinearLayout{

	private Context mContext;

	/**
	 * Screen density from PhoneInfoUtils, used to turn dp sizes such as the 100 by 30 bubble into
	 * pixels.
	 */
	private float density;

	private RelativeLayout rl_voice;

	private TextView tv_time;

	private ImageView iv_voice;

	private MyAnimation myAnimation;

	private boolean isAlianLeft;

	private ChatMsg chatMsg;

	private AbstractGameActivity activity;

	private int duration;

	/**
	 * True while this view's clip is the one playing; set in play and cleared by playHandler,
	 * setPlaying or a second click.
	 */
	private boolean isPlaying;

	/** Side of the bubble whose animation runs; only one clip plays at a time. */
	private static boolean isPlayingLeft;

	/**
	 * Passed to activity.startPlay to receive the result codes for this clip. The isPlaying check
	 * means a code arriving after the user has already stopped this clip changes nothing and shows
	 * no toast.
	 */
	protected Handler playHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10: // 播放完成
				if (isPlaying) // 重置动画显示
				{
					isPlaying = false;
					activity.setPlaying(false);
					activity.stopVoiceAnimation(isAlianLeft);
				}
				break;
			case 11: // 下载失败
			case 12: // 语音文件非法
				if (isPlaying) // 重置动画显示
				{
					isPlaying = false;
					activity.setPlaying(false);
					activity.stopVoiceAnimation(isAlianLeft);

					Toast.makeText(mContext,
							R.string.jr_str_msg_play_failed,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	};

	/**
	 * 重载构造函数
	 * 
	 * @param context
	 * @param set
	 */
	public ChatVoiceView(Context context, AttributeSet set) {
		super(context, set);
		TypedArray a = context.obtainStyledAttributes(set, R.styleable.ChatVoiceView);
		// Index 0 of the ChatVoiceView styleable is read as the alignment flag, defaulting to left
		// when the attribute is absent.
		isAlianLeft = a.getBoolean(0, true);
		mContext = context;
		// The context must be an AbstractGameActivity, because playback and animation calls go
		// through it; any other context fails this cast.
		activity = (AbstractGameActivity) mContext;
		density = PhoneInfoUtils.getDensity(mContext);
		setOrientation(HORIZONTAL);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER_VERTICAL);

		tv_time = new TextView(mContext);
		// This constructor sets no chatMsg or duration, so the label stays blank and setChatMsg
		// must be called before the bubble is clicked, because play reads chatMsg.
		initVoiceView();
		LayoutParams time = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams voice = new LayoutParams((int) (100 * density), (int) (30 * density));
		// Left-aligned views put the icon bubble first and the duration after it; right-aligned
		// ones reverse the order.
		if (isAlianLeft) {
			addView(rl_voice, voice);
			addView(tv_time, time);
		} else {
			addView(tv_time, time);
			addView(rl_voice, voice);
		}
		a.recycle();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param chatMsg
	 */
	public ChatVoiceView(Context context, ChatMsg chatMsg, boolean isAlianLeft) {
		super(context);
		mContext = context;
		activity = (AbstractGameActivity) mContext;
		this.chatMsg = chatMsg;
		this.isAlianLeft = isAlianLeft;
		density = PhoneInfoUtils.getDensity(mContext);

		setOrientation(HORIZONTAL);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER_VERTICAL);

		tv_time = new TextView(mContext);
		// Fills the label from the message's speech time, which needs tv_time to exist, so it is
		// created just above.
		setDuration(chatMsg.getSpeechTime());
		initVoiceView();
		LayoutParams time = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams voice = new LayoutParams((int) (100 * density), (int) (30 * density));
		if (isAlianLeft) {
			addView(rl_voice, voice);
			addView(tv_time, time);
		} else {
			addView(tv_time, time);
			addView(rl_voice, voice);
		}
	}

	/**
	 * 初始化文字显示
	 *
	 */
	private void initTextView() {
		// A zero duration is shown as 1, so a very short clip never reads 0: 0 becomes 1'' and 7
		// stays 7''. Other values, including negatives, pass unchanged.
		duration = (duration == 0 ? 1 : duration);
		tv_time.setText(duration + "''");
	}
	
	/**
	 * 初始化语音显示
	 *
	 */
	private void initVoiceView() {

		rl_voice = new RelativeLayout(mContext);
		iv_voice = new ImageView(mContext);

		// These 5-unit paddings are raw pixels, unlike the density-scaled sizes around them.
		rl_voice.setPadding(0, 5, 0, 5);

		RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if (isAlianLeft) {
			rl_voice.setBackgroundResource(R.drawable.jr_game_voice_bg_left);
			iv_voice.setImageResource(R.drawable.jr_chat_voice_left);
			ivParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			ivParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// The icon sits 40 dp in from the bubble's edge on the aligned side; the right branch
			// mirrors this with a right margin.
			ivParams.leftMargin = (int) (density * 40);
		} else {
			rl_voice.setBackgroundResource(R.drawable.jr_game_voice_bg_right);
			iv_voice.setImageResource(R.drawable.jr_chat_voice_right);
			ivParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ivParams.rightMargin = (int) (density * 40);
		}
		// Only the bubble is clickable; the duration label has no listener.
		rl_voice.setOnClickListener(onClickListener);

		iv_voice.setAdjustViewBounds(true);
		rl_voice.addView(iv_voice, ivParams);
	}

	/**
	 * 播放语音
	 * 
	 */
	private void play() {
		isPlaying = true;
		// Records the side in the shared static, so a later click on any bubble knows which
		// animation to stop.
		isPlayingLeft = isAlianLeft;
		if (isAlianLeft) {
			activity.startLeftVoiceAnimation(this);
		} else {
			activity.startRightVoiceAnimation(this);
		}
		// The handler passed here receives code 10, 11 or 12 when playback ends or fails.
		activity.startPlay(chatMsg.getChatMsg(), playHandler);
	}

	/**
	 * Toggles playback. If the activity is already playing, the running animation and clip are
	 * stopped first. This view then starts its own clip only if it was not the one playing, so a
	 * second click on the same bubble just stops it. With nothing playing, it simply starts.
	 */
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (activity.isPlaying()) {
				activity.stopVoiceAnimation(isPlayingLeft);
				activity.stopPlay();
				if (!isPlaying) {
					play();
				} else {
					isPlaying = false;
				}
			} else {
				play();
			}
		}
	};

	/**
	 * Replaces the message and refreshes the duration label; the bubble and its alignment are left
	 * as they are.
	 */
	public void setChatMsg(ChatMsg chatMsg) {
		this.chatMsg = chatMsg;
		setDuration(chatMsg.getSpeechTime());
	}

	/**
	 * 设置语音时长
	 * 
	 * @param duration
	 */
	public void setDuration(int duration) {
		this.duration = duration;
		initTextView();
	}

	/**
	 * 设置代表是否正在播放的参数
	 * @param isPlaying
	 */
	public void setPlaying(boolean isPlaying) {
		// Only changes the flag; it does not stop audio or animation.
		this.isPlaying = isPlaying;
	}

	public ImageView getPlayAudioImageView() {
		return iv_voice;
	}

}
