/*
 * Base for registration screens. Unless isSuperOnCreate is cleared before super.onCreate, it
 * inflates the register layout and wires shared widgets. Subclasses fill userName and password,
 * validate with supCheckInput, and implement register() to send the request. Results arrive on
 * regHandler: what 1 stores the new credentials in AcctSession for auto-login and closes the
 * screen; what 2 shows the error and, for regType 2, logs a mobile-registration error locally.
 */
package sdk.com.android.account.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import edu.weltedor.cap.account.bto.xip.RegisterResp;

import sdk.com.android.R;
import sdk.com.android.account.data.AcctDBUtils;
import sdk.com.android.account.model.AcctLoginInfo;
import sdk.com.android.account.model.AcctMobileRegErrorInfo;
import sdk.com.android.account.util.AcctSession;
import sdk.com.android.account.util.AcctUtils;

public abstract class AcctAbstractRegActivity extends AcctAbstractActivity {

	protected ProgressDialog proDialog;
	/**
	 * Cleared on every result in regHandler, so another attempt can start after success or
	 * failure.
	 */
	protected boolean isReging = false;
	protected String userName;
	protected String password;

	protected Button btn_action;
	protected Button btn_swith_reg_mode;
	protected Button btn_login;
	protected EditText et_account;
	protected EditText et_pwd;
	protected CheckBox cb_show_pwd;
	protected CheckBox cb_reg_accept;
	protected TextView tv_title;
	protected TextView tv_tip;
	protected TextView tv_reg_accept;
	
	/**
	 * Subclasses that supply their own layout set this to false before calling super.onCreate,
	 * because it is read there.
	 */
	protected boolean isSuperOnCreate = true;
	

	/**
	 * Compared only in regHandler, where the value 2 enables local error logging.
	 */
	protected int regType;

	protected AcctUtils mAccountUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned whether or not the default layout is used, so register() implementations can
		// always use it.
		mAccountUtils = AcctUtils.getInstance(getApplicationContext());
		
		if(isSuperOnCreate){
			setContentView(R.layout.jr_acct_register_activity);
			findViews();
			initViews();
		}
	}

	/**
	 * Private, so subclasses that skip the default layout must bind the widget fields they use
	 * themselves.
	 */
	private void findViews() {
		btn_action = (Button) findViewById(R.id.jr_btn_action);
		btn_swith_reg_mode = (Button) findViewById(R.id.jr_btn_swith_reg_mode);
		btn_login = (Button) findViewById(R.id.jr_btn_login);
		et_account = (EditText) findViewById(R.id.jr_et_account);
		et_pwd = (EditText) findViewById(R.id.jr_et_pwd);
		cb_show_pwd = (CheckBox) findViewById(R.id.jr_cb_show_pwd);
		cb_reg_accept = (CheckBox) findViewById(R.id.jr_cb_reg_accept);
		tv_title = (TextView) findViewById(R.id.jr_tv_title);
		tv_tip = (TextView) findViewById(R.id.jr_tv_tip);
		tv_reg_accept = (TextView) findViewById(R.id.jr_tv_reg_accept);
	}

	private void initViews() {

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login button just closes registration and returns to the screen underneath.
				AcctAbstractRegActivity.this.finish();
			}
		});
		cb_show_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text; unchecked restores a masked text
				// field, which needs TYPE_CLASS_TEXT combined with the password variation.
				if (isChecked) {
					et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_CLASS_TEXT);
				}
			}
		});
		tv_reg_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AcctAbstractRegActivity.this,AcctPlainTextActivity.class));
			}
		});
		// The terms box starts checked, so supCheckInput passes its first test unless the user
		// unticks it.
		cb_reg_accept.setChecked(true);
	}

	/**
	 * Checks in order: terms accepted, then userName, then password. The first failure toasts its
	 * message and returns false. It reads the fields, so callers must assign userName and password
	 * from the inputs first.
	 */
	protected boolean supCheckInput() {
		if (!cb_reg_accept.isChecked()) {
			toast(getString(R.string.jr_error_accept_server));
			return false;
		}else if(TextUtils.isEmpty(userName)){
			toast(getString(R.string.jr_error_account_empty));
			return false;
		}else if(TextUtils.isEmpty(password)){
			toast(getString(R.string.jr_error_psw_empty));
			return false;
		}
		return true;
	}

	/**
	 * Created in a field initializer, so it binds to the thread constructing the activity. Both
	 * result codes expect msg.obj to be a Bundle.
	 */
	protected Handler regHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reset before any branch so every result, including codes not handled below,
			// re-enables registering.
			isReging = false;
			if (proDialog != null) {
				proDialog.dismiss();
			}
			String toastText;
			Bundle b = (Bundle) msg.obj;
			switch (msg.what) {
			case 1:
				RegisterResp mRegisterResp = (RegisterResp) b.getSerializable("acct_bundle_resp_register");
				// A new AcctLoginInfo is created on each success, replacing any earlier one held
				// in AcctSession.
				AcctSession.regSuccessLoginInfo = new AcctLoginInfo();
				AcctSession.regSuccessLoginInfo.setAutoLogin(true);
				AcctSession.regSuccessLoginInfo.setUserName(mRegisterResp.getUserName());
				AcctSession.regSuccessLoginInfo.setPassword(mRegisterResp.getPassword());
				toastText = AcctAbstractRegActivity.this.getString(R.string.jr_tip_reg_success);
				toast(toastText);
				finish();
				break;
			case 2:
				toastText = b.getString("bundle_error");
				toast(toastText);
				// regType 2: registration by mobile
				if (regType == 2) {
					AcctDBUtils.getInstance(getApplicationContext()).addMobileRegError(
							new AcctMobileRegErrorInfo(1, "网络超时", userName));
				}
				break;
			}
		}
	};

	protected abstract void register();
}
