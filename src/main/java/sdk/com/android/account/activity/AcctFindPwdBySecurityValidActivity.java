/*
 * Second step of recovering a password by security question. It shows the account name and the
 * chosen question passed in by the caller, reads the user's answer and asks AcctUtils to check it,
 * with the reply coming back through mHandler. A success reply (what 1) forwards the user name,
 * question id and answer to AcctFindPwdConfirmActivity and closes this screen. An error reply
 * (what 2) shows the error text from the reply Bundle.
 */
package sdk.com.android.account.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
 * 密保验证界面
 */
public class AcctFindPwdBySecurityValidActivity extends AcctAbstractActivity {

	private EditText et_answer ; // 输入密保答案

	private Button btn_close ; // 关闭按钮
	private Button btn_submit ; // 提交按钮

	private TextView tv_account ; // 显示账号
	private TextView tv_question ; // 显示密保问题
	
	private ProgressDialog proDialog;

	private String userName ; // 用户名
	private int questionId ; // 问题Id
	private String answer ; // 问题答案

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_acct_find_pwd_security_valid_activity);

		// Both extras are expected from the starting activity. The question id is 1-based and is
		// used in initViews to index the question list.
		userName = getIntent().getStringExtra("acct_bundle_user_name");
		questionId = getIntent().getIntExtra("acct_bundle_question_id", 0);

		findViews();
		initViews();
	}

	private void findViews() {
		et_answer = (EditText) findViewById(R.id.jr_et_answer);

		btn_close = (Button) findViewById(R.id.jr_btn_close);
		btn_submit = (Button) findViewById(R.id.jr_btn_submit);

		tv_account = (TextView) findViewById(R.id.jr_tv_account);
		tv_question = (TextView) findViewById(R.id.jr_tv_question);

	}

	private void initViews() {
		tv_account.setText(userName);
		// Ids start at 1, so a question id of 3 shows questions[2].
		tv_question.setText(questions[questionId - 1]);
		
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed answer is kept in a field because mHandler later passes this same
				// value on to the confirm screen.
				answer = et_answer.getText().toString().trim() ;
				if (checkInput()) {
					AcctUtils.getInstance(getApplicationContext()).sendCheckSecurityReq(mHandler,
							userName, questionId, answer);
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
	 * 检查输入参数
	 */
	private boolean checkInput() {
		if (TextUtils.isEmpty(answer)) {
			toast(getString(R.string.jr_error_answer_empty));
			return false;
		}

		return true;
	}

	/**
	 * Reply codes are 1 for a correct answer, and 2 with a Bundle in obj whose "bundle_error"
	 * string is the message to show. Any other code does nothing.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (proDialog != null)
				proDialog.dismiss();
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(AcctFindPwdBySecurityValidActivity.this,AcctFindPwdConfirmActivity.class);
				intent.putExtra("acct_bundle_user_name", userName);
				intent.putExtra("acct_bundle_question_id", questionId);
				intent.putExtra("acct_bundle_answer", answer);
				startActivity(intent);
				finish();
				break;
			case 2:
				Bundle data = (Bundle) msg.obj;
				String error = data.getString("bundle_error");
				toast(error);
				break;
			default:
				break;
			}
		}

	};
	
	
}
