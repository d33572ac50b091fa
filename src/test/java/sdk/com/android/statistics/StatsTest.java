package sdk.com.android.statistics;

import sdk.com.android.activity.LooperWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import edu.weltedor.cap.statistics.app.bto.AppStats;
import edu.weltedor.cap.statistics.sale.bto.xip.GetSaleStatisticsReq;
import edu.weltedor.cap.statistics.share.bto.GetShareTokenReq;
import edu.weltedor.cap.statistics.share.bto.GetShareTokenResp;
import edu.weltedor.cap.statistics.share.bto.ShareStatistics;
import edu.weltedor.cap.statistics.share.bto.xip.AccountShareReq;
import edu.weltedor.cap.statistics.share.bto.xip.AccountShareResp;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import sdk.com.android.statistics.app.api.AppStatsAPI;
import sdk.com.android.statistics.app.data.AppStatsDBUtils;
import sdk.com.android.statistics.app.exception.StatsAppException;
import sdk.com.android.statistics.app.util.StatsAppUtils;
import sdk.com.android.statistics.sale.data.StatsSaleDBUtils;
import sdk.com.android.statistics.sale.data.StatsSaleInfo;
import sdk.com.android.statistics.sale.util.StatsSaleConst;
import sdk.com.android.statistics.sale.util.StatsSaleUtils;
import sdk.com.android.statistics.service.StatsService;
import sdk.com.android.statistics.share.data.ShareStatsDBUtils;
import sdk.com.android.statistics.share.util.StatsShareUtils;
import sdk.com.android.statistics.util.Session;
import sdk.com.android.statistics.util.StatsUtils;
import standin.PlatformServer;
import standin.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

	private static final File SALE_FILE = new File("/sdcard/.com.android.app/stats/sale_stats_info");

	private Application app;
	private PlatformServer server;
	private StatsServer stats;
	private ServiceController<StatsService> service;
	private Thread.UncaughtExceptionHandler oldHandler;

	@Before
	public void setUp() throws Exception {
		// The SDK keeps its singletons in statics; each test starts as a new process would.
		for (Class<?> c : new Class<?>[] { AppStatsAPI.class, StatsAppUtils.class, AppStatsDBUtils.class,
				StatsShareUtils.class, ShareStatsDBUtils.class, StatsSaleUtils.class,
				StatsSaleDBUtils.class, StatsAppException.class, StatsUtils.class,
				sdk.com.android.util.constant.Session.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
						&& !f.getType().isPrimitive()) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		Session.isCheckAppStatsServiceFirst = true;
		Session.isSubmitAppStatsServiceFirst = true;
		Session.appStatsServiceStartTime = null;
		oldHandler = Thread.getDefaultUncaughtExceptionHandler();
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = new PlatformServer();
		stats = StatsServer.register(server);
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
		Thread.setDefaultUncaughtExceptionHandler(oldHandler);
		for (File f = SALE_FILE; f.getPath().startsWith("/sdcard"); f = f.getParentFile()) {
			f.delete(); // the file, then each folder the test left empty
		}
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Fires the alarm for the sub-service id and hands StatsService the intent it starts. */
	private void fireAlarm(int id) {
		for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("stats_service_id", 0) == id) {
				alarms().fireAlarm(alarm);
				break;
			}
		}
		Intent intent = shadowOf(app).getNextStartedService();
		service = Robolectric.buildService(StatsService.class, intent).create().startCommand(0, 1);
	}

	private boolean stopped() {
		return shadowOf(service.get()).isStoppedBySelf();
	}

	private static AppStats row(long startMillis, int closeStatus, long runTime) {
		AppStats row = new AppStats();
		row.setStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(startMillis)));
		row.setCloseStatus(closeStatus);
		row.setRunTime(runTime);
		return row;
	}

	private String marker(String file) throws Exception {
		return new String(Files.readAllBytes(app.getFileStreamPath(file).toPath()));
	}

	private ArrayList<AppStats> rows() {
		return AppStatsDBUtils.getInstance(app).queryAppStatsList();
	}

	@Test
	public void appUsageSessionIsCheckedClosedAndUploaded() throws Exception {
		long now = System.currentTimeMillis();
		AppStatsDBUtils.getInstance(app).insertAppStats(row(now - 86400000L, 1, 60000));
		AppStatsDBUtils.getInstance(app).insertAppStats(row(now - 3600000L, 0, 2000)); // stale open row
		AppStatsDBUtils.getInstance(app).insertAppStats(row(now - 60000L, 0, 2000)); // still within its check interval

		AppStatsAPI.getInstance(app).startAppStats();
		fireAlarm(2);
		LooperWait.until(this::stopped);

		// The closed row and the stale one (now marked 2) went up; the fresh open row and the
		// session row stay.
		assertEquals(2, stats.appStats.size());
		assertEquals(1, stats.appStats.get(0).getCloseStatus());
		assertEquals(2, stats.appStats.get(1).getCloseStatus());
		assertEquals(2, rows().size());

		AppStatsAPI.getInstance(app).endAppStats();
		LooperWait.until(() -> rows().size() == 1);
		AppStats session = stats.appStats.get(2);
		assertEquals(1, session.getCloseStatus());
		assertEquals(Session.appStatsServiceStartTime, session.getStartTime());
		assertEquals(app.getPackageName(), session.getPackagename());
		assertEquals("time_stamp_upload_success", marker("appstats_time_stamp"));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void submitUploadsRowsLeftOpenByAnEarlierProcessAndKeepsTheSession() throws Exception {
		AppStatsDBUtils.getInstance(app).insertAppStats(row(System.currentTimeMillis() - 60000L, 0, 2000));
		AppStatsAPI.getInstance(app).startAppStats();
		StatsAppUtils.getInstance(app).startSubmitAppStatsService();
		fireAlarm(2);
		LooperWait.until(this::stopped);

		fireAlarm(3);
		LooperWait.until(this::stopped);

		assertEquals(1, stats.appStats.size());
		assertEquals(2, stats.appStats.get(0).getCloseStatus());
		assertEquals(1, rows().size());
		assertEquals(Session.appStatsServiceStartTime, rows().get(0).getStartTime());
	}

	@Test
	public void crashClosesTheSessionRowAndUploadsItBeforeTheProcessEnds() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { }); // the platform's own handler
		AppStatsAPI.getInstance(app).startAppStats();
		fireAlarm(2);
		LooperWait.until(this::stopped);

		Thread game = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		game.start();
		game.join();
		LooperWait.until(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));

		assertEquals(1, stats.appStats.size());
		assertEquals(2, stats.appStats.get(0).getCloseStatus());
		assertTrue(stats.appStats.get(0).getLog().startsWith("boom"));
		assertTrue(rows().isEmpty());
	}

	private void recordShares(int userId, int... types) {
		for (int type : types) {
			ShareStatistics share = new ShareStatistics();
			share.setUserId(userId);
			share.setShareType(type);
			share.setShareCount(1);
			ShareStatsDBUtils.getInstance(app).addShareStats(share);
		}
	}

	@Test
	public void shareSubmitUploadsAndClearsTheRecordedShares() throws Exception {
		recordShares(7, 1, 1, 2);

		StatsShareUtils.getInstance(app).startSubmitShareStatsService();
		fireAlarm(4);
		LooperWait.until(this::stopped);

		assertEquals(2, stats.shareStats.size());
		assertEquals(2, stats.shareStats.get(0).getShareCount());
		assertEquals(7, stats.shareStats.get(0).getUserId());
		assertTrue(ShareStatsDBUtils.getInstance(app).queryShareStatsList().isEmpty());
		assertEquals("time_stamp_upload_success", marker("share_stats_time_stamp"));
	}

	@Test
	public void shareRecordedDuringAnUploadStaysAfterTheReply() throws Exception {
		recordShares(7, 1, 1, 2);
		server.handle(AccountShareReq.class, StatsServer.KEY, req -> {
			recordShares(8, 3); // the player shares again while the upload is on its way
			return new AccountShareResp();
		});

		StatsShareUtils.getInstance(app).startSubmitShareStatsService();
		fireAlarm(4);
		LooperWait.until(this::stopped);

		ArrayList<ShareStatistics> left = ShareStatsDBUtils.getInstance(app).queryShareStatsList();
		assertEquals(1, left.size());
		assertEquals(8, left.get(0).getUserId());
	}

	@Test
	public void uploadWithATokenTheServerDidNotIssueIsRefusedAndKept() throws Exception {
		server.handle(GetShareTokenReq.class, StatsServer.KEY, req -> {
			GetShareTokenResp resp = new GetShareTokenResp();
			resp.setToken("forged");
			return resp;
		});
		recordShares(7, 1, 1, 2);

		StatsShareUtils.getInstance(app).startSubmitShareStatsService();
		fireAlarm(4);
		LooperWait.until(this::stopped);

		assertEquals(1, server.received(AccountShareReq.class).size());
		assertTrue(stats.shareStats.isEmpty());
		assertEquals(2, ShareStatsDBUtils.getInstance(app).queryShareStatsList().size());
	}

	@Test
	public void saleIsReportedOnceWhenTheUseTimeIsReached() throws Exception {
		StatsSaleInfo info = new StatsSaleInfo();
		info.setUseTime(StatsSaleConst.CHECK_SALESTATS_ACTIVE_TIME - 5 * 60 * 1000L);
		StatsSaleUtils.getInstance(app).saveSaleStatsToDB(info);

		StatsSaleUtils.getInstance(app).startCheckSaleStatsService();
		fireAlarm(1);
		LooperWait.until(this::stopped);

		assertEquals(1, stats.saleActiveTimes.size());
		StatsSaleInfo saved = StatsSaleUtils.getInstance(app).getSaleStatsFromDB();
		assertEquals(StatsSaleConst.SALE_STATS_STATE_ACTIVE, saved.getState());
		assertEquals(stats.saleActiveTimes.get(0), saved.getActiveTime());
		assertEquals(StatsSaleConst.SALE_STATS_STATE_ACTIVE, StatsSaleUtils.getInstance(app).getSaleStatsFromSD().getState());
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		StatsSaleUtils.getInstance(app).startCheckSaleStatsService();
		fireAlarm(1);
		LooperWait.until(this::stopped);
		assertEquals(1, server.received(GetSaleStatisticsReq.class).size());
	}

	@Test
	public void saleBelowTheUseTimeIsCountedAndCheckedAgain() throws Exception {
		StatsSaleUtils.getInstance(app).startCheckSaleStatsService();
		fireAlarm(1);
		LooperWait.until(this::stopped);

		StatsSaleInfo saved = StatsSaleUtils.getInstance(app).getSaleStatsFromDB();
		assertEquals(StatsSaleConst.SALE_STATS_STATE_UNACTIVE, saved.getState());
		assertEquals(StatsSaleConst.CHECK_SALESTATS_INTERVAL * 60 * 1000L, saved.getUseTime());
		assertTrue(server.received(GetSaleStatisticsReq.class).isEmpty());
		assertFalse(alarms().getScheduledAlarms().isEmpty());
		assertTrue(alarms().getScheduledAlarms().get(0).triggerAtTime > System.currentTimeMillis() + 4 * 60 * 1000L);
	}
}
