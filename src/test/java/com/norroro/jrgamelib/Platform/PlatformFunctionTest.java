package com.norroro.jrgamelib.Platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.PaymentInfo;

import com.lotuseed.android.Lotuseed;
import com.norroro.plantwar.uc.MainActivity;
import com.umeng.analytics.MobclickAgent;

import edu.weltedor.cap.chat.bto.ChannelInfo;
import edu.weltedor.cap.chat.bto.xip.EnterChatRoomReq;
import edu.weltedor.cap.chat.bto.xip.QuitChatRoomReq;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import sdk.com.android.R;
import sdk.com.android.Update.UpdateTestBase;
import sdk.com.android.Update.activity.ChooseUpdateDialogActivity;
import sdk.com.android.Update.activity.UpdateCheckUpdateDialogActivity;
import sdk.com.android.Update.listener.JrUpdateSDK;
import sdk.com.android.chat.activity.ChatMainActivity;
import sdk.com.android.config.JrSDKConfig;
import standin.ChatServer;

/** The game started as its launcher, then the engine's calls into PlatformFunction and the statuses it polls. */
@RunWith(RobolectricTestRunner.class)
public class PlatformFunctionTest extends UpdateTestBase {
	private ActivityController<MainActivity> game;
	private ActivityController<ChatMainActivity> room;

	@Before
	public void startGame() {
		UCGameSDK.reset(true, false);
		game = Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** A room left open keeps its clip downloader, which would take later tests' clips off the shared queue. */
	@After
	public void closeRoom() throws Exception {
		if (room != null) {
			room.pause().stop().destroy();
			waitFor(() -> !server.received(QuitChatRoomReq.class).isEmpty());
		}
	}

	/** Runs what the UC SDK's windows posted to the main thread. */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startSetsUpTheSdksAndHoldsTheScreenOnWhileShown() {
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		assertEquals(game.get(), JrSDKConfig.getInstance().getContext());
		assertTrue(Lotuseed.getEvents().contains("create:" + MainActivity.class.getName()));
		assertTrue(MobclickAgent.getEvents().contains("resume:" + MainActivity.class.getName()));
		game.pause();
		assertFalse(lock.isHeld());
	}

	@Test
	public void infoGettersAndInstallApk() {
		assertFalse(PlatformFunction.isDevBuild());
		assertEquals(5, PlatformFunction.getPlatformType());
		assertEquals(1, PlatformFunction.getPayType());
		assertEquals(100, PlatformFunction.getMoneyType());
		assertEquals(PKG, PlatformFunction.getPackageName());
		assertEquals(1, PlatformFunction.getPackageVersionCode());
		assertEquals("1.0", PlatformFunction.getPackageVersionName());
		assertTrue(PlatformFunction.isExistSDCard());
		assertEquals(-1, PlatformFunction.getApkVersion("/sdcard/none.apk"));
		assertEquals(JrUpdateSDK.getResourcePath(), PlatformFunction.getResourcePath());

		PlatformFunction.InstallApk();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File(PlatformFunction.getResourcePath() + "plantwar.apk").getPath(), install.getData().getPath());
	}

	@Test
	public void upgradeCheckLetsTheGameGoOnOrQuit() throws Exception {
		PlatformFunction.checkPackageUpgrade();
		assertEquals(0, PlatformFunction.getPackageUpgradeStatus());
		Robolectric.buildActivity(UpdateCheckUpdateDialogActivity.class, nextStarted()).setup();
		waitFor(() -> PlatformFunction.getPackageUpgradeStatus() != 0);
		assertEquals(1, PlatformFunction.getPackageUpgradeStatus());

		// a forced update the player turns down quits the game
		serve(PKG + "_r2.apk", "APK r2");
		update.policy = 1;
		PlatformFunction.checkPackageUpgrade();
		Robolectric.buildActivity(UpdateCheckUpdateDialogActivity.class, nextStarted()).setup();
		Robolectric.buildActivity(ChooseUpdateDialogActivity.class, nextStarted()).setup().get()
				.findViewById(R.id.jr_btn_right).performClick();
		assertEquals(2, PlatformFunction.getPackageUpgradeStatus());
	}

	@Test
	public void resourcesAreCopiedThenChecked() throws Exception {
		assertTrue(PlatformFunction.getIfNeedCopyRes());
		PlatformFunction.copyResource();
		waitFor(() -> PlatformFunction.getResStatus() != 0);
		assertEquals(1, PlatformFunction.getResStatus());
		assertEquals(100f, PlatformFunction.getResCopyPercent(), 0f);
		assertFalse(PlatformFunction.getIfNeedCopyRes());

		new File(resPath(), "level/level1.txt").delete();
		PlatformFunction.checkResource();
		waitFor(() -> PlatformFunction.getResStatus() == 1);
		assertTrue(new File(resPath(), "level/level1.txt").exists());
	}

	@Test
	public void loginGivesTheUcSessionAsToken() throws Exception {
		PlatformFunction.openLogin();
		assertEquals(0, PlatformFunction.getLoginResult());
		idle();
		assertEquals(1, PlatformFunction.getLoginResult());
		assertEquals("0", PlatformFunction.getUserId());
		assertNotNull(UCGameSDK.defaultSDK().getSid());
		assertEquals(UCGameSDK.defaultSDK().getSid(), PlatformFunction.getUserToken());

		PlatformFunction.openAccountManager();
		PlatformFunction.openLogout();
		idle();
		assertEquals(2, PlatformFunction.getLoginResult());
	}

	@Test
	public void loginWindowClosedIsCancel() throws Exception {
		UCGameSDK.reset(false, false);
		PlatformFunction.openLogin();
		idle();
		assertEquals(2, PlatformFunction.getLoginResult());
	}

	@Test
	public void rechargeClosedUnpaidIsCancel() throws Exception {
		PlatformFunction.openLogin();
		idle();
		PlatformFunction.openRecharge("1576", "topup-7", "player-9", 6f, "");
		assertEquals(0, PlatformFunction.getRechargeStatus());
		idle();
		assertEquals(2, PlatformFunction.getRechargeStatus());
		PaymentInfo pay = UCGameSDK.defaultSDK().getPayments().get(0);
		assertEquals("topup-7", pay.getCustomInfo());
		assertEquals("player-9", pay.getRoleId());
		assertEquals(6f, pay.getAmount(), 0f);
		assertTrue(MobclickAgent.getEvents().contains("RechargeMoney"));
	}

	@Test
	public void rechargeCarriesTheCustomJsonParameters() throws Exception {
		UCGameSDK.reset(true, true);
		PlatformFunction.openLogin();
		idle();
		final RechargeParm[] sent = new RechargeParm[1];
		final Handler handler = PlatformFunction.m_jniHandler;
		PlatformFunction.m_jniHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent[0] = (RechargeParm) msg.obj;
				handler.handleMessage(msg);
			}
		};
		PlatformFunction.openRecharge("1576", "topup-8", "player-9", 30f, "{\"product_name\":\"钻石\",\"sign\":\"abc\"}");
		idle();
		assertEquals("钻石", sent[0].customParms.get("product_name"));
		assertEquals("abc", sent[0].customParms.get("sign"));
		assertEquals(1, PlatformFunction.getRechargeStatus());

		PlatformFunction.openRecharge("1576", "topup-9", "player-9", 30f, "not json");
		idle();
		assertEquals(null, sent[0].customParms);
		assertEquals("topup-9", UCGameSDK.defaultSDK().getPayments().get(1).getCustomInfo());
	}

	@Test
	public void chatRoomOpensWithTheEnterInfo() throws Exception {
		ChannelInfo world = new ChannelInfo();
		world.setChannelId(1);
		ChatServer.register(server, 3, new ArrayList<ChannelInfo>(Arrays.asList(world)), new ArrayList<String>());
		server.startTcp(60225);
		PlatformFunction.openChatRoom(42, "app-token", 3, "sig", "{\"nickName\":\"豌豆\",\"userId\":42}",
				"release.chat-server.example", 60225);
		Intent chat = nextStarted();
		assertEquals(ChatMainActivity.class.getName(), chat.getComponent().getClassName());
		room = Robolectric.buildActivity(ChatMainActivity.class, chat).setup();
		waitFor(() -> !server.received(EnterChatRoomReq.class).isEmpty());
		EnterChatRoomReq enter = server.received(EnterChatRoomReq.class).get(0);
		assertTrue(enter.getPlayerInfoStr().contains("豌豆"));
		assertEquals("app-token", enter.getAppToken());
		assertEquals("sig", enter.getSignature());
		assertEquals(3, enter.getChannelGroupId());
	}
}
