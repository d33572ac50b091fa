package sdk.com.android.Update;

import sdk.com.android.activity.TestFiles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import sdk.com.android.Update.data.UpdateDBUtils;
import sdk.com.android.Update.data.UpdatePrefUtils;
import sdk.com.android.Update.listener.JrUpdateSDK;
import sdk.com.android.Update.util.UpdateConfig;
import sdk.com.android.Update.util.UpdateUtils;
import sdk.com.android.listener.JrCallbackListener;
import sdk.com.android.util.constant.Session;
import standin.PlatformServer;
import standin.UpdateServer;

/** Starts the stand-in update server on a fresh folder and clears the SDK's singletons and /sdcard files. */
public abstract class UpdateTestBase {
	protected static final String PKG = "com.norroro.plantwar.uc";
	protected static final File ROOT = new File("/sdcard/.sdk.com.Norroro");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected final Application app = RuntimeEnvironment.getApplication();
	protected final PlatformServer server = new PlatformServer();
	protected UpdateServer update;
	/** Codes the game's callback received, in order. */
	protected final StringBuffer results = new StringBuffer();
	protected final JrCallbackListener<String> callback = new JrCallbackListener<String>() {
		@Override
		public void onResult(int statusCode, String data) {
			results.append(statusCode);
		}
	};

	@Before
	public void startServer() throws Exception {
		reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the SD card is this host's /sdcard
		update = UpdateServer.register(server, folder.getRoot());
		for (int i = 0; ; i++) { // the port may still be held by another test run on this machine
			try {
				server.start();
				break;
			} catch (java.net.BindException e) {
				if (i == 300) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		reset();
	}

	private static void reset() throws Exception {
		JrUpdateSDK.instance = null;
		UpdateUtils.Destory();
		clear(UpdateDBUtils.class, "instance");
		clear(UpdatePrefUtils.class, "mSharedPreferences");
		Session.channelId = null;
		Session.updateNetworkAddr = null;
		UpdateConfig.startClientActivityName = null;
		TestFiles.delete(ROOT);
	}

	private static void clear(Class<?> c, String name) throws Exception {
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** The game's activity with the SDK initialised on it. */
	protected Activity initGame() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		JrUpdateSDK.getInstance().init(game, callback);
		results.setLength(0);
		return game;
	}

	/** Idles the main looper (advancing its clock) while background threads work, until done or 20 s. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity started, once one is. */
	protected Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Makes the given service answer the download screens' bindService. */
	protected void bindable(Class<? extends android.app.Service> cls) {
		IBinder binder = Robolectric.buildService(cls).create().get().onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
	}

	protected File serve(String path, String text) throws Exception {
		File f = new File(folder.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	protected static String resPath() {
		return UpdateUtils.getInstance(RuntimeEnvironment.getApplication()).getUpdateResPath();
	}
}
