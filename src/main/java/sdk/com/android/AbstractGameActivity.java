/*
 * Base game activity that gives subclasses shared voice-chat UI. While recording it shows a popup
 * microphone view, and the popup's icon steps through three volume levels driven by amplitude
 * messages sent to amplitudeHanlder. A timeout runnable dismisses the popup, and every dismissal
 * cancels the pending timeout and calls the subclass's stopRecord. Playback uses looping left- or
 * right-aligned animations on the chat voice view. Subclasses supply text editing, playback and
 * recording, and onDestroy stops playback and clears the clip service data.
 */
package sdk.com.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fenvevia.clip.sdk.ClipEntity;
import com.fenvevia.clip.sdk.impl.AudioClipServiceImpl;

import sdk.com.android.activity.AbstractActivity;
import sdk.com.android.chat.util.ChatEmotionUtils;
import sdk.com.android.chat.widget.ChatEmotionView;
import sdk.com.android.chat.widget.ChatVoiceView;
import sdk.com.android.util.PhoneInfoUtils;
import sdk.com.android.util.model.MyAnimation;

public abstract class AbstractGameActivity extends AbstractActivity{

	protected Context mContext;

	protected InputMethodManager mInputMethodManager;

	/**
	 * 录音时长30秒
	 */
	protected static final int RECORD_TIME_OUT = 30000;

	protected LinearLayout ll_main;

	/**
	 * The no-argument Handler binds to the looper of the thread constructing the activity; it is
	 * used here to cancel recordTimeoutRunnable.
	 */
	protected Handler mHandler = new Handler();

	/** 语音剪辑接口 */
	protected AudioClipServiceImpl iAudioClipService = new AudioClipServiceImpl();

	/** 表情选择接口 */
	protected ChatEmotionView emotionView;

	/** 语音播放按钮 */
	protected ChatVoiceView playVoiceView;

	/** 播放语音动画 */
	protected MyAnimation rightVoiceAnimation, leftVoiceAnimation;

	/** 是否正在播放语音 */
	protected boolean isPlaying = false;

	/** 是否正在录音 */
	protected boolean isRecording = false;

	protected int endSelection = -1;

	/** 当前声音大小类型，1，2,3 */
	protected int volType = 1;

	/** 当前录音类型，语音聊天、对局中留言 */
	protected ClipEntity myClipEntity;

	/* 录制样式 */
	protected PopupWindow popRecordMic;

	protected ImageView iv_voice;

	/** 屏幕密度 */
	protected float density;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The keyboard service is fetched here, so hideSoftKeyboard must not be called before
		// onCreate.
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Density is read once and later scales the popup's 150-unit sides in showRecordMicView,
		// e.g. 150 * 2.0 gives 300 pixels.
		density = PhoneInfoUtils.getDensity(mContext);
	}

	/**
	 * 添加文字
	 * @param text
	 */
	public abstract void addEditText(String text);

	public abstract void setEndSelection(int end);

	public abstract void delEditText();

	public abstract void startPlay(String url, Handler playHandler);

	public abstract void stopPlay();

	public abstract void sendVoiceUrl(ClipEntity clipEntity);

	public abstract void startRecord();

	public abstract void stopRecord();

	/**
	 * Quit does nothing at this level.
	 */
	@Override
	protected void quit() {

	}

	/**
	 * 显示手指在语音控制按钮
	 */
	protected void showRecordMicView() {
		// The popup and its image view are built only once and then reused; later calls just reset
		// the icon and show the popup again.
		if (popRecordMic == null) {
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			View v = inflater.inflate(R.layout.jr_chat_record_mic_view, null);

			// 创建PopupWindow对象
			popRecordMic = new PopupWindow(v, (int) (150 * density), (int) (150 * density));
			popRecordMic.setBackgroundDrawable(getResources().getDrawable(R.drawable.jr_chat_black_alpha_bg));
			// Whether dismissal comes from the timeout or from elsewhere, this listener first
			// removes any pending recordTimeoutRunnable so it cannot fire later, then asks the
			// subclass to stop recording.
			popRecordMic.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					mHandler.removeCallbacks(recordTimeoutRunnable);
					stopRecord();
				}
			});
			// iv_voice is assigned only here, so amplitude messages need showRecordMicView to have
			// run first.
			iv_voice = (ImageView) v.findViewById(R.id.jr_iv_voice);
		}
		iv_voice.setImageResource(R.drawable.jr_chat_voice_scroll_1);

		// 调用showAtLocation方法显示PopupWindow窗口
		popRecordMic.showAtLocation(ll_main, Gravity.CENTER, 0, 0);
	}

	/**
	 * 录音时间获取语音显示大小的定时器
	 */
	protected Handler amplitudeHanlder = new Handler() {
		// The amplitude arrives in msg.what rather than in a payload.
		public void handleMessage(android.os.Message msg) {
			int amplitude = msg.what;

			// Integer division by 2700 buckets the amplitude into levels: 10000 gives 3 (icon 1),
			// 20000 gives 7 (icon 2), and 30000 gives 11 (icon 3).
			int vol = (int) (amplitude / 2700);
			if (vol <= 4) {
				// The image is reset only when the level changes, so repeated messages at the same
				// level leave the view untouched.
				if (volType != 1) {
					volType = 1;
					iv_voice.setImageResource(R.drawable.jr_chat_voice_scroll_1);
				}
			} else if (vol > 4 && vol <= 8) {
				if (volType != 2) {
					volType = 2;
					iv_voice.setImageResource(R.drawable.jr_chat_voice_scroll_2);
				}
			} else {
				if (volType != 3) {
					volType = 3;
					iv_voice.setImageResource(R.drawable.jr_chat_voice_scroll_3);
				}
			}
		}
	};

	/**
	 * 录音到达{RECORD_TIME_OUT}后停止录音并回调
	 */
	protected Runnable recordTimeoutRunnable = new Runnable() {

		@Override
		public void run() {
			// Stopping goes through the popup's dismiss listener, which cancels the timeout and
			// calls stopRecord.
			if (popRecordMic != null) {
				popRecordMic.dismiss();
			}
		}
	};

	/** 隐藏软键盘 */
	protected void hideSoftKeyboard(EditText editText) {
		// 隐藏软键盘
		IBinder binder = editText.getWindowToken();
		// A null window token means the view is not attached to a window, so there is no input
		// window to hide from.
		if (binder != null) {
			mInputMethodManager.hideSoftInputFromWindow(binder, 0);
		}
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * 开始播放语言动画
	 */
	public void startLeftVoiceAnimation(ChatVoiceView chatVoiceView) {
		// The view is remembered so that stopVoiceAnimation can restore its idle icon. The
		// animation object is created once and retargeted to each new view.
		this.playVoiceView = chatVoiceView;
		if (leftVoiceAnimation == null) {
			leftVoiceAnimation = new MyAnimation();
			leftVoiceAnimation.setLooping(true);
			// The left animation takes its frames from the true variant of getVoiceBitmapList, and
			// the right animation from the false variant.
			leftVoiceAnimation.setBitmapArray(ChatEmotionUtils.getVoiceBitmapList(mContext, true));
			leftVoiceAnimation.setDuration(300);
		}

		leftVoiceAnimation.setImageView(playVoiceView.getPlayAudioImageView());
		leftVoiceAnimation.start();
	}

	/**
	 * 开始播放语言动画
	 */
	public void startRightVoiceAnimation(ChatVoiceView chatVoiceView) {
		// This shares playVoiceView with the left variant, so only the most recently started view
		// gets its icon reset by stopVoiceAnimation.
		this.playVoiceView = chatVoiceView;
		if (rightVoiceAnimation == null) {
			rightVoiceAnimation = new MyAnimation();
			rightVoiceAnimation.setLooping(true);
			rightVoiceAnimation.setBitmapArray(ChatEmotionUtils.getVoiceBitmapList(mContext, false));
			rightVoiceAnimation.setDuration(300);
		}

		rightVoiceAnimation.setImageView(playVoiceView.getPlayAudioImageView());
		rightVoiceAnimation.start();
	}

	/**
	 * The flag picks which animation to stop and which idle icon, left or right, goes back on the
	 * last started view. A view started on one side but stopped with the other flag gets the other
	 * side's icon.
	 */
	public void stopVoiceAnimation(boolean isAlianLeft) {
		if (isAlianLeft) {
			if (leftVoiceAnimation != null) {
				leftVoiceAnimation.stop();
			}
			if (playVoiceView != null) {
				playVoiceView.getPlayAudioImageView().setImageResource(R.drawable.jr_chat_voice_left);
			}
		} else {
			if (rightVoiceAnimation != null) {
				rightVoiceAnimation.stop();
			}
			if (playVoiceView != null) {
				playVoiceView.getPlayAudioImageView().setImageResource(R.drawable.jr_chat_voice_right);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Playback is stopped and the clip service data cleared before super.onDestroy, while the
		// activity is still intact.
		stopPlay();
		iAudioClipService.ClearData();
		super.onDestroy();
	}

}
