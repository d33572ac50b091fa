package sdk.com.android.account;

import sdk.com.android.activity.DeviceStore;
import sdk.com.android.activity.TestFiles;

import sdk.com.android.activity.LooperWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import sdk.com.android.R;
import sdk.com.android.activity.ManagedDialogShadow;
import sdk.com.android.account.activity.AcctLoginActivity;
import sdk.com.android.account.activity.AcctRegByMobileActivity;
import sdk.com.android.account.data.AcctDBUtils;
import sdk.com.android.account.listener.JrAccountSDK;
import sdk.com.android.account.util.AcctSession;
import standin.AccountServer;
import standin.PlatformServer;

/** Starts the stand-in account server and a fresh SDK for each test, as the game would see them. */
@Config(shadows = ManagedDialogShadow.class)
public abstract class AccountTestBase {
	protected final Application app = RuntimeEnvironment.getApplication();
	protected PlatformServer server;
	protected AccountServer accounts;
	protected JrAccountSDK sdk;
	/** Result codes the game's listener got. */
	protected final List<Integer> results = new ArrayList<Integer>();
	protected ActivityController<AcctLoginActivity> loginScreen;

	@Before
	public void setUp() throws Exception {
		Field db = AcctDBUtils.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		AcctSession.regSuccessLoginInfo = null;
		AcctSession.mobileNum = null;
		deleteUserInfo();
		server = new PlatformServer();
		accounts = AccountServer.register(server);
		server.start();
		JrAccountSDK.getInstance().onDestroy();
		sdk = JrAccountSDK.getInstance();
		sdk.init(app);
	}

	@After
	public void tearDown() {
		server.stop();
		deleteUserInfo();
	}

	/** The saved-login file the SDK writes under /sdcard. */
	private void deleteUserInfo() {
		TestFiles.delete(new File("/sdcard/.com.android.app/" + app.getPackageName()));
		new File("/sdcard/.com.android.app").delete();
	}

	protected static void waitToast(String text) throws InterruptedException {
		LooperWait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Builds the activity the given one (or the app) started last. */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = from == null ? shadowOf(app).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The game's call: opens the login screen. */
	protected AcctLoginActivity openLogin() {
		sdk.login(null, (code, msg) -> results.add(code));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(AcctLoginActivity.class.getName(), intent.getComponent().getClassName());
		loginScreen = Robolectric.buildActivity(AcctLoginActivity.class, intent).setup();
		return loginScreen.get();
	}

	/** Logs in through the login screen and waits for the game's listener. */
	protected AcctLoginActivity login(String name, String password) throws InterruptedException {
		int before = results.size();
		AcctLoginActivity page = openLogin();
		type(page, R.id.jr_et_account, name);
		type(page, R.id.jr_et_pwd, password);
		click(page, R.id.jr_btn_login);
		LooperWait.until(() -> results.size() > before);
		// The screen finished itself; Android then destroys it.
		loginScreen.pause().stop().destroy();
		return page;
	}

	/**
	 * Confirms the number in the mobile check's dialog, lets the SMS it sends arrive in the device's inbox and waits
	 * out the 15 s before the screen reads the inbox.
	 */
	protected void confirmNumberAndReceiveSms(String expectedNumber) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains(expectedNumber));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(expectedNumber, sms.getDestinationAddress());
		DeviceStore.put("content://sms/inbox", "address", "+86" + expectedNumber, "body", sms.getText());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
	}

	/** Registers the number through the mobile registration screen the login screen opens, SMS check included. */
	protected AcctRegByMobileActivity registerByMobile(AcctLoginActivity login, String number, String password) {
		click(login, R.id.jr_btn_register);
		AcctRegByMobileActivity reg = next(login, AcctRegByMobileActivity.class);
		type(reg, R.id.jr_et_account, number);
		type(reg, R.id.jr_et_pwd, password);
		click(reg, R.id.jr_btn_action);
		confirmNumberAndReceiveSms(number);
		return reg;
	}
}
