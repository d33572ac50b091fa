/*
 * Binds a mobile number to the logged-in account by reusing the mobile registration flow. It
 * clears isSuperOnCreate to skip the register layout, inflates its own, and routes register() to a
 * bind request answered on bindHandler instead of regHandler. On success it writes the number into
 * the SDK's account info and closes. On failure it toasts the error.
 */
package sdk.com.android.account.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import sdk.com.android.R;
import sdk.com.android.account.listener.JrAccountSDK;

public class AcctBindMobileActivity extends AcctRegByMobileActivity {

	private Button btn_close;

	private Handler bindHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String toastText = null;
			if (proDialog != null) {
				proDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// Updating the SDK's account info lets screens that read it show the mobile as
				// bound.
				JrAccountSDK.getInstance().getAcctInfo().setMobile(userName);
				toastText = "您的账号" + JrAccountSDK.getInstance().getUserName() + "，已经成功绑定手机号 " + userName + "，您也可以通过此手机号登录账号，感谢您对我们的支持，祝您游戏愉快";
				AcctBindMobileActivity.this.finish();
				break;
			case 2:
				Bundle b = (Bundle) msg.obj;
				toastText = b.getString("bundle_error");
				break;
			}
			toast(toastText);
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, which reads the flag to decide whether to inflate the
		// register layout.
		isSuperOnCreate = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_acct_bind_mobile_activity);
		findViews();
		initViews();
	}

	/**
	 * Only these three views exist in this layout, so only they are bound.
	 */
	private void findViews() {
		et_account = (EditText) findViewById(R.id.jr_et_mobile);
		btn_close = (Button) findViewById(R.id.jr_btn_close);
		btn_action = (Button) findViewById(R.id.jr_btn_submit);
	}
	@Override
	protected void initViews() {
		btnActionChar = btn_action.getText().toString();
		btnActionResourceId = R.drawable.jr_acct_btn_light_blue;
		
		
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AcctBindMobileActivity.this.finish();
			}
		});
		
		btn_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName = et_account.getText().toString().trim();
				// userName is set from the input before checkInput, which validates it. Dialog 10
				// is shown only when validation passes.
				if(checkInput()) showDialog(10);
			}
		});

	}

	@Override
	protected void register() {
		// Sent with the number typed by the user; the reply goes to bindHandler, not regHandler.
		mAccountUtils.sendBindMobileReq(bindHandler,userName);
	}
	
}
