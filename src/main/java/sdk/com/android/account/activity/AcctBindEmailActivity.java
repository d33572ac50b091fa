/*
 * Collects an email address, validates it, and sends a bind request through AcctUtils. Each valid
 * submit disables the button and starts a 30-second countdown, run by countDownRunnable posting
 * itself on bindHandler. The same handler receives the reply and toasts its "bundle_error" text
 * whatever the result code. The countdown runs to the end regardless of the reply.
 */
package sdk.com.android.account.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import sdk.com.android.R;
import sdk.com.android.account.util.AcctUtils;
import sdk.com.android.util.RegExUtils;

public class AcctBindEmailActivity extends AcctAbstractActivity {

	private Button btn_action;
	private Button btn_close;
	private EditText et_account;

	/**
	 * Seconds left on the cooldown; reset to 30 on each valid submit.
	 */
	private int countDownCount = 30;
	/**
	 * The original label and enabled background, restored when the countdown ends.
	 */
	private String btnActionChar;
	private int btnActionResourceId;

	private String email;

	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_acct_bind_email_activity);
		findViews();
		initViews();
	}

	private void findViews() {
		et_account = (EditText) findViewById(R.id.jr_et_email);
		btn_close = (Button) findViewById(R.id.jr_btn_close);
		btn_action = (Button) findViewById(R.id.jr_btn_submit);
	}

	private void initViews() {
		// Captured before the countdown rewrites the label with a counter suffix.
		btnActionChar = btn_action.getText().toString();
		btnActionResourceId = R.drawable.jr_acct_btn_light_blue;

		btn_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				email = et_account.getText().toString().trim();
				if (checkInput()) {
					MobclickAgent.onEvent(AcctBindEmailActivity.this,
							"mng_001");
					Lotuseed.onEvent(AcctBindEmailActivity.this,
							"mng_001");
					// The button is disabled before the request is sent, so repeated taps cannot
					// send duplicates during the cooldown.
					btn_action.setEnabled(false);
					btn_action.setBackgroundResource(R.drawable.jr_acct_btn_unable);
					countDownCount = 30;
					// The first run shows "(30)" immediately, then one tick per second down to
					// "(1)". At 0 the button is restored, about 30 seconds after submit.
					bindHandler.post(countDownRunnable);
					// Indeterminate and cancelable, so the user can dismiss it before the reply
					// arrives.
					proDialog = ProgressDialog.show(AcctBindEmailActivity.this, "发送中..", "请稍后....", true, true);
					AcctUtils.getInstance(getApplicationContext()).sendBindEmailReq(bindHandler, email);
				}
			}
		});

		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Checks emptiness first, then format via RegExUtils; each failure toasts its own message.
	 */
	private boolean checkInput() {
		if (TextUtils.isEmpty(email.trim())) {
			toast(getString(R.string.jr_error_account_empty));
			return false;
		} else if (!RegExUtils.matchEmail(email.trim())) {
			toast(getString(R.string.jr_error_email_format));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Runnables posted here bypass handleMessage, so only real messages reach this method, and
	 * each must carry a Bundle in msg.obj.
	 */
	private Handler bindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (proDialog != null) {
				proDialog.dismiss();
			}
			Bundle b = (Bundle) msg.obj;
			String toastText = b.getString("bundle_error");
			toast(toastText);
		}
	};

	Runnable countDownRunnable = new Runnable() {
		@Override
		public void run() {
			if (countDownCount > 0) {
				btn_action.setText(btnActionChar + "(" + countDownCount + ")");
				countDownCount--;
				bindHandler.postDelayed(countDownRunnable, 1000);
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
		// Removes any pending tick so the runnable does not touch the button after the activity is
		// destroyed.
		bindHandler.removeCallbacks(countDownRunnable);
	}

}
