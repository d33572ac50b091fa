package sdk.com.android.share;

import sdk.com.android.activity.DeviceStore;
import sdk.com.android.activity.LooperWait;

import sdk.com.android.activity.ManagedDialogShadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import edu.weltedor.cap.share.bto.ShareInfo;
import edu.weltedor.cap.share.bto.xip.GetBindShareReq;
import edu.weltedor.cap.statistics.share.bto.ShareStatistics;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdk.com.android.R;
import sdk.com.android.share.activity.ShareFriendsActivity;
import sdk.com.android.share.activity.ShareMainActivity;
import sdk.com.android.share.activity.ShareManagerActivity;
import sdk.com.android.share.listener.JrShareEnterInfo;
import sdk.com.android.share.listener.JrShareSDK;
import sdk.com.android.share.model.ShareAcctInfo;
import sdk.com.android.share.util.ShareSession;
import sdk.com.android.share.util.ShareUtils;
import sdk.com.android.statistics.share.data.ShareStatsDBUtils;
import sdk.com.android.thirdSdk.QQConnectSdk;
import sdk.com.android.thirdSdk.QQWeiboAuthActivity;
import sdk.com.android.thirdSdk.QQWeiboSdk;
import sdk.com.android.thirdSdk.SinaWeiboSdk;
import standin.PlatformServer;
import standin.ShareServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogShadow.class)
public class JrShareSDKTest {

	private Application app;
	private PlatformServer server;
	private Map<Long, Map<Integer, ShareInfo>> binds;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new PlatformServer();
		binds = ShareServer.register(server);
		server.start();
		// each test is a new start of the game
		ShareSession.isFirstStart = true;
		ShareUtils.getInstance(app).setShareAcctInfo(new ShareAcctInfo());
		JrShareSDK.getInstance().init(app);
	}

	@After
	public void tearDown() {
		server.stop();
		ShareStatsDBUtils.getInstance(app).close();
	}

	@Test
	public void shareToTickedPlatformsAuthorisesUnboundOnesAndCountsResults() throws Exception {
		ShareMainActivity act = startMain("一起来种植物", png(app.getCacheDir(), 0), 7);
		CheckBox sina = act.findViewById(R.id.jr_cb_share_sina_weibo);
		CheckBox qqWeibo = act.findViewById(R.id.jr_cb_share_qq_weibo);
		tap(sina);
		LooperWait.until(sina::isChecked);
		tap(qqWeibo);
		Intent auth = shadowOf(act).getNextStartedActivityForResult().intent;
		Activity authAct = Robolectric.buildActivity(QQWeiboAuthActivity.class, auth).create().get();
		shadowOf(act).receiveResult(auth, shadowOf(authAct).getResultCode(), shadowOf(authAct).getResultIntent());
		LooperWait.until(() -> qqWeibo.isChecked() && binds.get(7L).size() == 2);
		assertEquals(SinaWeiboSdk.getInstance().getToken(), binds.get(7L).get(0).getShareToken());
		assertEquals(QQWeiboSdk.getInstance().getOpenKey(), binds.get(7L).get(1).getShareOpenKey());

		tap(act.findViewById(R.id.jr_btn_share_friends_confirm));
		LooperWait.until(() -> "新浪微博分享成功;腾讯微博分享成功;".equals(ShadowToast.getTextOfLatestToast()));
		String[] sinaShare = last(SinaWeiboSdk.getInstance().shares);
		assertEquals("一起来种植物", sinaShare[0]);
		assertTrue(new File(sinaShare[1]).delete());
		assertEquals(sinaShare[1], last(QQWeiboSdk.getInstance().shares)[1]);
		assertEquals("[7/1/1/0, 7/3/1/0]", rows());
	}

	@Test
	public void managerBindsAndUnbindsOnlyAfterConfirmation() throws Exception {
		JrShareSDK.getInstance().startShareManagerActivity(8);
		ShareManagerActivity act = started(ShareManagerActivity.class);
		CheckBox qqZone = act.findViewById(R.id.jr_cb_share_qq_zone);
		TextView label = act.findViewById(R.id.jr_tv_share_qq_zone);
		tap(qqZone);
		LooperWait.until(qqZone::isChecked);
		LooperWait.until(() -> binds.get(8L).containsKey(2));
		assertEquals(QQConnectSdk.getInstance().getmOpenId(), binds.get(8L).get(2).getShareOpenId());
		assertEquals("QQ空间      " + QQConnectSdk.getInstance().getNickName().substring(0, 6) + "..",
				label.getText().toString());

		tap(qqZone);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(qqZone.isChecked());
		tap(qqZone);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LooperWait.until(() -> binds.get(8L).isEmpty());
		assertFalse(qqZone.isChecked());
		assertEquals("分享到QQ空间", label.getText().toString());
	}

	@Test
	public void smsGoesToTickedContactsWithTheShareText() throws Exception {
		DeviceStore.install(ContactsContract.AUTHORITY);
		String[][] people = { { "张三", "13800000001" }, { "李四", null }, { "王五", "13800000003" } };
		for (String[] p : people) {
			DeviceStore.put(Phone.CONTENT_URI.toString(), Phone.DISPLAY_NAME, p[0], Phone.NUMBER, p[1]);
		}
		ShareMainActivity main = startMain("来种植物吧", null, 11);
		tap(main.findViewById(R.id.jr_tv_share_sms));
		Intent toFriends = shadowOf(main).getNextStartedActivity();
		ShareFriendsActivity act = Robolectric.buildActivity(ShareFriendsActivity.class, toFriends).setup().visible().get();
		ListView list = act.findViewById(R.id.jr_lv_share_friends);
		idle();
		assertEquals(2, list.getChildCount());
		for (int i = 0; i < 2; i++) {
			((CheckBox) list.getChildAt(i).findViewById(R.id.jr_cb_share_friends_list)).performClick();
		}
		act.findViewById(R.id.jr_btn_share_friends_confirm).performClick();
		Intent sms = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000001;13800000003;", sms.getDataString());
		assertEquals("来种植物吧", sms.getStringExtra("sms_body"));
		assertEquals("[11/0/1/0]", rows());
	}

	@Test
	public void firstStartLoadsBindingsFromServerOnce() throws Exception {
		bind(9, 0, "sina-token", "新浪小明");
		bind(9, 1, "qq-weibo-token", "腾讯小红");
		JrShareSDK.getInstance().startShareManagerActivity(9);
		ShareManagerActivity act = started(ShareManagerActivity.class);
		assertFalse(ShareSession.isFirstStart);
		assertEquals("sina-token", SinaWeiboSdk.getInstance().getToken());
		assertEquals("qq-weibo-token", QQWeiboSdk.getInstance().getToken());
		assertTrue(((CheckBox) act.findViewById(R.id.jr_cb_share_qq_weibo)).isChecked());
		assertFalse(((CheckBox) act.findViewById(R.id.jr_cb_share_qq_zone)).isChecked());
		assertEquals("新浪微博    新浪小明", ((TextView) act.findViewById(R.id.jr_tv_share_sina_weibo)).getText().toString());

		JrShareSDK.getInstance().startShareManagerActivity(9);
		assertTrue(shadowOf(app).getNextStartedActivity() != null);
		assertEquals(1, server.received(GetBindShareReq.class).size());
	}

	@Test
	public void shareChecksContentPictureSizeAndPlatform() throws Exception {
		ShareMainActivity act = startMain(null, png(app.getCacheDir(), 2000000), 12);
		View share = act.findViewById(R.id.jr_btn_share_friends_confirm);
		tap(share);
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) act.findViewById(R.id.jr_et_share_content)).setText("种植物");
		tap(share);
		assertEquals("图片不能超过2MB！", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.jr_btn_share_pic_close).performClick();
		tap(share);
		assertEquals("请选择要分享的平台", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void expiredTokenUnbindsThePlatform() throws Exception {
		bind(10, 0, "token-the-platform-no-longer-holds", "新浪小明");
		ShareMainActivity act = startMain("种植物", null, 10);
		CheckBox sina = act.findViewById(R.id.jr_cb_share_sina_weibo);
		tap(sina);
		assertTrue(sina.isChecked());
		tap(act.findViewById(R.id.jr_btn_share_friends_confirm));
		LooperWait.until(() -> "新浪微博授权过期，请重新绑定;".equals(ShadowToast.getTextOfLatestToast()));
		LooperWait.until(() -> binds.get(10L).isEmpty());
		assertFalse(sina.isChecked());
		assertEquals("[10/1/1/1]", rows());
	}

	@Test
	public void pictureThatCannotBeSavedEndsTheShareWithAMessage() throws Exception {
		bind(13, 2, "qq-token", "QQ小明");
		ShareMainActivity act = startMain("种植物", png(app.getCacheDir(), 0), 13);
		tap(act.findViewById(R.id.jr_cb_share_qq_zone));
		int shared = QQConnectSdk.getInstance().shares.size();
		assertTrue(Environment.getExternalStorageDirectory().delete());
		tap(act.findViewById(R.id.jr_btn_share_friends_confirm));
		LooperWait.until(() -> "图片压缩失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(shared, QQConnectSdk.getInstance().shares.size());
	}

	@Test
	public void albumPictureOverTwoMegabytesIsRefusedWithoutLeavingAClosedCursorToRequery() throws Exception {
		// the album the picker answers from: one picture of 3,000,000 bytes
		DeviceStore.install("album.test");
		DeviceStore.put("content://album.test/images/1", "_data", "/sdcard/big.jpg", "_id", "1", "_size", "3000000");
		ShareMainActivity act = startMain("种植物", null, 14);
		Thread.sleep(510);
		act.findViewById(R.id.jr_iv_ad_pic).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album.test/images/1")));
		assertEquals("图片不能超过2MB！", ShadowToast.getTextOfLatestToast());
		// the screen requeries each cursor it still manages when the user comes back to it
		for (Cursor managed : shadowOf(act).getManagedCursors()) {
			assertFalse(managed.isClosed());
		}
	}

	private ShareMainActivity startMain(String content, String picPath, long userId) throws Exception {
		JrShareEnterInfo info = new JrShareEnterInfo();
		info.setContent(content);
		info.setPicPath(picPath);
		info.setUserId(userId);
		JrShareSDK.getInstance().startShareMainActivity(info);
		return started(ShareMainActivity.class);
	}

	private <T extends Activity> T started(Class<T> cls) throws Exception {
		LooperWait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(cls, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private void bind(long userId, int type, String token, String nick) {
		ShareInfo info = new ShareInfo();
		info.setUserId(userId);
		info.setShareType(type);
		info.setShareToken(token);
		info.setShareOpenId("10000");
		info.setField1(nick);
		binds.computeIfAbsent(userId, k -> new java.util.concurrent.ConcurrentSkipListMap<>()).put(type, info);
	}

	/** A picture file: a small PNG, followed by padding bytes to make it larger. */
	private static String png(File dir, int padding) throws Exception {
		File f = new File(dir, "pic" + padding + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.write(new byte[padding]);
		}
		return f.getPath();
	}

	/** userId/type/count/result of each row of the share statistics table */
	private String rows() {
		List<String> rows = new ArrayList<String>();
		for (ShareStatistics s : ShareStatsDBUtils.getInstance(app).queryShareStatsList()) {
			rows.add(s.getUserId() + "/" + s.getShareType() + "/" + s.getShareCount() + "/" + s.getShareResult());
		}
		return rows.toString();
	}

	private static String[] last(List<String[]> list) {
		return list.get(list.size() - 1);
	}

	/** Taps after the screens' 500 ms double-tap guard has passed. */
	private static void tap(View v) throws InterruptedException {
		Thread.sleep(510);
		v.performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
