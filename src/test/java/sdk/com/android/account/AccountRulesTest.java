package sdk.com.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdk.com.android.R;
import sdk.com.android.activity.DeviceStore;
import sdk.com.android.activity.LooperWait;
import sdk.com.android.account.activity.*;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AccountTestBase {

	private void clickExpecting(android.app.Activity page, int button, int message) {
		click(page, button);
		assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginNeedsNameAndPasswordAndShowsTheServersRefusal() throws Exception {
		accounts.add("sam", "right");
		AcctLoginActivity page = openLogin();
		clickExpecting(page, R.id.jr_btn_login, R.string.jr_error_account_empty);
		type(page, R.id.jr_et_account, "sam");
		clickExpecting(page, R.id.jr_btn_login, R.string.jr_error_psw_empty);
		type(page, R.id.jr_et_pwd, "wrong");
		click(page, R.id.jr_btn_login);
		waitToast("密码错误");
		assertTrue(results.isEmpty());
		assertTrue(sdk.getUserName() == null);
	}

	@Test
	public void registerNeedsTheTermsAndAWellFormedNumberOrEmail() throws Exception {
		AcctLoginActivity login = openLogin();
		click(login, R.id.jr_btn_register);
		AcctRegByMobileActivity mobile = next(login, AcctRegByMobileActivity.class);
		type(mobile, R.id.jr_et_account, "12345");
		type(mobile, R.id.jr_et_pwd, "pw");
		((CheckBox) mobile.findViewById(R.id.jr_cb_reg_accept)).setChecked(false);
		clickExpecting(mobile, R.id.jr_btn_action, R.string.jr_error_accept_server);
		((CheckBox) mobile.findViewById(R.id.jr_cb_reg_accept)).setChecked(true);
		clickExpecting(mobile, R.id.jr_btn_action, R.string.jr_error_telephone_format);

		click(mobile, R.id.jr_btn_swith_reg_mode);
		AcctRegByEmailActivity email = next(mobile, AcctRegByEmailActivity.class);
		type(email, R.id.jr_et_account, "not-an-email");
		clickExpecting(email, R.id.jr_btn_action, R.string.jr_error_psw_empty);
		type(email, R.id.jr_et_pwd, "pw");
		clickExpecting(email, R.id.jr_btn_action, R.string.jr_error_email_format);
	}

	@Test
	public void aRefusedMobileRegistrationIsReportedWhenTheScreenOpensAgain() throws Exception {
		DeviceStore.install("sms");
		accounts.add("13900002222", "pw");
		AcctLoginActivity login = openLogin();
		registerByMobile(login, "13900002222", "pw8");
		waitToast("该帐号已被注册");
		assertTrue(accounts.regReports.isEmpty());

		click(login, R.id.jr_btn_register);
		next(login, AcctRegByMobileActivity.class);
		LooperWait.until(() -> !accounts.regReports.isEmpty());
		assertEquals("13900002222", accounts.regReports.get(0).getMobile());
		assertEquals("1", accounts.regReports.get(0).getErrorCode());
	}

	@Test
	public void passwordChangesNeedMatchingNewPasswordsAndRecoveryNeedsAQuestion() throws Exception {
		accounts.add("tom", "old");
		AcctLoginActivity start = openLogin();
		click(start, R.id.jr_tv_forget_pwd);
		AcctFindPwdActivity menu = next(start, AcctFindPwdActivity.class);
		click(menu, R.id.jr_btn_reset_pwd_by_security);
		AcctFindPwdBySecurityActivity find = next(menu, AcctFindPwdBySecurityActivity.class);
		type(find, R.id.jr_et_account, "tom");
		click(find, R.id.jr_btn_submit);
		waitToast(app.getString(R.string.jr_error_not_set_security));

		login("tom", "old");
		sdk.launchAcctMannage();
		AcctModifyPwdActivity modify = next(null, AcctModifyPwdActivity.class);
		type(modify, R.id.jr_et_ori_pwd, "old");
		type(modify, R.id.jr_et_pwd, "old");
		type(modify, R.id.jr_et_pwd_confirm, "old");
		clickExpecting(modify, R.id.jr_btn_submit, R.string.jr_error_same_pwd);
		type(modify, R.id.jr_et_pwd, "new");
		type(modify, R.id.jr_et_pwd_confirm, "other");
		clickExpecting(modify, R.id.jr_btn_submit, R.string.jr_error_diff_pwd);
	}
}
