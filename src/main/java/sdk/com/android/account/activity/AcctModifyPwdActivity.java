/*
 * Changes the signed-in user's password from a tab in the account-management screens. The submit
 * button reads and trims three fields and validates them locally. It then shows a non-cancelable
 * dialog and sends the old and new passwords through AcctUtils. mHandler closes the dialog and
 * toasts either a success message or the server error text, leaving the screen open in both cases.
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

import sdk.com.android.R;
import sdk.com.android.account.util.AcctUtils;

/**
 * 修改密码
 */
public class AcctModifyPwdActivity extends AcctAbstractAcctManageActivity {

	private EditText et_ori_pwd;
	private EditText et_pwd;
	private EditText et_pwd_confirm;
	private Button btn_submit;

	private String oldPwd;
	private String newPwd;
	private String confirmNewPwd;
	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_acct_modify_pwd_activity);
		findViews();
		initViews();
	}

	@Override
	protected void findViews() {
		super.findViews();
		et_ori_pwd = (EditText) findViewById(R.id.jr_et_ori_pwd);
		et_pwd = (EditText) findViewById(R.id.jr_et_pwd);
		et_pwd_confirm = (EditText) findViewById(R.id.jr_et_pwd_confirm);
		btn_submit = (Button) findViewById(R.id.jr_btn_submit);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// This screen's own tab is highlighted and made inert, since it is already showing.
		btn_modify_pwd.setBackgroundResource(R.drawable.jr_acct_tab_select);
		btn_modify_pwd.setOnClickListener(null);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trimming means leading and trailing spaces never count toward a password.
				oldPwd = et_ori_pwd.getText().toString().trim();
				newPwd = et_pwd.getText().toString().trim();
				confirmNewPwd = et_pwd_confirm.getText().toString().trim();
				if (checkInput()) {
					// The dialog cannot be cancelled, so the user waits until mHandler closes it.
					proDialog = ProgressDialog.show(AcctModifyPwdActivity.this,
							"正在提交..", "提交中..请稍后....", true, false);
					submit();
				}
			}
		});
	}

	/**
	 * 检查输入是否有效
	 */
	private boolean checkInput() {
		boolean valid = false;
		// The checks run in order: empty, then same as old, then mismatch. For example, old "a1",
		// new "b2", confirm "b3" passes the first two checks and fails on the mismatch.
		if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmNewPwd)) {
			toast(getString(R.string.jr_error_psw_empty));
		} else if (oldPwd.equals(newPwd) || oldPwd.equals(confirmNewPwd)) {
			toast(getString(R.string.jr_error_same_pwd));
		} else if (!newPwd.equals(confirmNewPwd)) {
			toast(getString(R.string.jr_error_diff_pwd));
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 提交到服务器
	 */
	private void submit() {
		AcctUtils.getInstance(this).sendModifyPwdReq(mHandler, oldPwd, newPwd);
	}

	/**
	 * msg.what 1 means success and 2 carries a Bundle with "bundle_error". The dialog closes
	 * before either toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String toastText = null;
			if (proDialog != null) proDialog.dismiss();
			switch (msg.what) {
				case 1:
					toastText = getString(R.string.jr_tip_modify_success);
					break;
				case 2:
					Bundle bundle = (Bundle) msg.obj;
					toastText = bundle.getString("bundle_error");
					break;
			}
			toast(toastText);
		}
	};

}
