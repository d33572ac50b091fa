package sdk.com.android.Update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import edu.weltedor.cap.download.bto.FileDownloadResult;
import edu.weltedor.cap.download.bto.xip.DownloadLogReq;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import sdk.com.android.Update.service.DownloadAPKService;
import sdk.com.android.Update.service.DownloadApkServiceCallback;
import sdk.com.android.Update.util.UpdateUtils;
import sdk.com.android.net.NetworkAddr;
import sdk.com.android.service.JrCoreService;
import sdk.com.android.util.AppInfoUtils;
import sdk.com.android.util.constant.Session;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends UpdateTestBase {

	/** An APK on offer; the update service's address is known, as after an update check. */
	private byte[] offer(String name) throws Exception {
		Session.updateNetworkAddr = new NetworkAddr("update.example", PlatformServer.HTTP_PORT);
		byte[] apk = new byte[30000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 31);
		}
		Files.write(new File(folder.getRoot(), name).toPath(), apk);
		return apk;
	}

	@Test
	public void apkDownloadResumesAndChecksTheMd5() throws Exception {
		byte[] apk = offer(PKG + "_r2.apk");
		String md5 = AppInfoUtils.getMd5FromFile(new File(folder.getRoot(), PKG + "_r2.apk").getPath());
		String url = UpdateServerUrl(PKG + "_r2.apk");
		final List<Integer> cmds = new CopyOnWriteArrayList<Integer>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int cmd = intent.getIntExtra("update_service_progress_cmdkey", -1);
				if (cmd != 5) {
					cmds.add(cmd);
				}
			}
		}, new IntentFilter("update_service_progress_filter"));
		DownloadApkServiceCallback service = DownloadApkServiceCallback.Stub.asInterface(
				Robolectric.buildService(DownloadAPKService.class).create().get().onBind(null));

		// half the APK is already in the .tmp file: only the rest is fetched
		File apks = new File(UpdateUtils.getInstance(app).getUpdateApkPath());
		apks.mkdirs();
		Files.write(new File(apks, PKG + "_r2.tmp").toPath(), Arrays.copyOf(apk, 15000));
		service.startDownload(7, 2, PKG, url, "t", "t", "m", md5);
		waitFor(() -> cmds.size() == 1);
		assertEquals("[1]", cmds.toString());
		assertArrayEquals(apk, Files.readAllBytes(new File(service.getDownloadFilePath(2)).toPath()));
		waitFor(() -> server.received(DownloadLogReq.class).size() == 1);
		FileDownloadResult log = server.received(DownloadLogReq.class).get(0).getNotifyInfos().get(0);
		assertEquals(7, server.received(DownloadLogReq.class).get(0).getUserId());
		assertEquals(30000 - 15000 + 128, log.getTransportSize());

		// a file unlike its MD5 is deleted and the download fails
		new File(service.getDownloadFilePath(2)).delete();
		service.startDownload(7, 2, PKG, url, "t", "t", "m", "0123456789abcdef0123456789abcdef");
		waitFor(() -> cmds.size() == 2);
		assertEquals("[1, 3]", cmds.toString());
		assertFalse(service.isDownloadFinished(2));

		// no SD card: fails at once
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		service.startDownload(7, 2, PKG, url, "t", "t", "m", md5);
		waitFor(() -> cmds.size() == 3);
		assertEquals("[1, 3, 3]", cmds.toString());
	}

	@Test
	public void coreServiceRunsTheApkDownloadThread() throws Exception {
		byte[] apk = offer(PKG + "_r3.apk");
		Intent start = new Intent(app, JrCoreService.class).putExtra("bundle_key_service_id", 1)
				.putExtra("download_handler_bundle_package_name", PKG)
				.putExtra("download_handler_bundle_version", 3)
				.putExtra("download_handler_bundle_user_id", 9)
				.putExtra("download_handler_bundle_url", UpdateServerUrl(PKG + "_r3.apk"))
				.putExtra("download_handler_bundle_md5",
						AppInfoUtils.getMd5FromFile(new File(folder.getRoot(), PKG + "_r3.apk").getPath()));
		ServiceController<JrCoreService> core = Robolectric.buildService(JrCoreService.class, start).create()
				.startCommand(0, 1);

		Intent install = nextStarted();
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		waitFor(() -> shadowOf(core.get()).isStoppedBySelf());
		assertTrue(shadowOf(core.get()).isStoppedBySelf());
		DownloadLogReq log = server.received(DownloadLogReq.class).get(0);
		assertEquals(9, log.getUserId());
		assertEquals(3, log.getNotifyInfos().get(0).getResult());
	}

	private static String UpdateServerUrl(String name) {
		return standin.UpdateServer.ROOT_URL + name;
	}
}
