package com.norroro.plantwar.uc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.uc.gamesdk.UCGameSDK;

import com.norroro.jrgamelib.Platform.PlatformFunction;

import edu.weltedor.cap.chat.bto.ChannelInfo;
import edu.weltedor.cap.chat.bto.xip.EnterChatRoomReq;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdk.com.android.Update.UpdateTestBase;
import standin.ChatServer;

/**
 * The program's start (README): MainActivity launched in Robolectric with the stand-in servers running, then the
 * engine's part: PlatformFunction's static methods in the game's order, printing what the status getters return.
 * Run with: mvn -B test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart extends UpdateTestBase {

	@Test
	public void start() throws Exception {
		UCGameSDK.reset(true, false); // the UC player signs in, and closes the pay window unpaid
		ChannelInfo world = new ChannelInfo();
		world.setChannelId(1);
		world.setChannelName("世界");
		ChatServer.register(server, 3, new ArrayList<>(Arrays.asList(world)), new ArrayList<>(Arrays.asList("欢迎")));
		server.startTcp(60225);
		Robolectric.buildActivity(MainActivity.class).setup();
		print("platform " + PlatformFunction.getPlatformType() + ", pay type " + PlatformFunction.getPayType()
				+ ", money type " + PlatformFunction.getMoneyType() + ", " + PlatformFunction.getPackageName() + " "
				+ PlatformFunction.getPackageVersionName() + " (" + PlatformFunction.getPackageVersionCode() + ")");

		PlatformFunction.checkPackageUpgrade();
		Robolectric.buildActivity(sdk.com.android.Update.activity.UpdateCheckUpdateDialogActivity.class, nextStarted())
				.setup();
		waitFor(() -> PlatformFunction.getPackageUpgradeStatus() != 0);
		print("upgrade status " + PlatformFunction.getPackageUpgradeStatus());

		if (PlatformFunction.getIfNeedCopyRes()) {
			PlatformFunction.copyResource();
			waitFor(() -> PlatformFunction.getResStatus() != 0);
		}
		print("resource status " + PlatformFunction.getResStatus() + ", copied " + PlatformFunction.getResCopyPercent()
				+ "% to " + PlatformFunction.getResourcePath());

		PlatformFunction.openLogin();
		waitFor(() -> PlatformFunction.getLoginResult() != 0);
		print("login status " + PlatformFunction.getLoginResult() + ", user " + PlatformFunction.getUserId()
				+ ", token " + PlatformFunction.getUserToken());

		PlatformFunction.openChatRoom(1001, PlatformFunction.getUserToken(), 3, "sig",
				"{\"nickName\":\"豌豆射手\",\"userId\":1001}", "release.chat-server.example", 60225);
		Intent chat = nextStarted();
		Robolectric.buildActivity(sdk.com.android.chat.activity.ChatMainActivity.class, chat).setup();
		waitFor(() -> !server.received(EnterChatRoomReq.class).isEmpty());
		print("chat room " + chat.getComponent().getShortClassName() + " entered, group "
				+ server.received(EnterChatRoomReq.class).get(0).getChannelGroupId());

		PlatformFunction.openRecharge("1576", "topup-1", "1001", 6f, "{\"product_name\":\"钻石\"}");
		waitFor(() -> PlatformFunction.getRechargeStatus() != 0);
		print("recharge status " + PlatformFunction.getRechargeStatus());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void print(String line) {
		System.out.println("[game] " + line);
	}
}
