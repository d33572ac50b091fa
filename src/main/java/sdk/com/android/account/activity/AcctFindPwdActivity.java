/*
 * Shows the menu of password-recovery methods. Each of three buttons opens the matching recovery
 * screen, by mobile, by email or by security question, and the close button finishes this screen.
 * It keeps no state of its own.
 */
package sdk.com.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import sdk.com.android.R;

public class AcctFindPwdActivity extends AcctAbstractActivity {
	public static final String TAG = "AcctFindPswActivity";
	
	private Button btn_reset_pwd_by_mobile;
	private Button btn_reset_pwd_by_email;
	private Button btn_reset_pwd_by_security;
	private Button btn_close;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_acct_find_pwd_activity);
		findViews();
		initViews();
	}

	private void findViews() {
		btn_reset_pwd_by_mobile = (Button) findViewById(R.id.jr_btn_reset_pwd_by_mobile);
		btn_reset_pwd_by_email = (Button) findViewById(R.id.jr_btn_reset_pwd_by_email);
		btn_reset_pwd_by_security = (Button) findViewById(R.id.jr_btn_reset_pwd_by_security);
		btn_close = (Button) findViewById(R.id.jr_btn_close);
	}
	
	private void initViews() {
		btn_reset_pwd_by_mobile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This menu is not finished, so backing out of a recovery screen returns here.
				Intent intent = new Intent(AcctFindPwdActivity.this, AcctFindPwdByMobileActivity.class);
				startActivity(intent);
			}
		});
		btn_reset_pwd_by_email.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AcctFindPwdActivity.this, AcctFindPwdByEmailActivity.class);
				startActivity(intent);
			}
		});
		btn_reset_pwd_by_security.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The security-question screen asks for the account name first, then looks up that
				// account's question.
				Intent intent = new Intent(AcctFindPwdActivity.this, AcctFindPwdBySecurityActivity.class);
				startActivity(intent);
			}
		});
		btn_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only this menu closes; the recovery screens started from it are separate
				// activities.
				AcctFindPwdActivity.this.finish();
			}
		});
	}

}
