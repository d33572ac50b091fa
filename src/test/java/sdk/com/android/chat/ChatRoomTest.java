package sdk.com.android.chat;

import sdk.com.android.activity.TestFiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import edu.weltedor.cap.chat.bto.ChannelInfo;
import edu.weltedor.cap.chat.bto.ChatMsg;
import edu.weltedor.cap.chat.bto.xip.ChatReq;
import edu.weltedor.cap.chat.bto.xip.EnterChatRoomReq;
import edu.weltedor.cap.chat.bto.xip.QuitChatRoomReq;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import sdk.com.android.R;
import sdk.com.android.activity.ManagedDialogShadow;
import sdk.com.android.chat.activity.ChatMainActivity;
import sdk.com.android.chat.listener.JrChatEnterInfo;
import sdk.com.android.chat.data.ChatDBUtils;
import sdk.com.android.chat.listener.JrChatSDK;
import sdk.com.android.chat.model.ChatAccount;
import sdk.com.android.chat.model.ChatMagicEmotion;
import sdk.com.android.chat.util.ChatSession;
import sdk.com.android.chat.util.ChatUtils;
import sdk.com.android.chat.widget.ChatAddFriendDialog;
import sdk.com.android.chat.widget.ChatCommonDialog;
import sdk.com.android.chat.widget.ChatEmotionView;
import sdk.com.android.chat.widget.ChatVoiceView;
import sdk.com.android.widget.HorizontalFlingGallery;
import standin.ChatServer;
import standin.PlatformServer;
import standin.VoiceServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogShadow.class)
public class ChatRoomTest {
	/** Fixed: ChatUtils keeps the first chat address for the whole process. */
	private static final int PORT = 60225;
	private static final int GROUP = 7;

	private final PlatformServer server = new PlatformServer();
	private final VoiceServer voice = new VoiceServer();
	private ChatServer chat;
	private ActivityController<ChatMainActivity> controller;
	private ChatMainActivity activity;

	@Before
	public void start() throws Exception {
		chat = ChatServer.register(server, GROUP,
				new ArrayList<>(Arrays.asList(channel(1, 1, "世界", "FFFF00"), channel(2, 2, "私聊", "#00FF00"),
						channel(3, 3, "公会", "00FFFF"))),
				new ArrayList<>(Arrays.asList("欢迎来到聊天室", "文明聊天")));
		chat.join(2002, "李四", "0");
		chat.join(3003, "王五", "1");
		server.startTcp(PORT);
		voice.start();
	}

	@After
	public void stop() throws Exception {
		try {
			if (controller != null && !activity.isDestroyed()) {
				controller.pause().stop().destroy();
			}
			// the room's connection closes once its quit is answered; let that happen before the server goes
			waitFor(() -> server.received(QuitChatRoomReq.class).size() == server.received(EnterChatRoomReq.class).size());
			Thread.sleep(100);
		} finally {
			server.stop();
			voice.stop();
			ChatDBUtils.getInstance(RuntimeEnvironment.getApplication()).deleteShieldAcctByName("李四");
			TestFiles.delete(new File("/sdcard/.com.android.app"));
		}
	}

	private static ChannelInfo channel(int id, int type, String name, String color) {
		ChannelInfo info = new ChannelInfo();
		info.setChannelId(id);
		info.setChannelType(type);
		info.setChannelName(name);
		info.setFontColor(color);
		return info;
	}

	/** Opens the room the way PlatformFunction.openChatRoom does. */
	private void enter(int group) throws Exception {
		JrChatEnterInfo info = new JrChatEnterInfo();
		info.setUserId(1001);
		info.setAppToken("token-1001");
		info.setChannelGroupId(group);
		info.setSignature("sig");
		info.setPlayInfoStr("{\"nickName\":\"张三\",\"userId\":1001,\"vip\":2,\"speechSwitch\":1,\"level\":5}");
		info.setChatHost("release.chat-server.example");
		info.setChatPort(PORT);
		Application app = RuntimeEnvironment.getApplication();
		JrChatSDK.getInstance().init(app);
		JrChatSDK.getInstance().launchChat(info);
		Intent intent = shadowOf(app).getNextStartedActivity();
		controller = Robolectric.buildActivity(ChatMainActivity.class, intent).setup();
		activity = controller.get();
		if (group == GROUP) {
			waitFor(() -> tabs().getChildCount() > 0);
		}
	}

	/** Runs the main looper while servers answer; each round also moves the clock 10 ms (playback, animation). */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(done.getAsBoolean());
	}

	private LinearLayout tabs() {
		return activity.findViewById(R.id.jr_ll_channel_tabs);
	}

	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private void send(String line) {
		this.<EditText>view(R.id.jr_et_input).setText(line);
		view(R.id.jr_btn_send).performClick();
	}

	/** Binds row i of the chat list the way the list does. */
	private View row(int i) {
		ListView list = view(R.id.jr_lv_chat_content);
		return list.getAdapter().getView(i, null, list);
	}

	private int rows() {
		ListView list = view(R.id.jr_lv_chat_content);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void touch(View v, int action, float x) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
	}

	private static int resId(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static File tmp() {
		return new File(ChatUtils.getInstance(RuntimeEnvironment.getApplication()).getTempRecorderPath());
	}

	@Test
	public void enterShowsTheRoomsChannelsAndNotices() throws Exception {
		enter(GROUP);
		EnterChatRoomReq req = server.received(EnterChatRoomReq.class).get(0);
		assertEquals("token-1001", req.getAppToken());
		assertEquals(GROUP, req.getChannelGroupId());
		assertEquals("10001", req.getAppId());
		assertEquals(3, tabs().getChildCount());
		assertEquals("公会", text(tabs().getChildAt(2)));
		ViewGroup flipper = activity.findViewById(R.id.jr_vf_common);
		assertEquals(2, flipper.getChildCount());
		assertEquals("文明聊天", text(((ViewGroup) flipper.getChildAt(1)).getChildAt(1)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.jr_ll_notice).getVisibility());
		assertTrue(chat.isMember("张三"));
	}

	@Test
	public void refusedEnterShowsTheErrorDialogWhoseButtonCloses() throws Exception {
		enter(GROUP + 1);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChatCommonDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("聊天室不存在", text(dialog.findViewById(R.id.jr_tv_msg)));
		dialog.findViewById(R.id.jr_btn_left).performClick();
		assertTrue(activity.isFinishing());
		// shown directly, not through the screen, its first show binds the same views
		ChatCommonDialog direct = new ChatCommonDialog(activity);
		direct.setMsg("聊天室不存在");
		direct.show();
		assertEquals("聊天室不存在", text(direct.findViewById(R.id.jr_tv_msg)));
	}

	@Test
	public void channelAndPrivateTabsSwitchAndASenderOpensAPrivateChat() throws Exception {
		enter(GROUP);
		tabs().getChildAt(1).performClick();
		assertEquals(View.VISIBLE, view(R.id.jr_ll_tip).getVisibility());
		assertEquals(activity.getString(R.string.jr_tip_rule_personal_chat), text(view(R.id.jr_tv_tip)));
		tabs().getChildAt(0).performClick();
		chat.say("李四", 3, 1, "大家好", 0);
		waitFor(() -> rows() == 1);
		assertEquals("【公】", text(row(0).findViewById(R.id.jr_tv_channel)));
		tabs().getChildAt(2).performClick();
		assertEquals(View.GONE, row(0).findViewById(R.id.jr_tv_channel).getVisibility());
		row(0).findViewById(R.id.jr_tv_name).performClick();
		LinearLayout detail = view(R.id.jr_ll_acct_detail);
		LinearLayout accts = view(R.id.jr_ll_acct_tabs);
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals("李四", text(detail.findViewById(R.id.jr_tv_name)));
		chat.say("王五", 2, 1, "在吗", 0);
		waitFor(() -> accts.getChildCount() == 2);
		accts.getChildAt(0).findViewById(R.id.jr_tv_name).performClick();
		chat.say("王五", 2, 1, "人呢", 0);
		View wang = accts.getChildAt(1);
		waitFor(() -> wang.findViewById(R.id.jr_iv_new_msg).getVisibility() == View.VISIBLE);
		wang.findViewById(R.id.jr_tv_name).performClick();
		assertEquals(View.GONE, wang.findViewById(R.id.jr_iv_new_msg).getVisibility());
		assertEquals(2, rows());
		assertEquals("人呢", text(row(1).findViewById(R.id.jr_tv_left_content)));
		view(R.id.jr_iv_close_friend).performClick();
		assertEquals(1, accts.getChildCount());
		assertEquals("李四", text(detail.findViewById(R.id.jr_tv_name)));
	}

	@Test
	public void sentLinesAreAnsweredAndReachTheirMembers() throws Exception {
		enter(GROUP);
		send("你好[冷汗]");
		assertEquals("", text(view(R.id.jr_et_input)));
		waitFor(() -> chat.inbox("李四").size() == 1);
		ChatReq req = server.received(ChatReq.class).get(0);
		assertEquals(1001, req.getSrcUserId());
		assertEquals(1, req.getChannelId());
		assertEquals("你好[冷汗]", req.getChatMsg());
		assertEquals("【您说】{VIP}：", text(row(0).findViewById(R.id.jr_tv_name)));
		send("/王五/私聊消息");
		waitFor(() -> chat.inbox("王五").size() == 2);
		assertEquals("私聊消息", chat.inbox("王五").get(1).getChatMsg());
		assertEquals(1, chat.inbox("李四").size());
		assertEquals("王五", text(this.<View>view(R.id.jr_ll_acct_detail).findViewById(R.id.jr_tv_name)));
		send("/赵六六/在吗");
		waitForToast("对方不在线");
	}

	@Test
	public void gmNoticesToastMuteUnmuteAndKickOut() throws Exception {
		enter(GROUP);
		chat.gm(1, "服务器即将维护");
		waitForToast("服务器即将维护");
		chat.gm(2, "您被禁言10分钟");
		waitForToast("您被禁言10分钟");
		send("还能说话吗");
		assertEquals(activity.getString(R.string.jr_tip_mute), ShadowToast.getTextOfLatestToast());
		chat.gm(4, "禁言已解除");
		waitForToast("禁言已解除");
		send("又能说话了");
		waitFor(() -> chat.inbox("李四").size() == 1);
		chat.gm(3, "您已被踢出聊天室");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChatCommonDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您已被踢出聊天室", text(dialog.findViewById(R.id.jr_tv_msg)));
		dialog.findViewById(R.id.jr_btn_left).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void addFriendDialogOpensWithItsViews() throws Exception {
		enter(GROUP);
		view(R.id.jr_iv_add_friend).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("添加好友", text(dialog.findViewById(R.id.jr_tv_title)));
		assertTrue(dialog.findViewById(R.id.jr_et_input) instanceof EditText);
		dialog.findViewById(R.id.jr_btn_add_friend).performClick();
		assertFalse(dialog.isShowing());
		ChatAddFriendDialog direct = new ChatAddFriendDialog(activity, new ChatAccount());
		direct.show();
		assertEquals("添加好友", text(direct.findViewById(R.id.jr_tv_title)));
	}

	@Test
	public void shieldAUserThenUnshieldFromTheList() throws Exception {
		enter(GROUP);
		ChatDBUtils db = ChatDBUtils.getInstance(activity);
		chat.say("李四", 2, 1, "你好", 0);
		LinearLayout accts = view(R.id.jr_ll_acct_tabs);
		waitFor(() -> accts.getChildCount() == 1);
		tabs().getChildAt(1).performClick();
		view(R.id.jr_iv_shield).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("确定屏蔽用户【李四】的聊天消息？", text(tip.findViewById(R.id.jr_tv_msg)));
		tip.findViewById(R.id.jr_btn_left).performClick();
		assertNotNull(db.queryShieldAcctByName("李四"));
		assertEquals(0, accts.getChildCount());
		chat.say("李四", 1, 1, "屏蔽了吗", 0);
		chat.say("王五", 1, 1, "我在", 0);
		tabs().getChildAt(0).performClick();
		waitFor(() -> rows() == 1);
		view(R.id.jr_iv_shield_list).performClick();
		ListView shielded = ShadowDialog.getLatestDialog().findViewById(R.id.jr_lv_shield_list);
		View item = shielded.getAdapter().getView(0, null, shielded);
		assertEquals("李四", text(item.findViewById(R.id.jr_tv_text)));
		item.findViewById(R.id.jr_iv_del).performClick();
		assertNull(db.queryShieldAcctByName("李四"));
		assertEquals(0, shielded.getAdapter().getCount());
	}

	@Test
	public void recordedClipIsUploadedAndSentToThePrivateTarget() throws Exception {
		enter(GROUP);
		chat.say("李四", 2, 1, "发语音吧", 0);
		waitFor(() -> this.<ViewGroup>view(R.id.jr_ll_acct_tabs).getChildCount() == 1);
		tabs().getChildAt(1).performClick();
		View speak = view(R.id.jr_btn_long_click_speak);
		assertEquals(View.VISIBLE, speak.getVisibility());
		touch(speak, MotionEvent.ACTION_DOWN, 0);
		// the microphone's recording, where the recorder writes it
		File[] clips = tmp().listFiles();
		assertEquals(1, clips.length);
		byte[] amr = new byte[7000];
		Arrays.fill(amr, (byte) 7);
		Files.write(clips[0].toPath(), amr);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		touch(speak, MotionEvent.ACTION_UP, 0);
		waitFor(() -> voice.clip(clips[0].getName()) != null);
		assertArrayEquals(amr, voice.clip(clips[0].getName()));
		waitFor(() -> chat.inbox("李四").size() == 1);
		ChatMsg line = chat.inbox("李四").get(0);
		assertEquals(2, line.getChatType());
		assertEquals(3, line.getSpeechTime());
		assertTrue(line.getChatMsg().endsWith("/" + clips[0].getName()));
		assertEquals(2, rows());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.rightvoiceview).getVisibility());
	}

	@Test
	public void tooShortRecordingIsRefused() throws Exception {
		enter(GROUP);
		chat.say("李四", 2, 1, "发语音吧", 0);
		waitFor(() -> this.<ViewGroup>view(R.id.jr_ll_acct_tabs).getChildCount() == 1);
		tabs().getChildAt(1).performClick();
		View speak = view(R.id.jr_btn_long_click_speak);
		touch(speak, MotionEvent.ACTION_DOWN, 0);
		touch(speak, MotionEvent.ACTION_UP, 0);
		waitForToast(activity.getString(R.string.jr_str_audio_too_short));
		assertEquals(1, rows());
		// the next recording is not cut off by the first one's 30 s timeout
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		touch(speak, MotionEvent.ACTION_DOWN, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertTrue(activity.isRecording());
	}

	@Test
	public void receivedClipIsDownloadedPlayedAndAnimated() throws Exception {
		byte[] amr = new byte[4500];
		Arrays.fill(amr, (byte) 3);
		voice.store("2002-1.amr", amr);
		File local = new File(tmp(), "2002-1.amr");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		enter(GROUP);
		chat.say("李四", 2, 2, VoiceServer.URL_PREFIX + "2002-1.amr", 2);
		waitFor(() -> this.<ViewGroup>view(R.id.jr_ll_acct_tabs).getChildCount() == 1);
		tabs().getChildAt(1).performClick();
		ChatVoiceView left = row(0).findViewById(R.id.leftvoiceview);
		ImageView leftIcon = left.getPlayAudioImageView();
		left.getChildAt(0).performClick();
		assertTrue(activity.isPlaying());
		waitFor(() -> local.length() == amr.length);
		assertArrayEquals(amr, Files.readAllBytes(local.toPath()));
		assertEquals(-1, resId(leftIcon));
		waitFor(() -> !activity.isPlaying());
		assertEquals(R.drawable.jr_chat_voice_left, resId(leftIcon));
		// while the left clip plays again, a right bubble takes over and the left one stops
		left.getChildAt(0).performClick();
		waitFor(() -> resId(leftIcon) == -1);
		ChatMsg mine = new ChatMsg();
		mine.setChatMsg(local.getPath());
		ChatVoiceView right = new ChatVoiceView(activity, mine, false);
		right.getChildAt(1).performClick();
		assertEquals(R.drawable.jr_chat_voice_left, resId(leftIcon));
		waitFor(() -> !activity.isPlaying());
		assertEquals(R.drawable.jr_chat_voice_left, resId(leftIcon));
		assertEquals(R.drawable.jr_chat_voice_right, resId(right.getPlayAudioImageView()));
	}

	@Test
	public void emotionPanelPagesInsertsDeletesAndSendsPhrases() throws Exception {
		enter(GROUP);
		view(R.id.jr_ibtn_add_emotion).performClick();
		ViewGroup main = view(R.id.jr_ll_main);
		ChatEmotionView panel = (ChatEmotionView) main.getChildAt(main.getChildCount() - 1);
		ViewGroup area = (ViewGroup) panel.getChildAt(0);
		ViewGroup dots = (ViewGroup) panel.getChildAt(1);
		HorizontalFlingGallery pager = (HorizontalFlingGallery) area.getChildAt(0);
		assertEquals(5, dots.getChildCount());
		touch(area, MotionEvent.ACTION_DOWN, 300);
		touch(area, MotionEvent.ACTION_UP, 100);
		assertEquals(1, pager.getmCurrentPosition());
		assertEquals(R.drawable.jr_chat_page_select, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		View emotion = ((ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getChildAt(0);
		touch(emotion, MotionEvent.ACTION_DOWN, 0);
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 10, 0));
		EditText input = view(R.id.jr_et_input);
		assertEquals("[花痴]", text(input));
		assertEquals(1, input.getText().getSpans(0, 4, ImageSpan.class).length);
		panel.findViewById(R.id.jr_btn_del).performClick();
		assertEquals("", text(input));
		panel.findViewById(R.id.jr_btn_magic_emotion).performClick();
		assertEquals(0, dots.getChildCount());
		touch(area, MotionEvent.ACTION_DOWN, 0);
		panel.findViewById(R.id.jr_btn_normal_phrase).performClick();
		ListView phrases = (ListView) area.getChildAt(0);
		phrases.getAdapter().getView(0, null, phrases).performClick();
		assertEquals("Come baby", text(input));
		view(R.id.jr_btn_send).performClick();
		waitFor(() -> chat.inbox("李四").size() == 1);
		assertEquals("Come baby", chat.inbox("李四").get(0).getChatMsg());
	}

	@Test
	public void leavingQuitsTheRoomAndClearsTheClips() throws Exception {
		enter(GROUP);
		File clip = new File(tmp(), "old.amr");
		tmp().mkdirs();
		Files.write(clip.toPath(), new byte[] { 1 });
		view(R.id.jr_iv_close).performClick();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		waitFor(() -> !chat.isMember("张三"));
		waitFor(() -> !clip.exists());
	}

	@Test
	public void sendChecksRefuseBadLines() throws Exception {
		enter(GROUP);
		tabs().getChildAt(1).performClick();
		view(R.id.jr_ibtn_switch).performClick();
		send("悄悄话");
		assertEquals(activity.getString(R.string.jr_tip_rule_personal_chat), ShadowToast.getTextOfLatestToast());
		// a magic emotion tapped there is refused the same way
		ChatSession.clickedEmotion = new ChatMagicEmotion();
		ChatSession.clickedEmotion.setName("[魔法]");
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 10, 0));
		assertEquals(2, ShadowToast.shownToastCount());
		tabs().getChildAt(0).performClick();
		send("   ");
		assertEquals(activity.getString(R.string.jr_tip_send_msg_null), ShadowToast.getTextOfLatestToast());
		char[] longLine = new char[141];
		Arrays.fill(longLine, '长');
		send(new String(longLine));
		assertEquals("发送信息不得大于140字符", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 5; i++) {
			send("刷屏");
		}
		assertEquals(activity.getString(R.string.jr_tip_resend_same_msg), ShadowToast.getTextOfLatestToast());
		ChatAccount wang = new ChatAccount(3003, "王五");
		ChatDBUtils.getInstance(activity).addShieldAcct(wang);
		send("/王五/你好");
		assertEquals(activity.getString(R.string.jr_tip_shield_acct), ShadowToast.getTextOfLatestToast());
		ChatDBUtils.getInstance(activity).deleteShieldAcctByName("王五");
		waitFor(() -> chat.inbox("李四").size() == 4);
		assertEquals(4, server.received(ChatReq.class).size());
	}

	@Test
	public void roomOpenedWithoutEnterInfoClosesCleanly() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JrChatSDK.getInstance().init(app);
		JrChatSDK.getInstance().launchChat(null);
		controller = Robolectric.buildActivity(ChatMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		activity = controller.get();
		assertEquals("初始化玩家信息失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		assertTrue(server.received(EnterChatRoomReq.class).isEmpty());
	}
}
