/*
 * First step of recovery by security question: takes an account name and requests that account's
 * security question through AcctUtils. On success it hands the name and the question id to
 * AcctFindPwdBySecurityValidActivity. Replies arrive on mHandler: what 1 carries a GetSecureQaResp
 * in the Bundle, and what 2 carries an error text under bundle_error.
 */
package sdk.com.android.account.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import edu.weltedor.cap.account.bto.xip.GetSecureQaResp;

import sdk.com.android.R;
import sdk.com.android.account.util.AcctUtils;

public class AcctFindPwdBySecurityActivity extends AcctAbstractActivity {
	private EditText et_account;
	private Button btn_close;
	private Button btn_submit;
	private TextView tv_title;
	private TextView tv_tip;
	private String userName;
	private ProgressDialog proDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_acct_find_pwd_type_activity);
		findViews();
		initViews();
	}

	private void findViews() {
		et_account = (EditText) findViewById(R.id.jr_et_account);
		btn_close = (Button) findViewById(R.id.jr_btn_close);
		btn_submit = (Button) findViewById(R.id.jr_btn_submit);
		tv_title = (TextView) findViewById(R.id.jr_tv_title);
		tv_tip = (TextView) findViewById(R.id.jr_tv_tip);
	}
	
	private void initViews() {
		tv_title.setText(R.string.jr_label_find_pwd_by_security);
		tv_tip.setText(R.string.jr_tip_reset_pwd_by_security);
		et_account.setHint(R.string.jr_hint_normal_acct);
		btn_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userName = et_account.getText().toString().trim();
				if(checkInput()) {
					MobclickAgent.onEvent(AcctFindPwdBySecurityActivity.this, "fgt_003");
					Lotuseed.onEvent(AcctFindPwdBySecurityActivity.this, "fgt_003");
					// The dialog cannot be cancelled, so the screen waits for the reply that
					// dismisses it.
					proDialog = ProgressDialog.show(AcctFindPwdBySecurityActivity.this, "正在提交..", "提交中..请稍后....", true, false);
					AcctUtils.getInstance(getApplicationContext()).sendGetSecurityReq(mHandler, userName);
				}
			}
		});
		btn_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AcctFindPwdBySecurityActivity.this.finish();				
			}
		});
	}
	
	
	private boolean checkInput() {
		// Starts as valid; only an empty name makes it false.
		boolean isValid = true;
		// The name was trimmed first, so spaces alone count as empty.
		if(TextUtils.isEmpty(userName)) {
			toast(getString(R.string.jr_error_account_empty));
			isValid = false;
		}
		return isValid;
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(proDialog != null) {
				proDialog.dismiss();
			}
			
			// Both reply codes carry their data in the message's Bundle.
			Bundle data = (Bundle) msg.obj;	
			
			switch (msg.what) {
			case 1:
				GetSecureQaResp resp = (GetSecureQaResp) data.getSerializable("acct_bundle_resp_security_info");
				// A question id of 0 means the account has no security question, so the user stays
				// here and sees an error toast.
				if(resp.getQuestionId() != 0)
				{
					Intent intent = new Intent(AcctFindPwdBySecurityActivity.this, AcctFindPwdBySecurityValidActivity.class);
					intent.putExtra("acct_bundle_user_name", userName);
					// Example: for an account whose question id is 2, the next screen starts with
					// id 2 and this name, and this screen then closes so Back skips it.
					intent.putExtra("acct_bundle_question_id", resp.getQuestionId());
					startActivity(intent);
					AcctFindPwdBySecurityActivity.this.finish();
				} else {
					toast(getString(R.string.jr_error_not_set_security));
				}	
				break;
				
			case 2:
				String toastText = data.getString("bundle_error");
				toast(toastText);
				break;
			}
		}
	};

}
