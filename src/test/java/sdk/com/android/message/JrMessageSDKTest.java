package sdk.com.android.message;

import sdk.com.android.activity.LooperWait;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import edu.weltedor.cap.message.bto.MessageNotify;
import edu.weltedor.cap.message.bto.xip.GetBuddyMsgNotifyReq;
import edu.weltedor.cap.message.bto.xip.GetBuddyMsgReq;
import edu.weltedor.cap.message.bto.xip.SendBuddyMsgReq;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import sdk.com.android.R;
import sdk.com.android.chat.util.ChatSession;
import sdk.com.android.chat.widget.ChatEmotionLayout;
import sdk.com.android.message.activity.MessageMainActivity;
import sdk.com.android.message.data.MessageDBUtils;
import sdk.com.android.message.listener.JrMessageEnterInfo;
import sdk.com.android.message.listener.JrMessageSDK;
import sdk.com.android.message.model.MsgInfo;
import sdk.com.android.message.util.MsgUtils;
import standin.MessageServer;
import standin.PlatformServer;
import standin.VoiceServer;

@RunWith(RobolectricTestRunner.class)
public class JrMessageSDKTest {
	private static final int ME = 1001;
	private static final int BUDDY = 2002;

	private final Application app = RuntimeEnvironment.getApplication();
	private final PlatformServer server = new PlatformServer();
	private final VoiceServer voice = new VoiceServer();
	/** Where the screen keeps recorded and downloaded clips. */
	private final File clips = new File("/sdcard/.com.android.app/" + app.getPackageName() + "/msg/voice/tmp");
	private final byte[] clipData = "#!AMR\n voice".getBytes(StandardCharsets.US_ASCII);
	private MessageServer messages;
	private ActivityController<MessageMainActivity> controller;

	@Before
	public void start() throws Exception {
		messages = MessageServer.register(server);
		server.start();
		voice.start();
		JrMessageSDK.getInstance().init(app);
		JrMessageSDK.getInstance().setEnterInfo(null);
	}

	@After
	public void stop() throws Exception {
		try {
			if (controller != null) {
				controller.pause().stop().destroy();
			}
		} finally {
			server.stop();
			voice.stop();
		}
		// what the screen wrote under /sdcard goes, then each folder left empty
		for (File clip : clips.listFiles() == null ? new File[0] : clips.listFiles()) {
			clip.delete();
		}
		for (File dir = clips; !dir.getPath().equals("/sdcard") && dir.delete(); dir = dir.getParentFile()) {
		}
		// the SDK's singletons outlive the test's application
		MessageDBUtils.getInstance(app).close();
		Field instance = MsgUtils.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static JrMessageEnterInfo enterInfo() {
		JrMessageEnterInfo info = new JrMessageEnterInfo();
		info.setSrcUserId(ME);
		info.setSrcNickName("我");
		info.setGameToken("token-1001");
		info.setDstUserId(BUDDY);
		info.setDstNickName("好友");
		return info;
	}

	/** Opens the buddy chat as a game does, and waits for the first poll to leave that many rows shown. */
	private MessageMainActivity open(int shown) throws InterruptedException {
		JrMessageSDK.getInstance().startMessageMainActivity(enterInfo());
		controller = Robolectric.buildActivity(MessageMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		MessageMainActivity activity = controller.get();
		LooperWait.until(() -> !server.received(GetBuddyMsgReq.class).isEmpty() && rows(activity).getCount() == shown);
		return activity;
	}

	private ListAdapter rows(MessageMainActivity activity) {
		return ((ListView) activity.findViewById(R.id.jr_lv_msg_content)).getAdapter();
	}

	private View row(MessageMainActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.jr_lv_msg_content);
		return list.getAdapter().getView(position, null, list);
	}

	private List<MsgInfo> stored() {
		return MessageDBUtils.getInstance(app).queryMessageContentList(ME, BUDDY, 1);
	}

	private void send(MessageMainActivity activity, String text) {
		((EditText) activity.findViewById(R.id.jr_et_msg_input)).setText(text);
		activity.findViewById(R.id.jr_btn_msg_send).performClick();
	}

	@Test
	public void buddyChatShowsStoredAndPolledMessagesAndSendsText() throws Exception {
		MsgInfo old = new MsgInfo();
		old.setUserId(ME);
		old.setBuddyUserId(BUDDY);
		old.setZoneId(1);
		old.setTime("2026-12-01 10:00");
		old.setText("昨天的消息");
		MessageDBUtils.getInstance(app).insertMessageContent(old);
		messages.post(BUDDY, ME, "你好", 0, 0);

		MessageMainActivity activity = open(2);
		// a reloaded own message is not shown as failed
		assertEquals(View.GONE, row(activity, 0).findViewById(R.id.jr_iv_msg_send_failed).getVisibility());
		assertEquals("你好", ((MsgInfo) rows(activity).getItem(1)).getText());
		assertEquals(2, stored().size());

		send(activity, "在吗");
		LooperWait.until(() -> rows(activity).getCount() == 3 && !((MsgInfo) rows(activity).getItem(2)).isSending());
		SendBuddyMsgReq req = server.received(SendBuddyMsgReq.class).get(0);
		assertEquals("在吗", req.getMsgContent());
		assertEquals(ME, req.getUserId());
		assertEquals(BUDDY, req.getDstUserId());
		assertEquals("token-1001", req.getToken());
		assertEquals(View.GONE, row(activity, 2).findViewById(R.id.jr_iv_msg_send_failed).getVisibility());
		assertEquals("在吗", stored().get(2).getText());
	}

	@Test
	public void emptyTextIsRefusedAndAFailedSendIsMarked() throws Exception {
		MessageMainActivity activity = open(0);
		send(activity, "");
		assertEquals(app.getString(R.string.jr_str_msg_is_null), ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(activity).getCount());

		server.handle(SendBuddyMsgReq.class, "ENCRYPT_KEY_PLACEHOLDER", req -> null);
		send(activity, "发不出去");
		LooperWait.until(() -> app.getString(R.string.jr_str_msg_send_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.jr_iv_msg_send_failed).getVisibility());
		assertEquals(View.GONE, row(activity, 0).findViewById(R.id.jr_pb_send).getVisibility());
	}

	@Test
	public void aLargeBatchIsTrimmedToTheNewest100() throws Exception {
		for (int i = 0; i < 120; i++) {
			messages.post(BUDDY, ME, "消息" + i, 0, 0);
		}
		MessageMainActivity activity = open(100);
		assertEquals("消息20", ((MsgInfo) rows(activity).getItem(0)).getText());
		assertEquals("消息119", ((MsgInfo) rows(activity).getItem(99)).getText());
		assertEquals(120, stored().size());
	}

	@Test
	public void emotionPanelAddsTheTappedEmotionToTheInput() throws Exception {
		MessageMainActivity activity = open(0);
		activity.findViewById(R.id.jr_ibtn_msg_add_emotion).performClick();
		ChatEmotionLayout page = find(activity.getWindow().getDecorView(), ChatEmotionLayout.class);
		ImageView emotion = (ImageView) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
		emotion.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		String name = ChatSession.clickedEmotion.getName();
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(name, ((EditText) activity.findViewById(R.id.jr_et_msg_input)).getText().toString());
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void notifyQueryListsTheWaitingCountPerBuddy() throws Exception {
		final List<Message> answers = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(Message.obtain(msg));
			}
		};
		// asked before any enter info is set: a failure, not a crash
		MsgUtils.getInstance(app).getBuddyMessageNotify(handler);
		LooperWait.until(() -> answers.size() == 1);
		assertEquals(2, answers.get(0).what);

		messages.post(BUDDY, ME, "一", 0, 0);
		messages.post(BUDDY, ME, "二", 0, 0);
		messages.post(3003, ME, "三", 0, 0);
		messages.post(ME, BUDDY, "不是给我的", 0, 0);
		JrMessageSDK.getInstance().setEnterInfo(enterInfo());
		MsgUtils.getInstance(app).getBuddyMessageNotify(handler);
		LooperWait.until(() -> answers.size() == 2);
		assertEquals(1, answers.get(1).what);
		ArrayList<MessageNotify> notifies = (ArrayList<MessageNotify>) answers.get(1).obj;
		assertEquals(2, notifies.size());
		assertEquals(BUDDY, notifies.get(0).getSrcUserId());
		assertEquals(2, notifies.get(0).getMsgCount());
		assertEquals(3003, notifies.get(1).getSrcUserId());
		assertEquals(1, notifies.get(1).getMsgCount());
		assertEquals(ME, server.received(GetBuddyMsgNotifyReq.class).get(0).getUserId());
	}

	@Test
	public void recordedVoiceIsUploadedToTheVoiceServerThenSent() throws Exception {
		MessageMainActivity activity = open(0);
		activity.findViewById(R.id.jr_ibtn_msg_switch).performClick();
		View record = activity.findViewById(R.id.jr_btn_msg_record);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// the host has no microphone: the test fills the clip file the recorder opened
		File clip = clips.listFiles()[0];
		Files.write(clip.toPath(), clipData);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

		LooperWait.until(() -> rows(activity).getCount() == 1 && !((MsgInfo) rows(activity).getItem(0)).isSending());
		assertArrayEquals(clipData, voice.clip(clip.getName()));
		SendBuddyMsgReq req = server.received(SendBuddyMsgReq.class).get(0);
		assertEquals(1, req.getType());
		assertEquals(VoiceServer.URL_PREFIX + clip.getName(), req.getMsgContent());
		assertEquals(1, stored().get(0).getType());
	}

	@Test
	public void voiceMessageIsDownloadedAndPlayedUntilTheScreenCloses() throws Exception {
		voice.store("buddy.amr", clipData);
		messages.post(BUDDY, ME, VoiceServer.URL_PREFIX + "buddy.amr", 1, 3000);
		final List<MediaPlayer> players = new CopyOnWriteArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		MessageMainActivity activity = open(1);
		row(activity, 0).findViewById(R.id.jr_tv_msg_list_left_content).performClick();

		LooperWait.until(() -> players.size() == 1 && players.get(0).isPlaying());
		assertArrayEquals(clipData, Files.readAllBytes(new File(clips, "buddy.amr").toPath()));
		controller.pause().stop().destroy();
		controller = null;
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void voiceClipThatCannotBeOpenedOrPlayedEndsPlaybackWithAMessage() throws Exception {
		messages.post(BUDDY, ME, VoiceServer.URL_PREFIX + "broken.amr", 1, 3000);
		messages.post(BUDDY, ME, VoiceServer.URL_PREFIX + "cut.amr", 1, 3000);
		clips.mkdirs();
		File broken = new File(clips, "broken.amr");
		Files.write(broken.toPath(), clipData);
		Files.write(new File(clips, "cut.amr").toPath(), clipData);
		ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()), new IOException("not a clip"));
		ShadowMediaPlayer.MediaInfo cut = new ShadowMediaPlayer.MediaInfo(3000, 0);
		cut.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		ShadowMediaPlayer.setMediaInfoProvider(source -> cut);
		MessageMainActivity activity = open(2);
		String failed = activity.getString(R.string.jr_str_msg_play_failed);
		row(activity, 0).findViewById(R.id.jr_tv_msg_list_left_content).performClick();
		LooperWait.until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

		ShadowToast.reset();
		row(activity, 1).findViewById(R.id.jr_tv_msg_list_left_content).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
	}
}
