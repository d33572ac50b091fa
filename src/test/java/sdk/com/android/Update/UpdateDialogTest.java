package sdk.com.android.Update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;

import edu.weltedor.cap.download.bto.FileDownloadResult;
import edu.weltedor.cap.download.bto.xip.DownloadLogReq;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import sdk.com.android.R;
import sdk.com.android.activity.ManagedDialogShadow;
import sdk.com.android.Update.activity.ChooseUpdateDialogActivity;
import sdk.com.android.Update.activity.UpdateCheckUpdateDialogActivity;
import sdk.com.android.Update.activity.UpdateDownloadDialogActivity;
import sdk.com.android.Update.data.UpdateDBUtils;
import sdk.com.android.Update.listener.JrUpdateSDK;
import sdk.com.android.Update.service.DownloadAPKService;
import sdk.com.android.Update.service.DownloadResService;
import sdk.com.android.Update.util.UpdateUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogShadow.class)
public class UpdateDialogTest extends UpdateTestBase {

	/** The game asks for an update in the given mode (0 APK, 1 resources, 2 both); returns the next screen. */
	private Intent check(Activity game, int mode) throws Exception {
		if (mode == 0) {
			JrUpdateSDK.getInstance().updateApk(callback);
		} else if (mode == 1) {
			JrUpdateSDK.getInstance().updateRes(callback);
		} else {
			JrUpdateSDK.getInstance().update(callback);
		}
		Intent check = shadowOf(game).getNextStartedActivity();
		Robolectric.buildActivity(UpdateCheckUpdateDialogActivity.class, check).setup();
		return nextStarted();
	}

	private ChooseUpdateDialogActivity choose(Activity game, int mode) throws Exception {
		Intent choose = check(game, mode);
		assertEquals(ChooseUpdateDialogActivity.class.getName(), choose.getComponent().getClassName());
		return Robolectric.buildActivity(ChooseUpdateDialogActivity.class, choose).setup().get();
	}

	private static String dialogMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void updateApkDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
		byte[] apk = new byte[20000];
		Arrays.fill(apk, (byte) 7);
		Files.write(new File(folder.getRoot(), PKG + "_r2.apk").toPath(), apk);
		bindable(DownloadAPKService.class);
		ChooseUpdateDialogActivity choose = choose(initGame(), 0);
		assertEquals("发现新版本 r2", text(choose, R.id.jr_tv_title));
		choose.findViewById(R.id.jr_btn_left).performClick();

		Intent download = nextStarted();
		assertEquals(UpdateDownloadDialogActivity.class.getName(), download.getComponent().getClassName());
		Robolectric.buildActivity(UpdateDownloadDialogActivity.class, download).setup();
		Intent install = nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals("1", results.toString());

		waitFor(() -> !server.received(DownloadLogReq.class).isEmpty());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(10087));
		FileDownloadResult log = server.received(DownloadLogReq.class).get(0).getNotifyInfos().get(0);
		assertEquals(0, log.getResult());
		assertEquals(20000, log.getFileSize());
	}

	@Test
	public void choicesFollowThePolicyAndAnApkAlreadyDownloaded() throws Exception {
		File offered = serve(PKG + "_r2.apk", "APK r2");
		Activity game = initGame();
		// forced: cancel quits the game
		update.policy = 1;
		ChooseUpdateDialogActivity choose = choose(game, 0);
		assertEquals("取消", text(choose, R.id.jr_btn_right));
		choose.findViewById(R.id.jr_btn_right).performClick();
		// optional, APK only: later lets the game go on
		update.policy = 2;
		choose(game, 0).findViewById(R.id.jr_btn_right).performClick();
		assertEquals("10", results.toString());
		// optional, APK and resources: later goes on to the resource check
		choose(game, 2).findViewById(R.id.jr_btn_right).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(UpdateCheckUpdateDialogActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("update_bundle_update_mode", -1));

		// already downloaded: installed, not fetched again
		File saved = new File(UpdateUtils.getInstance(app).getUpdateApkPath(), PKG + "_r2.apk");
		saved.getParentFile().mkdirs();
		Files.copy(offered.toPath(), saved.toPath());
		choose = choose(game, 0);
		assertEquals("安装", text(choose, R.id.jr_btn_left));
		choose.findViewById(R.id.jr_btn_left).performClick();
		assertEquals(saved.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());

		// nothing newer: updateApk ends with 0 and no choice
		offered.delete();
		results.setLength(0);
		JrUpdateSDK.getInstance().updateApk(callback);
		Robolectric.buildActivity(UpdateCheckUpdateDialogActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		waitFor(() -> results.length() == 1);
		assertEquals("0", results.toString());
	}

	@Test
	public void updateResExtractsWhatTheZipHoldsAndDownloadsTheRest() throws Exception {
		serve("res/level/level3.txt", "level=3\n");
		serve("res/ui/title.txt", "PlantWar\n");
		serve("res/ui/logo.txt", "LOGO\n");
		update.resVersions.put("level/level3.txt", 2);
		update.resVersions.put("ui/title.txt", 1);
		update.resVersions.put("ui/logo.txt", 1);
		bindable(DownloadResService.class);

		Intent download = check(initGame(), 1);
		// res.zip has title.txt but no logo.txt: logo.txt is passed on to be downloaded
		assertEquals(new ArrayList<String>(Arrays.asList(resPath() + "/ui/logo.txt")),
				download.getStringArrayListExtra("update_bundle_uncompress_fail_files"));
		Robolectric.buildActivity(UpdateDownloadDialogActivity.class, download).setup();
		waitFor(() -> results.length() == 1);
		assertEquals("0", results.toString());
		assertEquals("level=3\n", new String(Files.readAllBytes(new File(resPath(), "level/level3.txt").toPath())));
		assertEquals("LOGO\n", new String(Files.readAllBytes(new File(resPath(), "ui/logo.txt").toPath())));
		assertEquals("PlantWar\n", new String(Files.readAllBytes(new File(resPath(), "ui/title.txt").toPath())));
		assertEquals(3, UpdateDBUtils.getInstance(app).queryResList().size());
		assertEquals("2", UpdateDBUtils.getInstance(app).queryCfgValueByKey("update_key_resource_version"));
	}

	@Test
	public void repairRestoresALostFileFromTheZipWithNothingToDownload() throws Exception {
		update.resVersions.put("level/level1.txt", 1);
		bindable(DownloadResService.class);
		initGame();
		JrUpdateSDK.getInstance().uncompressRes(callback);
		waitFor(() -> results.length() == 1);
		new File(resPath(), "level/level1.txt").delete();
		// checkRes cannot write res.zip this time: the broken-resources prompt offers the repair
		File blocker = new File(resPath(), "res.zip");
		blocker.mkdir();
		JrUpdateSDK.getInstance().checkRes(callback);
		Intent prompt = nextStarted();
		blocker.delete();
		Robolectric.buildActivity(ChooseUpdateDialogActivity.class, prompt).setup().get()
				.findViewById(R.id.jr_btn_left).performClick();
		Robolectric.buildActivity(UpdateCheckUpdateDialogActivity.class, nextStarted()).setup();
		Robolectric.buildActivity(UpdateDownloadDialogActivity.class, nextStarted()).setup();
		waitFor(() -> results.length() == 2);
		assertEquals("00", results.toString());
		assertEquals("level=1\nwaves=3\n", new String(Files.readAllBytes(new File(resPath(), "level/level1.txt").toPath())));
		assertEquals("1", UpdateDBUtils.getInstance(app).queryCfgValueByKey("update_key_resource_version"));
	}

	@Test
	public void downloadScreenTellsOfNoNetworkAndNoSdCard() throws Exception {
		serve(PKG + "_r2.apk", "APK r2");
		bindable(DownloadAPKService.class);
		Intent choose = check(initGame(), 0);
		Intent download = new Intent(app, UpdateDownloadDialogActivity.class).putExtras(choose.getExtras());
		download.putExtra("update_bundle_update_info", choose.getSerializableExtra("update_bundle_update_apk_info"));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(UpdateDownloadDialogActivity.class, download).setup();
		assertEquals(app.getString(R.string.jr_network_disabled), dialogMessage());

		shadowOf(cm).setActiveNetworkInfo(network);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Robolectric.buildActivity(UpdateDownloadDialogActivity.class, download).setup();
		assertEquals(app.getString(R.string.jr_sd_card_unmounted), dialogMessage());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}
}
