/*
 * Base for the account-management tab screens. Subclasses set their own layout and then call
 * findViews and initViews, because onCreate here sets no content view. Each tab button opens its
 * screen and finishes the current one, so switching tabs replaces the screen rather than stacking
 * it. The close button only finishes.
 */
package sdk.com.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import sdk.com.android.R;

public class AcctAbstractAcctManageActivity extends AcctAbstractActivity {

	protected Button btn_modify_pwd;
	protected Button btn_bind_acct;
	protected Button btn_acct_setting;
	protected Button btn_switch_acct;
	protected Button btn_close;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Must run after the subclass's setContentView; otherwise findViewById returns null and
	 * initViews throws on the first setOnClickListener.
	 */
	protected void findViews() {
		btn_modify_pwd = (Button) findViewById(R.id.jr_btn_modify_pwd);
		btn_bind_acct = (Button) findViewById(R.id.jr_btn_bind_acct);
		btn_acct_setting = (Button) findViewById(R.id.jr_btn_acct_setting);
		btn_switch_acct = (Button) findViewById(R.id.jr_btn_switch_acct);
		btn_close = (Button) findViewById(R.id.jr_btn_close);
	}

	/**
	 * Relies on findViews having filled every button field. Subclasses may replace a listener
	 * afterwards, as the bind tab does for its own button.
	 */
	protected void initViews() {
		btn_modify_pwd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AcctAbstractAcctManageActivity.this,
						AcctModifyPwdActivity.class);
				startActivity(intent);
				// Finishing after startActivity keeps only the newly opened management screen on
				// the back stack.
				finish();
			}
		});
		btn_bind_acct.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AcctAbstractAcctManageActivity.this,
						AcctBindAcctActivity.class);
				startActivity(intent);
				finish();
			}
		});
		btn_acct_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(AcctAbstractAcctManageActivity.this,
						AcctSettingActivity.class);
				startActivity(intent);
				finish();
			}
		});
		btn_switch_acct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AcctAbstractAcctManageActivity.this,
						AcctSwitchAcctActivity.class);
				startActivity(intent);
				finish();

			}
		});
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close starts nothing, so Back and close both return to whatever opened this
				// screen.
				finish();
			}
		});
	}

}
