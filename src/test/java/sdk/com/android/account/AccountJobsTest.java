package sdk.com.android.account;

import sdk.com.android.activity.LooperWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.tauth.TAuthView;
import com.umeng.analytics.MobclickAgent;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdk.com.android.R;
import sdk.com.android.activity.DeviceStore;
import sdk.com.android.account.activity.*;
import sdk.com.android.account.data.AcctDBUtils;
import sdk.com.android.account.model.AcctLoginInfo;
import sdk.com.android.account.util.AcctUtils;
import standin.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AccountTestBase {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private AcctModifyPwdActivity manage() {
		sdk.launchAcctMannage();
		return next(null, AcctModifyPwdActivity.class);
	}

	@Test
	public void passwordLoginFetchesProfileSavesTheLoginAndFillsTheGetters() throws Exception {
		AccountServer.User alice = accounts.add("alice", "pw1234");
		alice.mobile = "13800138000";
		AcctLoginActivity page = login("alice", "pw1234");

		assertEquals(Arrays.asList(0), results);
		assertTrue(page.isFinishing());
		assertEquals("alice", sdk.getUserName());
		assertEquals("alice", sdk.getNickName());
		assertEquals(alice.id, sdk.getUserID());
		assertEquals(alice.token, sdk.getToken());
		assertEquals(alice.appToken, sdk.getGameToken());
		assertEquals("13800138000", sdk.getAcctInfo().getMobile());
		assertTrue(sdk.isAutoLogin());
		assertEquals("pw1234", AcctDBUtils.getInstance(app).queryAcctLoginInfoByUserName("alice").getPassword());
	}

	@Test
	public void rememberedLoginLogsInByItselfAndClosingWithoutLoginReportsOne() throws Exception {
		accounts.add("bob", "pw1");
		login("bob", "pw1");
		openLogin();
		LooperWait.until(() -> results.size() == 2);
		assertEquals(Arrays.asList(0, 0), results);

		sdk.setAutoLogin(false);
		AcctLoginActivity page = openLogin();
		assertEquals("bob", text(page, R.id.jr_et_account));
		click(page, R.id.jr_btn_close);
		loginScreen.pause().stop().destroy();
		assertEquals(Arrays.asList(0, 0, 1), results);
	}

	@Test
	public void savedAccountListPicksAndDeletes() throws Exception {
		for (String name : new String[] { "dan", "eve" }) {
			AcctLoginInfo info = new AcctLoginInfo();
			info.setUserName(name);
			info.setPassword(name + "-pw");
			AcctUtils.getInstance(app).saveLoginInfo(info);
		}
		AcctLoginActivity page = openLogin();
		click(page, R.id.jr_iv_unfold_or_fold);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.jr_lv_account_list);
		assertEquals(2, list.getAdapter().getCount());
		int dan = "dan".equals(((AcctLoginInfo) list.getAdapter().getItem(0)).getUserName()) ? 0 : 1;

		list.performItemClick(null, dan, dan);
		assertEquals("dan", text(page, R.id.jr_et_account));
		assertEquals("dan-pw", text(page, R.id.jr_et_pwd));
		assertFalse(popup.isShowing());

		list.getAdapter().getView(1 - dan, null, list).findViewById(R.id.jr_iv_del).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertNull(AcctDBUtils.getInstance(app).queryAcctLoginInfoByUserName("eve"));
		assertEquals(1, AcctUtils.getInstance(app).getLoginInfoList().size());
	}

	@Test
	public void logoutThenQqLoginReportsSuccessAndClosesTheScreen() throws Exception {
		accounts.add("fay", "pw");
		login("fay", "pw");
		sdk.logout();
		assertNull(sdk.getUserName());
		assertFalse(AcctDBUtils.getInstance(app).queryAcctLoginInfoByUserName("fay").isAutoLogin());
		LooperWait.until(() -> accounts.find("fay").token == null);

		AcctLoginActivity page = openLogin();
		click(page, R.id.jr_ll_login_qq_btn);
		Intent auth = shadowOf(page).getNextStartedActivity();
		assertEquals("100000000", auth.getStringExtra("client_id"));
		Robolectric.buildActivity(TAuthView.class, auth).create();
		LooperWait.until(() -> results.size() == 2);

		assertEquals(Arrays.asList(0, 0), results);
		assertTrue(page.isFinishing());
		assertTrue(MobclickAgent.getEvents().contains("login_001"));

		// A QQ user has no saved login to log in by itself: the switch stays off.
		sdk.setAutoLogin(true);
		assertFalse(sdk.isAutoLogin());
		AcctModifyPwdActivity modify = manage();
		click(modify, R.id.jr_btn_acct_setting);
		AcctSettingActivity settings = next(modify, AcctSettingActivity.class);
		click(settings, R.id.jr_iv_switch);
		ImageView toggle = (ImageView) settings.findViewById(R.id.jr_iv_switch);
		assertEquals(R.drawable.jr_acct_switch_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void savedAccountsSharingANameEndingOrAPasswordEachLogInFromTheDropDown() throws Exception {
		for (String[] user : new String[][] { { "joann", "pw1" }, { "ann", "pw2" }, { "kim", "pw2" } }) {
			accounts.add(user[0], user[1]);
			login(user[0], user[1]);
			sdk.setAutoLogin(false);
		}
		for (String name : new String[] { "joann", "ann" }) {
			AcctLoginActivity page = openLogin();
			click(page, R.id.jr_iv_unfold_or_fold);
			PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			ListView list = (ListView) popup.getContentView().findViewById(R.id.jr_lv_account_list);
			assertEquals(3, list.getAdapter().getCount());
			int at = 0;
			while (!name.equals(((AcctLoginInfo) list.getAdapter().getItem(at)).getUserName())) {
				at++;
			}
			list.performItemClick(null, at, at);
			int before = results.size();
			click(page, R.id.jr_btn_login);
			LooperWait.until(() -> results.size() > before);
			assertEquals(name, sdk.getUserName());
			loginScreen.pause().stop().destroy();
		}
	}

	@Test
	public void registerByMobileChecksTheSmsThenTheLoginScreenLogsIn() throws Exception {
		DeviceStore.install("sms");
		AcctRegByMobileActivity reg = registerByMobile(openLogin(), "13900001111", "pw9");
		waitToast("注册成功");
		assertTrue(reg.isFinishing());
		assertEquals("13900001111", accounts.find("13900001111").mobile);

		loginScreen.pause().resume();
		LooperWait.until(() -> !results.isEmpty());
		assertEquals(Arrays.asList(0), results);
		assertEquals("13900001111", sdk.getUserName());
	}

	@Test
	public void registerByEmailAfterReadingTheTerms() throws Exception {
		AcctLoginActivity login = openLogin();
		click(login, R.id.jr_btn_register);
		AcctRegByMobileActivity mobile = next(login, AcctRegByMobileActivity.class);
		click(mobile, R.id.jr_tv_reg_accept);
		AcctPlainTextActivity terms = next(mobile, AcctPlainTextActivity.class);
		assertEquals(app.getString(R.string.jr_server_rule), text(terms, R.id.jr_tv_text));

		click(mobile, R.id.jr_btn_swith_reg_mode);
		AcctRegByEmailActivity reg = next(mobile, AcctRegByEmailActivity.class);
		type(reg, R.id.jr_et_account, "gil@x.example");
		type(reg, R.id.jr_et_pwd, "pw7");
		click(reg, R.id.jr_btn_action);
		waitToast("注册成功");
		assertEquals("gil@x.example", accounts.find("gil@x.example").email);
		assertEquals("pw7", accounts.find("gil@x.example").password);
	}

	private AcctFindPwdActivity findPasswordMenu() {
		AcctLoginActivity login = openLogin();
		click(login, R.id.jr_tv_forget_pwd);
		return next(login, AcctFindPwdActivity.class);
	}

	@Test
	public void findPasswordByMobileChecksTheSmsAndResets() throws Exception {
		DeviceStore.install("sms");
		accounts.add("hal", "old").mobile = "13700002222";
		AcctFindPwdActivity menu = findPasswordMenu();
		click(menu, R.id.jr_btn_reset_pwd_by_mobile);
		AcctFindPwdByMobileActivity find = next(menu, AcctFindPwdByMobileActivity.class);
		type(find, R.id.jr_et_account, "13700002222");
		click(find, R.id.jr_btn_submit);
		confirmNumberAndReceiveSms("13700002222");
		LooperWait.until(find::isFinishing);

		AcctFindPwdConfirmActivity confirm = next(find, AcctFindPwdConfirmActivity.class);
		type(confirm, R.id.jr_et_pwd, "new1");
		type(confirm, R.id.jr_et_pwd_confirm, "new1");
		click(confirm, R.id.jr_btn_submit);
		waitToast("密码重置成功");
		assertEquals("new1", accounts.find("hal").password);
	}

	@Test
	public void findPasswordByEmailShowsTheServersAnswer() throws Exception {
		accounts.add("ivy", "pw").email = "ivy@x.example";
		AcctFindPwdActivity menu = findPasswordMenu();
		click(menu, R.id.jr_btn_reset_pwd_by_email);
		AcctFindPwdByEmailActivity find = next(menu, AcctFindPwdByEmailActivity.class);
		type(find, R.id.jr_et_account, "ivy@x.example");
		click(find, R.id.jr_btn_submit);
		waitToast("重置密码的邮件已发送至ivy@x.example");
	}

	@Test
	public void findPasswordBySecurityQuestionAsksChecksAndResets() throws Exception {
		AccountServer.User jon = accounts.add("jon", "old");
		jon.questionId = 2;
		jon.answer = "实验小学";
		AcctFindPwdActivity menu = findPasswordMenu();
		click(menu, R.id.jr_btn_reset_pwd_by_security);
		AcctFindPwdBySecurityActivity find = next(menu, AcctFindPwdBySecurityActivity.class);
		type(find, R.id.jr_et_account, "jon");
		click(find, R.id.jr_btn_submit);
		LooperWait.until(find::isFinishing);

		AcctFindPwdBySecurityValidActivity valid = next(find, AcctFindPwdBySecurityValidActivity.class);
		assertEquals("您的小学名称？", text(valid, R.id.jr_tv_question));
		type(valid, R.id.jr_et_answer, "实验小学");
		click(valid, R.id.jr_btn_submit);
		LooperWait.until(valid::isFinishing);

		AcctFindPwdConfirmActivity confirm = next(valid, AcctFindPwdConfirmActivity.class);
		type(confirm, R.id.jr_et_pwd, "new2");
		type(confirm, R.id.jr_et_pwd_confirm, "new2");
		click(confirm, R.id.jr_btn_submit);
		waitToast("密码重置成功");
		assertEquals("new2", jon.password);
	}

	@Test
	public void modifyPasswordChangesItOnTheServer() throws Exception {
		AccountServer.User kay = accounts.add("kay", "old");
		login("kay", "old");
		AcctModifyPwdActivity page = manage();
		type(page, R.id.jr_et_ori_pwd, "old");
		type(page, R.id.jr_et_pwd, "new3");
		type(page, R.id.jr_et_pwd_confirm, "new3");
		click(page, R.id.jr_btn_submit);
		waitToast("密码修改成功");
		assertEquals("new3", kay.password);
	}

	private AcctBindAcctActivity bindTab() {
		AcctModifyPwdActivity modify = manage();
		click(modify, R.id.jr_btn_bind_acct);
		assertTrue(modify.isFinishing());
		return next(modify, AcctBindAcctActivity.class);
	}

	@Test
	public void bindMobileAfterATakenNumberFailsChecksTheNewNumberBySms() throws Exception {
		DeviceStore.install("sms");
		AccountServer.User lia = accounts.add("lia", "pw");
		accounts.add("max", "pw").mobile = "13600003333";
		login("lia", "pw");
		AcctBindAcctActivity bind = bindTab();
		click(bind, R.id.jr_rl_bind_mobile_btn);
		AcctBindMobileActivity page = next(bind, AcctBindMobileActivity.class);

		type(page, R.id.jr_et_mobile, "13600003333");
		click(page, R.id.jr_btn_submit);
		confirmNumberAndReceiveSms("13600003333");
		waitToast("该手机号已被绑定");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		type(page, R.id.jr_et_mobile, "13600004444");
		click(page, R.id.jr_btn_submit);
		confirmNumberAndReceiveSms("13600004444");
		assertFalse(page.findViewById(R.id.jr_btn_submit).isEnabled());
		LooperWait.until(page::isFinishing);
		assertEquals("13600004444", lia.mobile);
		assertEquals("13600004444", sdk.getAcctInfo().getMobile());
		assertTrue(MobclickAgent.getEvents().contains("mng_002"));
	}

	@Test
	public void bindEmailShowsTheServersAnswer() throws Exception {
		AccountServer.User ned = accounts.add("ned", "pw");
		login("ned", "pw");
		AcctBindAcctActivity bind = bindTab();
		click(bind, R.id.jr_rl_bind_email_btn);
		AcctBindEmailActivity page = next(bind, AcctBindEmailActivity.class);
		type(page, R.id.jr_et_email, "ned@x.example");
		click(page, R.id.jr_btn_submit);
		waitToast("邮箱ned@x.example绑定成功");
		assertEquals("ned@x.example", ned.email);
	}

	@Test
	public void bindSecurityQuestionPickedFromThePopup() throws Exception {
		AccountServer.User oli = accounts.add("oli", "pw");
		login("oli", "pw");
		AcctBindAcctActivity bind = bindTab();
		click(bind, R.id.jr_rl_set_security_btn);
		AcctBindSecurityActivity page = next(bind, AcctBindSecurityActivity.class);
		click(page, R.id.jr_et_question);
		ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.jr_lv_account_list);
		list.performItemClick(null, 2, 2);
		assertEquals("您的出生地是哪里？", text(page, R.id.jr_et_question));
		type(page, R.id.jr_et_answer, "杭州");
		click(page, R.id.jr_btn_submit);
		waitToast(app.getString(R.string.jr_tip_reset_security_success));
		assertEquals(3, oli.questionId);
		assertEquals("杭州", oli.answer);
		assertEquals(3, sdk.getAcctInfo().getSecurityQestion());
	}

	@Test
	public void settingsSwitchAutoLoginOffAndHelpShowsAnswers() throws Exception {
		accounts.add("pat", "pw");
		login("pat", "pw");
		AcctModifyPwdActivity modify = manage();
		click(modify, R.id.jr_btn_acct_setting);
		AcctSettingActivity page = next(modify, AcctSettingActivity.class);
		ImageView toggle = (ImageView) page.findViewById(R.id.jr_iv_switch);
		click(page, R.id.jr_iv_switch);
		assertEquals(R.drawable.jr_acct_switch_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		assertFalse(sdk.isAutoLogin());

		click(page, R.id.jr_ll_help);
		AcctHelpInstructionActivity help = next(page, AcctHelpInstructionActivity.class);
		ListView list = (ListView) help.findViewById(R.id.jr_lv_help_list);
		assertEquals(5, list.getAdapter().getCount());
		list.performItemClick(null, 3, 3);
		assertTrue(text(help, R.id.jr_tv_answer).contains("关闭\"自动登录\"选项"));
		click(help, R.id.jr_btn_close);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertFalse(help.isFinishing());
		click(help, R.id.jr_btn_close);
		assertTrue(help.isFinishing());
	}

	@Test
	public void switchAccountLogsOutAndTheNextLoginReachesTheGame() throws Exception {
		AccountServer.User quin = accounts.add("quin", "pw");
		accounts.add("rey", "pw2");
		login("quin", "pw");
		AcctModifyPwdActivity modify = manage();
		click(modify, R.id.jr_btn_switch_acct);
		AcctSwitchAcctActivity page = next(modify, AcctSwitchAcctActivity.class);
		assertEquals("quin", text(page, R.id.jr_tv_account));
		click(page, R.id.jr_btn_submit);
		LooperWait.until(page::isFinishing);
		assertNull(quin.token);

		AcctLoginActivity login = next(page, AcctLoginActivity.class);
		assertEquals(1, results.size());
		type(login, R.id.jr_et_account, "rey");
		type(login, R.id.jr_et_pwd, "pw2");
		click(login, R.id.jr_btn_login);
		LooperWait.until(() -> results.size() == 2);
		assertEquals(Arrays.asList(0, 0), results);
		assertEquals("rey", sdk.getUserName());
	}
}
