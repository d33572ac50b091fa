/*
 * The "bind account" tab. It reuses the management tab bar, highlights its own tab, and offers
 * three rows: bind mobile, bind email and set security question. The mobile and email rows refuse
 * with a toast when a value is already present in acctInfo. Child screens are started without
 * finishing this one, so onResume runs again on return and redraws the bound/unbound icons from
 * acctInfo.
 */
package sdk.com.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import sdk.com.android.R;

public class AcctBindAcctActivity extends AcctAbstractAcctManageActivity {

	private RelativeLayout rl_bind_mobile_btn;
	private RelativeLayout rl_bind_email_btn;
	private RelativeLayout rl_set_security_btn;

	private ImageView iv_bind_mobile_identity;
	private ImageView iv_bind_email_identity;
	private ImageView iv_set_security_identity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before findViews, as the base class requires.
		setContentView(R.layout.jr_acct_bind_acct_activity);
		findViews();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initIconViews();
	}

	@Override
	protected void findViews() {
		// The base call binds the shared tab buttons, which live in this layout too.
		super.findViews();
		rl_bind_mobile_btn = (RelativeLayout) findViewById(R.id.jr_rl_bind_mobile_btn);
		rl_bind_email_btn = (RelativeLayout) findViewById(R.id.jr_rl_bind_email_btn);
		rl_set_security_btn = (RelativeLayout) findViewById(R.id.jr_rl_set_security_btn);
		iv_bind_mobile_identity = (ImageView) findViewById(R.id.jr_iv_bind_mobile_identity);
		iv_bind_email_identity = (ImageView) findViewById(R.id.jr_iv_bind_email_identity);
		iv_set_security_identity = (ImageView) findViewById(R.id.jr_iv_set_security_identity);
	}

	@Override
	protected void initViews() {
		// The base call first gives the tabs their listeners; the lines below then override this
		// tab's.
		super.initViews();
		btn_bind_acct.setBackgroundResource(R.drawable.jr_acct_tab_select);
		// Removes the navigation listener so tapping the current tab does not reopen and finish
		// this screen.
		btn_bind_acct.setOnClickListener(null);
		rl_bind_mobile_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A non-empty mobile means already bound. For example, with "13800000000" set,
				// tapping shows the refusal toast and no screen opens.
				if (!TextUtils.isEmpty(acctInfo.getMobile())) {
					toast("您已绑定" + acctInfo.getMobile() + "手机号码，无法再次绑定！");
				} else {
					Intent intent = new Intent(AcctBindAcctActivity.this, AcctBindMobileActivity.class);
					startActivity(intent);
				}
			}
		});
		rl_bind_email_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(acctInfo.getEmail())) {
					toast("您已绑定" + acctInfo.getEmail() + "，无法再次绑定！");
				} else {
					Intent intent = new Intent(AcctBindAcctActivity.this, AcctBindEmailActivity.class);
					startActivity(intent);
				}
			}
		});
		rl_set_security_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The security row has no guard and always opens its screen.
				Intent intent = new Intent(AcctBindAcctActivity.this, AcctBindSecurityActivity.class);
				startActivity(intent);
			}
		});
	
	}

	/**
	 * Called from onResume rather than onCreate so the icons follow acctInfo each time the screen
	 * returns to the front.
	 */
	private void initIconViews() {
		if (TextUtils.isEmpty(acctInfo.getMobile())) {
			iv_bind_mobile_identity.setImageResource(R.drawable.jr_acct_unbind);
		} else {
			iv_bind_mobile_identity.setImageResource(R.drawable.jr_acct_bind);
		}

		if (TextUtils.isEmpty(acctInfo.getEmail())) {
			iv_bind_email_identity.setImageResource(R.drawable.jr_acct_unbind);
		} else {
			iv_bind_email_identity.setImageResource(R.drawable.jr_acct_bind);
		}

		// 0 means no security question has been set
		if (acctInfo.getSecurityQestion() == 0) {
			iv_set_security_identity.setImageResource(R.drawable.jr_acct_unbind);
		} else {
			iv_set_security_identity.setImageResource(R.drawable.jr_acct_bind);
		}
	}
}
