/*
 * Last step of password recovery: the user types a new password twice, and once both entries match
 * it is sent to AcctUtils. The security path sends the user name, question id and answer; the
 * mobile path sends the mobile number. Which path is used is decided once in onCreate from whether
 * an answer extra is present. A progress dialog covers the request until mHandler dismisses it and
 * toasts either the success text, closing the screen, or the error text from the reply.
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
import android.widget.TextView;

import sdk.com.android.R;
import sdk.com.android.account.util.AcctUtils;

/**
 * 密码重置确认界面(包括输入密码和重复输入密码)
 */
public class AcctFindPwdConfirmActivity extends AcctAbstractActivity {

	private final static int TYPE_MOBILE = 1;
	private final static int TYPE_SECURITY = 2;

	private EditText et_pwd;
	private EditText et_pwd_confirm;

	private Button btn_close;
	private Button btn_submit;

	private TextView tv_title;

	private ProgressDialog proDialog;
	
	private int type; // 子类型(1.手机验证 2.密保问题验证)

	private int questionId; // 问题Id
	private String answer; // 问题答案
	private String userName; // 用户名
	private String mobileNum; // 手机号码

	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_acct_find_pwd_confirm_activity);

		questionId = getIntent().getIntExtra("acct_bundle_question_id", 0);
		answer = getIntent().getStringExtra("acct_bundle_answer");
		userName = getIntent().getStringExtra("acct_bundle_user_name");
		mobileNum = getIntent().getStringExtra("acct_bundle_user_name");
		
		
		// TextUtils.isEmpty treats null and "" alike, so a missing or blank answer selects the
		// mobile path.
		if (TextUtils.isEmpty(answer)) {
			type = TYPE_MOBILE;

		} else {
			type = TYPE_SECURITY;
		}

		findViews();
		initViews();
	}

	private void findViews() {
		et_pwd = (EditText) findViewById(R.id.jr_et_pwd);
		et_pwd_confirm = (EditText) findViewById(R.id.jr_et_pwd_confirm);

		btn_close = (Button) findViewById(R.id.jr_btn_close);
		btn_submit = (Button) findViewById(R.id.jr_btn_submit);

		tv_title = (TextView) findViewById(R.id.jr_tv_title);

	}

	private void initViews() {
		// On the mobile path the title set in the layout is kept.
		if (type == TYPE_SECURITY)
			tv_title.setText(R.string.jr_label_find_pwd_by_security);

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwd = et_pwd.getText().toString().trim();
				if (checkInput()) {
					// The last argument makes the dialog non-cancelable, so the user waits until
					// mHandler dismisses it on a reply.
					proDialog = ProgressDialog.show(
							AcctFindPwdConfirmActivity.this, "正在提交..",
							"提交中..请稍后....", true, false);

					if (type == TYPE_SECURITY) {
						AcctUtils.getInstance(getApplicationContext())
								.sendResetPwdBySecurityReq(mHandler, userName,
										questionId, answer, pwd);

					} else {
						AcctUtils.getInstance(getApplicationContext())
								.sendResetPwdByMobileReq(mHandler, mobileNum, pwd);

					}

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
	 * Both fields are trimmed before they are compared, so "abc " and "abc" count as equal. An
	 * empty field is reported before a mismatch is checked.
	 */
	private boolean checkInput() {
		boolean result = false;

		if (TextUtils.isEmpty(pwd)
				|| TextUtils.isEmpty(et_pwd_confirm.getText().toString().trim())) {
			toast(getString(R.string.jr_error_psw_empty));

		} else if (!pwd.equals(et_pwd_confirm.getText().toString().trim())) {
			toast(getString(R.string.jr_error_diff_pwd));

		} else {
			result = true;

		}

		return result;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// showText stays null for any reply code other than 1 or 2.
			String showText = null;

			if (proDialog != null)
				proDialog.dismiss();
			switch (msg.what) {
			case 1:
				showText = getString(R.string.jr_tip_reset_pwd_success);
				// Success closes this screen, but the toast below still runs with the success
				// text.
				finish();
				break;
			case 2:
				Bundle data = (Bundle) msg.obj;
				showText = data.getString("bundle_error");
				break;
			default:
				break;
			}

			toast(showText);
		}

	};

}
