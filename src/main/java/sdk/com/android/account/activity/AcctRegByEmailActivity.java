/*
 * Email registration screen built on the shared registration layout. It relabels the views for
 * email and checks the input when the action button is tapped. If the checks pass, it logs reg_003
 * with both analytics services, shows a progress dialog the user cannot cancel, and sends the
 * register request. The switch button opens mobile registration and closes this screen.
 */
package sdk.com.android.account.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import sdk.com.android.R;
import sdk.com.android.util.RegExUtils;

public class AcctRegByEmailActivity extends AcctAbstractRegActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}

	/**
	 * 初始化UI
	 */
	private void initViews() {
		tv_title.setText(R.string.jr_label_reg_by_email);
		btn_action.setText(R.string.jr_register);
		btn_swith_reg_mode.setText(R.string.jr_reg_quick);

		et_account.setHint(R.string.jr_hint_email);
		
		btn_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName = et_account.getText().toString().trim();
				password = et_pwd.getText().toString().trim();
				boolean flag = supCheckInput();
				// The inherited checks run first; because of the short-circuit, the email format
				// check is never reached when supCheckInput returns false.
				if (flag && checkInput()) {
					MobclickAgent.onEvent(
					AcctRegByEmailActivity.this, "reg_003");
					Lotuseed.onEvent(
					AcctRegByEmailActivity.this, "reg_003");
					proDialog = ProgressDialog.show(AcctRegByEmailActivity.this, "注册中..", "注册中..请稍后....", true, false);
					register();
				}
			}
		});

		btn_swith_reg_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AcctRegByEmailActivity.this, AcctRegByMobileActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	private boolean checkInput() {
		boolean flag = true;
		if (!RegExUtils.matchEmail(et_account.getText().toString().trim())) {
			toast(getString(R.string.jr_error_email_format));
			flag = false;
		}

		return flag;
	}

	@Override
	protected void register() {
		// Sends the userName and password captured in the click handler, with 3 and 1 as the mode
		// arguments; the result arrives on the inherited regHandler.
		mAccountUtils.sendRegisterReq(regHandler, 3, 1, userName, password);
	}
}
