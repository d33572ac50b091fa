package sdk.com.android.Update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import sdk.com.android.Update.activity.CheckUpdateActivity;
import sdk.com.android.Update.activity.UpdateDownloadActivity;
import sdk.com.android.Update.activity.UpdateSplashActivity;
import sdk.com.android.Update.data.UpdateDBUtils;
import sdk.com.android.Update.service.CheckUpdateService;
import sdk.com.android.Update.service.DownloadResService;
import sdk.com.android.Update.util.UpdateConfig;

@RunWith(RobolectricTestRunner.class)
public class UpdateFullScreenTest extends UpdateTestBase {

	@Test
	public void splashChecksExtractsDownloadsAndStartsTheClient() throws Exception {
		serve("res/level/level3.txt", "level=3\n");
		update.resVersions.put("level/level3.txt", 2);
		bindable(DownloadResService.class);

		Robolectric.buildActivity(UpdateSplashActivity.class).setup();
		Intent check = nextStarted();
		assertEquals(CheckUpdateActivity.class.getName(), check.getComponent().getClassName());
		// first run: res.zip is extracted, then the resource check finds a newer file
		Robolectric.buildActivity(CheckUpdateActivity.class, check).setup();
		Intent download = nextStarted();
		assertEquals(UpdateDownloadActivity.class.getName(), download.getComponent().getClassName());
		Robolectric.buildActivity(UpdateDownloadActivity.class, download).setup();

		// the client named in raw/config comes next
		Intent client = nextStarted();
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, client.getFlags());
		assertEquals("com.norroro.plantwar.uc.MainActivity", UpdateConfig.startClientActivityName);
		assertEquals("level=3\n", new String(Files.readAllBytes(new File(resPath(), "level/level3.txt").toPath())));
		assertEquals("PlantWar\n", new String(Files.readAllBytes(new File(resPath(), "ui/title.txt").toPath())));
		assertEquals(4, UpdateDBUtils.getInstance(app).queryResList().size());
	}

	@Test
	public void backgroundCheckNotifiesOfANewApk() throws Exception {
		serve(PKG + "_r2.apk", "APK r2");
		// the notification opens the package's launcher screen
		ComponentName launcher = new ComponentName(app, "com.norroro.plantwar.uc.MainActivity");
		// local noon, one of the check times
		TimeZone zone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
		try {
			// the splash screen sets the alarm that starts the check every 3 hours
			Robolectric.buildActivity(UpdateSplashActivity.class).create();
			AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
			ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
			assertEquals(3 * 3600 * 1000, alarm.getIntervalMs());
			ServiceController<CheckUpdateService> service = Robolectric.buildService(CheckUpdateService.class,
					shadowOf(alarm.operation).getSavedIntent())
					.create().startCommand(0, 1);
			// skips the random wait of up to a minute
			((Thread) ReflectionHelpers.getField(service.get(), "mCheckUpdateThread")).interrupt();
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
			Notification notification = shadowOf(nm).getNotification(10086);
			assertEquals("发现新版本 r2", notification.tickerText.toString());
			Intent open = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals(launcher, open.getComponent());
			assertNotNull(open.getSerializableExtra("update_bundle_update_apk_info"));
			assertTrue(shadowOf(service.get()).isStoppedBySelf());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
