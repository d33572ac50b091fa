/*
 * Switch-account tab: it shows the signed-in user name and, on submit, sends a logout request
 * behind a progress dialog. mHandler receives the result. Success opens the login screen and
 * closes this one; failure shows the returned error text.
 */
package sdk.com.android.account.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sdk.com.android.R;
import sdk.com.android.account.util.AcctUtils;

/**
 * 切换账号
 */
public class AcctSwitchAcctActivity extends AcctAbstractAcctManageActivity {
	private TextView tv_account;
	private Button btn_submit;

	private ProgressDialog proDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_acct_switch_acct_activity);

		findViews();
		initViews();
	}

	@Override
	protected void findViews() {
		super.findViews();
		tv_account = (TextView) findViewById(R.id.jr_tv_account);
		btn_submit = (Button) findViewById(R.id.jr_btn_submit);
	}

	@Override
	protected void initViews() {
		super.initViews();
		btn_switch_acct.setBackgroundResource(R.drawable.jr_acct_tab_select);
		btn_switch_acct.setOnClickListener(null);
		
		tv_account.setText(acctInfo.getUserName());
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				proDialog = ProgressDialog.show(AcctSwitchAcctActivity.this, "注销中..", "请稍后....", true, true);
				AcctUtils.getInstance(getApplicationContext()).sendLogoutReq(mHandler);
			}
		});
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every result code, including codes the switch ignores.
			if (proDialog != null) {
				proDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// A what of 1 is success: starting login and then finishing this screen leaves the
				// login screen in its place.
				Intent intent = new Intent(AcctSwitchAcctActivity.this, AcctLoginActivity.class);
				intent.putExtra("acct_bundle_force_unauto_login", true);
				startActivity(intent);
				finish();
				break;
			case 2:
				// For a what of 2, obj must be a Bundle carrying the message under bundle_error.
				Bundle bundle = (Bundle) msg.obj;
				String errorText = bundle.getString("bundle_error");
				toast(errorText);
				break;
			}
		}
	};
}
