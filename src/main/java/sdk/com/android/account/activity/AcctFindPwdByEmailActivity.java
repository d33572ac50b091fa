/*
 * Asks for an email address, checks its format and sends a reset-password-by-email request through
 * AcctUtils, with the reply delivered to findHandler. After each valid submit the action button is
 * disabled and shows a 30-second countdown, driven by countDownRunnable on the same handler. When
 * the countdown ends, the button's label, background and enabled state are restored. Every reply,
 * whatever its code, is shown as the bundle_error toast.
 */
package sdk.com.android.account.activity;

import android.app.ProgressDialog;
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

import sdk.com.android.R;
import sdk.com.android.account.util.AcctUtils;
import sdk.com.android.util.RegExUtils;

public class AcctFindPwdByEmailActivity extends AcctAbstractActivity {
	private EditText et_account;
	private Button btn_close;
	private Button btn_action;
	private TextView tv_title;
	private TextView tv_tip;
	private String email;
	/**
	 * Seconds left before the action button is enabled again; reset to 30 on each submit.
	 */
	private int countDownCount = 30;
	private ProgressDialog proDialog;  
	
	/**
	 * The button's original label and background, saved so the countdown can put them back.
	 */
	private String btnActionChar;
	private int btnActionResourceId;
	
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
		btn_action = (Button) findViewById(R.id.jr_btn_submit);
		tv_title = (TextView) findViewById(R.id.jr_tv_title);
		tv_tip = (TextView) findViewById(R.id.jr_tv_tip);
	}

	private void initViews() {
		tv_title.setText(R.string.jr_label_find_pwd_by_email);
		tv_tip.setText(R.string.jr_tip_reset_pwd_by_email);
		et_account.setHint(R.string.jr_hint_bind_email);
		btnActionChar = btn_action.getText().toString();
		btnActionResourceId = R.drawable.jr_acct_btn_light_blue;
		btn_action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				email = et_account.getText().toString().trim();
				if(checkInput()) {
					MobclickAgent.onEvent(AcctFindPwdByEmailActivity.this, "fgt_002");
					Lotuseed.onEvent(AcctFindPwdByEmailActivity.this, "fgt_002");
					btn_action.setEnabled(false);
					btn_action.setBackgroundResource(R.drawable.jr_acct_btn_unable);
					countDownCount = 30;
					// Posted at once, so the first tick shows the label with (30) straight away.
					findHandler.post(countDownRunnable);
					// Unlike the other recovery screens, this progress dialog can be cancelled by
					// the user.
					proDialog = ProgressDialog.show(AcctFindPwdByEmailActivity.this, "发送中..", "请稍后....", true, true);
					AcctUtils.getInstance(getApplicationContext()).sendResetPwdByEmailReq(findHandler, "", email);
				}
			}
		});
		btn_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AcctFindPwdByEmailActivity.this.finish();				
			}
		});
	}
	
	
	private boolean checkInput() {
		boolean isValid = false;
		if(TextUtils.isEmpty(email.trim())) {
			toast(getString(R.string.jr_error_account_empty));
		} else if (!RegExUtils.matchEmail(email.trim())) {
			toast(getString(R.string.jr_error_email_format));
		} else {
			isValid = true;
		}
		return isValid;
	}
	
	private Handler findHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(proDialog != null) {
				proDialog.dismiss();
			}
			// Runnables posted to this handler run directly and never reach handleMessage, so
			// countdown ticks do not trigger this toast.
			Bundle data = (Bundle) msg.obj;
			toast(data.getString("bundle_error"));
		}
	};
	
	Runnable countDownRunnable = new Runnable() {
		public void run() {
			// Trace: the ticks show 30 down to 1, one per second. The tick after showing 1 finds 0
			// and restores the button about 30 seconds after the submit.
			if(countDownCount > 0) {
				btn_action.setText(btnActionChar + "(" + countDownCount + ")");
				countDownCount --;
				findHandler.postDelayed(countDownRunnable, 1000);
			} else {
				btn_action.setText(btnActionChar);
				btn_action.setBackgroundResource(btnActionResourceId);
				btn_action.setEnabled(true);
			}
		}		
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending tick so the countdown stops touching the views once the screen is
		// gone.
		findHandler.removeCallbacks(countDownRunnable);
	}

}
