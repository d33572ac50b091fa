package sdk.com.android.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.weltedor.cap.chat.bto.ChannelInfo;
import edu.weltedor.cap.chat.bto.xip.EnterChatRoomReq;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sdk.com.android.R;
import sdk.com.android.chat.activity.ChatMainActivity;
import sdk.com.android.chat.listener.JrChatEnterInfo;
import sdk.com.android.chat.listener.JrChatSDK;
import standin.ChatServer;
import standin.PlatformServer;
import standin.VoiceServer;

@RunWith(RobolectricTestRunner.class)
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
		if (controller != null && !activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		server.stop();
		voice.stop();
		delete(new File("/sdcard/.com.android.app"));
	}

	private static ChannelInfo channel(int id, int type, String name, String color) {
		ChannelInfo info = new ChannelInfo();
		info.setChannelId(id);
		info.setChannelType(type);
		info.setChannelName(name);
		info.setFontColor(color);
		return info;
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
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

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private LinearLayout tabs() {
		return activity.findViewById(R.id.jr_ll_channel_tabs);
	}

	private String text(View v) {
		return ((TextView) v).getText().toString();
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
}
