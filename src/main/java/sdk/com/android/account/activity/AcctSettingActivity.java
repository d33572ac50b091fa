/*
 * Settings tab of the account management screens: it marks its own tab as selected, shows an
 * auto-login switch and opens the help screen. Tapping the switch flips auto-login both in the
 * SDK's current account info and in the stored login record, then redraws the switch.
 */
package sdk.com.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sdk.com.android.R;
import sdk.com.android.account.data.AcctDBUtils;
import sdk.com.android.account.listener.JrAccountSDK;
import sdk.com.android.account.model.AcctLoginInfo;

/**
 * 设置首页
 */
public class AcctSettingActivity extends AcctAbstractAcctManageActivity {
	private LinearLayout ll_help;
	private ImageView iv_switch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_acct_setting_activity);

		findViews();
		initViews();
	}

	@Override
	protected void findViews() {
		super.findViews();
		ll_help = (LinearLayout) findViewById(R.id.jr_ll_help);
		iv_switch = (ImageView) findViewById(R.id.jr_iv_switch);
	}

	@Override
	protected void initViews() {
		super.initViews();
		btn_acct_setting.setBackgroundResource(R.drawable.jr_acct_tab_select);
		// The current tab gets the selected background and no click listener, so tapping it does
		// nothing.
		btn_acct_setting.setOnClickListener(null);
		
		showSwitchButton();
		iv_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isAutoLogin = acctInfo.isAutoLogin();
				// 更新数据库
				AcctLoginInfo loginInfo = AcctDBUtils.getInstance(getApplicationContext())
						.queryAcctLoginInfoByUserName(acctInfo.getUserName());
				// QQ登录的用户没有保存的登录信息，不能自动登录
				if (loginInfo == null) return;
				// The new value is the inverse of the one read before the lookup, and it is
				// written to the in-memory account info and the database record alike.
				JrAccountSDK.getInstance().getAcctInfo().setAutoLogin(!isAutoLogin);
				loginInfo.setAutoLogin(!isAutoLogin);
				AcctDBUtils.getInstance(getApplicationContext()).updateAcctLoginInfo(loginInfo);

				showSwitchButton();
			}
		});

		ll_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AcctSettingActivity.this, AcctHelpInstructionActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void showSwitchButton() {
		// The image is chosen from acctInfo, so the switch shows whatever that object holds at the
		// time of the call.
		if (acctInfo.isAutoLogin()) {
			iv_switch.setImageResource(R.drawable.jr_acct_switch_on);
		} else {
			iv_switch.setImageResource(R.drawable.jr_acct_switch_off);
		}
	}
}
