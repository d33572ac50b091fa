/*
 * Reuses the mobile registration flow for password recovery. The parent supplies the input check,
 * the dialog and the shared fields, while this subclass swaps in the recovery layout and texts.
 * Its register step sends a check-mobile request instead of a registration. A success reply (what
 * 1) opens AcctFindPwdConfirmActivity with the phone number and closes this screen.
 */
package sdk.com.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import sdk.com.android.R;

public class AcctFindPwdByMobileActivity extends AcctRegByMobileActivity {
	private Button btn_close;
	private TextView tv_title;
	private TextView tv_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that the parent's onCreate can see it.
		isSuperOnCreate = false;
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
	
	@Override
	protected void initViews() {
		tv_title.setText(R.string.jr_label_find_pwd_by_mobile);
		tv_tip.setText(R.string.jr_tip_reset_pwd_by_mobile);
		et_account.setHint(R.string.jr_hint_telephone);
		btnActionChar = btn_action.getText().toString();
		btnActionResourceId = R.drawable.jr_acct_btn_light_blue;
		btn_action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				userName = et_account.getText().toString().trim();
				if(checkInput())
				{
					// No request is sent here; only the dialog with id 10 is shown.
					showDialog(10);
				}
			}
		});
		
		btn_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AcctFindPwdByMobileActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void register() {
		// Replies go to this class's findHandler rather than to any handler in the parent.
		mAccountUtils.sendCheckMobileReq(findHandler, userName);				
	}
	
	private Handler findHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(proDialog != null) {
				proDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(AcctFindPwdByMobileActivity.this, AcctFindPwdConfirmActivity.class);
				// Passes the checked number on under the acct_bundle_user_name key.
				intent.putExtra("acct_bundle_user_name", userName);
				startActivity(intent);
				AcctFindPwdByMobileActivity.this.finish();
				break;
			case 2:
				Bundle data = (Bundle) msg.obj;
				String toastText = data.getString("bundle_error");
				toast(toastText);			
				break;
			}
		}
	};

}
