/*
 * Shows the account login screen, prefilled from the credentials stored through AcctUtils, and
 * offers two ways to sign in. In the password path, login() validates the fields, shows a progress
 * dialog and sends the request with loginHandler. On success, loginHandler stores an AcctInfo in
 * JrAccountSDK, saves the credentials and requests the profile. profileHandler then attaches the
 * profile, reports 0 to mLoginCb and finishes. In the QQ path, auth() opens TAuthView;
 * AuthReceiver receives the resulting broadcast and resolves the openid before reporting success.
 * The saved-account popup, its adapter and the delete buttons all share acctLoginInfoList, and
 * onDestroy reports 1 whenever neither path set loginSuccess.
 */
package sdk.com.android.account.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lotuseed.android.Lotuseed;
import com.tencent.tauth.TAuthView;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.umeng.analytics.MobclickAgent;

import edu.weltedor.cap.account.bto.xip.GetProfileResp;
import edu.weltedor.cap.account.bto.xip.LoginResp;

import java.util.ArrayList;

import sdk.com.android.R;
import sdk.com.android.account.listener.JrAccountSDK;
import sdk.com.android.account.model.AcctInfo;
import sdk.com.android.account.model.AcctLoginInfo;
import sdk.com.android.account.util.AcctSession;
import sdk.com.android.account.util.AcctUtils;
import sdk.com.android.listener.JrCallbackListener;
import sdk.com.android.util.Logger;

/**
 * 登陆界面
 */
public class AcctLoginActivity extends AcctAbstractActivity {
	public static final String TAG = "AcctLoginActivity";
	/**
	 * Sent as the "callback" extra to TAuthView in auth().
	 */
	public static final String QQ_LOGIN_CALLBACK = "norroro://auth.qq.com";
	/**
	 * Comma-joined permission list sent as the "scope" extra in auth().
	 */
	public static final String QQ_LOGIN_SCOPE = "get_user_info," +
			"get_user_profile," +
			"add_share," +
			"add_topic," +
			"list_album," +
			"upload_pic," +
			"add_album," +
			"do_like";

	/**
	 * 已保存的帐号列表的弹出项窗口
	 */
	private PopupWindow acctPopWindow;
	/**
	 * 显示全部帐号的列表视图
	 */
	private ListView lv_account;

	/**创建登录线程进度条*/
	private ProgressDialog proDialog;
	/**
	 * 确定并登陆按钮
	 */
	private Button btn_login;
	/**
	 * 注册按钮
	 */
	private Button btn_reg;
	/**
	 * 右上角的关闭按钮
	 */
	private Button btn_close;
	/**
	 * 忘记密码的文本
	 */
	private TextView tv_forget_pwd;
	/**
	 * 用户名编辑器
	 */
	private EditText et_user_name;
	/**
	 * 用户密码编辑器
	 */
	private EditText et_pwd;
	/**
	 * 展开或折叠按钮
	 */
	private ImageView iv_unfold_or_fold;
	/**
	 * 是否自动登录（下次自动登录）的复选框
	 */
	private CheckBox cb_auto_login;
	/**
	 * QQ登录按钮
	 */
	private LinearLayout ll_login_qq_btn;
	/**
	 * 已保存的帐号列表的适配器
	 */
	private SavedAccountListAdapter adapter;
	/**
	 * 已保存的帐号数据列表
	 */
	private ArrayList<AcctLoginInfo> acctLoginInfoList = new ArrayList<AcctLoginInfo>();
	/**
	 * Singleton fetched in initData. It reads, saves and deletes the stored logins and supplies
	 * the QQ app id used by the QQ button.
	 */
	private AcctUtils mAcctUtils;
	/**
	 * 用户名
	 */
	private String userName;
	/**
	 * 密码
	 */
	private String password;
	/**
	 * 是否显示全部帐号
	 */
	private boolean isShowAccounts = false;
	/**
	 * 强制不自动登录
	 */
	private boolean forceUnautoLogin = false;
	/**
	 * 是否登录成功
	 */
	private boolean loginSuccess = false;
	private String openId;
	/**
	 * Taken from JrAccountSDK in initData. It receives 0 after either login path succeeds, and 1
	 * from onDestroy when the screen closes without success.
	 */
	protected JrCallbackListener<String> mLoginCb;
	/**
	 * Created and registered in initData, so it listens for the whole life of the activity until
	 * onDestroy unregisters it.
	 */
	private AuthReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_acct_login_activity);
		// initData must run first so that acctLoginInfoList holds the stored entries before the
		// form is prefilled below.
		initData();
		findViews();
		initViews();
		// The first stored entry fills the form. If it was saved with auto-login and the caller
		// did not set the force flag, login starts at once without a tap. With no stored entries,
		// the checkbox simply defaults to checked.
		if (acctLoginInfoList.size() > 0) {
			AcctLoginInfo loginInfo = acctLoginInfoList.get(0);
			et_user_name.setText(loginInfo.getUserName());
			et_pwd.setText(loginInfo.getPassword());
			if (loginInfo.isAutoLogin()) {
				cb_auto_login.setChecked(true);
				if (!forceUnautoLogin) login();
			}
		} else {
			cb_auto_login.setChecked(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Credentials left in AcctSession by a registration fill the form and are logged in
		// immediately. The session field is cleared before login() so that a later resume does not
		// log in again.
		if (AcctSession.regSuccessLoginInfo != null) {
			et_user_name.setText(AcctSession.regSuccessLoginInfo.getUserName());
			et_pwd.setText(AcctSession.regSuccessLoginInfo.getPassword());
			cb_auto_login.setChecked(AcctSession.regSuccessLoginInfo.isAutoLogin());
			AcctSession.regSuccessLoginInfo = null;
			login();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterIntentReceivers();
		}
		// Covers the close button, Back and any other exit: the caller always hears a result, with
		// 1 meaning login did not complete.
		if (!loginSuccess && mLoginCb != null) {
			mLoginCb.onResult(1, null);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// The flag defaults to false when the extra is absent, so auto-login stays allowed.
			forceUnautoLogin = intent.getBooleanExtra("acct_bundle_force_unauto_login", false);
		}

		mLoginCb = JrAccountSDK.getInstance().getListener();
		mAcctUtils = AcctUtils.getInstance(getApplicationContext());
		// Replaces the empty list created by the field initializer. The adapter reads this field
		// on every call, so it sees the stored entries.
		acctLoginInfoList = mAcctUtils.getLoginInfoList();
		registerIntentReceivers();
	}

	/**
	 * 检查输入是否有效
	 */
	private boolean checkInput() {
		boolean valid = false;
		// Only one toast is shown per attempt, with the user name checked first. TextUtils.isEmpty
		// treats null and "" as empty, so whitespace-only values still pass.
		if (TextUtils.isEmpty(userName)) {
			toast(getString(R.string.jr_error_account_empty));
		} else if (TextUtils.isEmpty(password)) {
			toast(getString(R.string.jr_error_psw_empty));
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 所有Views的查找
	 */
	private void findViews() {
		btn_login = (Button) findViewById(R.id.jr_btn_login);
		btn_reg = (Button) findViewById(R.id.jr_btn_register);
		btn_close = (Button) findViewById(R.id.jr_btn_close);
		tv_forget_pwd = (TextView) findViewById(R.id.jr_tv_forget_pwd);
		et_user_name = (EditText) findViewById(R.id.jr_et_account);
		et_pwd = (EditText) findViewById(R.id.jr_et_pwd);
		iv_unfold_or_fold = (ImageView) findViewById(R.id.jr_iv_unfold_or_fold);
		cb_auto_login = (CheckBox) findViewById(R.id.jr_cb_auto_login);
		ll_login_qq_btn = (LinearLayout) findViewById(R.id.jr_ll_login_qq_btn);
	}

	/**
	 * 初始化控件资源
	 */
	private void initViews() {
		adapter = new SavedAccountListAdapter(getApplicationContext());
		String s = getString(R.string.jr_label_forget_pwd);
		SpannableString spannableString = new SpannableString(s);
		// The underline spans the whole label, from 0 to its length.
		spannableString.setSpan(new UnderlineSpan(), 0, s.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_forget_pwd.setText(spannableString);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AcctLoginActivity.this, AcctRegByMobileActivity.class);
				startActivity(intent);
			}
		});
		tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AcctLoginActivity.this,
						AcctFindPwdActivity.class);
				startActivity(intent);
			}
		});
		iv_unfold_or_fold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the popup. When nothing is saved, opening does nothing and the icon
				// keeps its unfold image.
				if (isShowAccounts) {
					dismissPopWindow();
				} else {
					if (acctLoginInfoList.size() > 0) {
						iv_unfold_or_fold.setBackgroundResource(R.drawable.jr_acct_fold);
						isShowAccounts = true;
						showPopupWindow();
					}
				}
			}
		});

		ll_login_qq_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same event id goes to both analytics libraries before the QQ authorization
				// screen opens.
				MobclickAgent.onEvent(AcctLoginActivity.this, "login_001");
				Lotuseed.onEvent(AcctLoginActivity.this, "login_001");
				auth(mAcctUtils.getQqLoginAppId(), "_self");
			}
		});
	}

	/**
	 * 展示弹出框
	 */
	private void showPopupWindow() {
		// The popup is built once and reused. Its width is the divider's measured width at first
		// opening, and its height is fixed at 200 pixels.
		if (acctPopWindow == null) {
			View ll_saved_account = getLayoutInflater().inflate(R.layout.jr_acct_common_popup_list_layout, null);
			acctPopWindow = new PopupWindow(ll_saved_account, findViewById(R.id.jr_iv_divider).getWidth(), 200);
			acctPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.jr_acct_unfold_bg));
			acctPopWindow.setTouchable(true);
			acctPopWindow.setFocusable(true);
			acctPopWindow.setAnimationStyle(R.style.jr_style_acct_popup_anim);
			// Every way of closing the popup passes through here, which keeps the icon and
			// isShowAccounts in step.
			acctPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					iv_unfold_or_fold.setBackgroundResource(R.drawable.jr_acct_unfold);
					isShowAccounts = false;
				}
			});

			lv_account = (ListView) ll_saved_account.findViewById(R.id.jr_lv_account_list);
			lv_account.setAdapter(adapter);
			lv_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
										long id) {
					AcctLoginInfo info = (AcctLoginInfo) adapter.getItem(position);
					et_user_name.setText(info.getUserName());
					et_pwd.setText(info.getPassword());
					// Picking an entry can tick the auto-login box but never clears it.
					if (info.isAutoLogin()) cb_auto_login.setChecked(true);
					dismissPopWindow();
				}
			});
		}
		acctPopWindow.showAsDropDown(findViewById(R.id.jr_iv_divider));
	}

	/**
	 * 隐藏弹出框
	 */
	private void dismissPopWindow() {
		// Assumes the popup already exists. It is reached only after showPopupWindow ran, or when
		// onKeyDown saw it showing.
		acctPopWindow.dismiss();
	}

	/**
	 * 登陆
	 */
	private void login() {
		// The field values are stored in members so that loginHandler later saves exactly what was
		// sent.
		userName = et_user_name.getText().toString();
		password = et_pwd.getText().toString();
		if (checkInput()) {
			// The dialog is indeterminate and cancelable. It is closed by a failed login or by
			// profileHandler.
			proDialog = ProgressDialog.show(this, "登录中..", "请稍后....", true, true);
			AcctUtils.getInstance(this).sendLoginReq(loginHandler, userName, password);
		}
	}

	/**
	 * The outcome comes back as a broadcast handled by AuthReceiver, not through onActivityResult.
	 */
	private void auth(String client_id, String target) {
		Intent intent = new Intent(AcctLoginActivity.this, TAuthView.class);
		intent.putExtra("client_id", client_id);
		intent.putExtra("scope", QQ_LOGIN_SCOPE);
		intent.putExtra("target", target);
		intent.putExtra("callback", QQ_LOGIN_CALLBACK);
		startActivity(intent);

	}
	/**
	 * 登录处理回调
	 */
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both branches expect a Bundle in msg.obj. Code 1 is success and code 2 is failure;
			// other codes are ignored.
			Bundle bundle = (Bundle) msg.obj;
			switch (msg.what) {
				case 1:
					// The progress dialog deliberately stays open here, because login only
					// completes after the profile request below succeeds.
					LoginResp mLoginResp = (LoginResp) bundle.getSerializable("acct_bundle_resp_login");
					AcctInfo mAccountInfo = new AcctInfo();
					mAccountInfo.setUserName(userName);
					mAccountInfo.setUserId(mLoginResp.getUserId());
					mAccountInfo.setToken(mLoginResp.getToken());
					mAccountInfo.setGameToken(mLoginResp.getAppToken());
					mAccountInfo.setAutoLogin(cb_auto_login.isChecked());
					JrAccountSDK.getInstance().setAcctInfo(mAccountInfo);
					Logger.debug(TAG, "userId=" + mLoginResp.getUserId());
					AcctLoginInfo info = new AcctLoginInfo();
					info.setUserName(userName);
					info.setPassword(password);
					info.setAutoLogin(cb_auto_login.isChecked());
					// The credentials are persisted and also appended to the in-memory list, so
					// the popup shows them without reloading.
					mAcctUtils.saveLoginInfo(info);
					acctLoginInfoList.add(info);
					adapter.notifyDataSetChanged();
					AcctUtils.getInstance(getApplicationContext()).sendProfileReq(profileHandler);
					break;
				case 2:
					if (proDialog != null) proDialog.dismiss();
					String toastText = bundle.getString("bundle_error");
					toast(toastText);
					break;
			}
		}
	};
	/**
	 * 获取Profile消息回调处理
	 */
	private Handler profileHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog closes for any outcome. On code 2 the screen stays open and loginSuccess
			// stays false, so the listener is not called yet.
			if (proDialog != null) proDialog.dismiss();
			Bundle bundle = (Bundle) msg.obj;
			switch (msg.what) {
				case 1:
					GetProfileResp resp = (GetProfileResp) bundle.getSerializable("acct_bundle_resp_user_info");
					// Attaches the profile to the AcctInfo stored in JrAccountSDK by loginHandler
					// just before.
					JrAccountSDK.getInstance().getAcctInfo().setSerUserInfo(resp.getUserInfo());
					if (mLoginCb != null) {
						mLoginCb.onResult(0, null);
					}
					loginSuccess = true;
					finish();
					break;
				case 2:
					String toastText = bundle.getString("bundle_error");
					toast(toastText);
					break;
			}
		}
	};

	private void registerIntentReceivers() {
		receiver = new AuthReceiver();
		IntentFilter filter = new IntentFilter();
		// The only action this receiver is registered for.
		filter.addAction("com.tencent.auth.BROWSER");

		registerReceiver(receiver, filter);
	}

	private void unregisterIntentReceivers() {
		unregisterReceiver(receiver);
	}

	public class AuthReceiver extends BroadcastReceiver {
		public static final String TAG = "AuthReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The token is written to the current AcctInfo even when it is null. Only a non-null
			// token goes on to the openid lookup.
			final String access_token = intent.getExtras().getString("access_token");
			AcctInfo mAccountInfo = JrAccountSDK.getInstance().getAcctInfo();
			mAccountInfo.setThirdToken(access_token);
			if (access_token != null) {
				proDialog = ProgressDialog.show(AcctLoginActivity.this, "登录中..", "请稍后....", true, true);
				// Both callbacks hop to the UI thread before touching the dialog, the listener or
				// finish().
				TencentOpenAPI.openid(access_token, new com.tencent.tauth.http.Callback() {

					@Override
					public void onSuccess(final Object obj) {
						AcctLoginActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (proDialog != null) proDialog.dismiss();
								AcctInfo mAccountInfo = JrAccountSDK.getInstance().getAcctInfo();
								// Login type 2 marks the account as signed in through QQ, with the
								// openid kept as its third-party user id.
								mAccountInfo.setLoginType(2);
								mAccountInfo.setThirdUserId(((OpenId) obj).getOpenId());
								Logger.e(TAG, "openId=" + ((OpenId) obj).getOpenId());
								if (mLoginCb != null) {
									mLoginCb.onResult(0, null);
								}
								loginSuccess = true;
								finish();
							}
						});
					}

					@Override
					public void onFail(int ret, String msg) {
						AcctLoginActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (proDialog != null) proDialog.dismiss();
								Toast.makeText(AcctLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open popup and consumes the key; only otherwise does it reach the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && acctPopWindow != null && acctPopWindow.isShowing()) {
			dismissPopWindow();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 已保存的帐号列表的适配器
	 */
	public class SavedAccountListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public SavedAccountListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The adapter owns no data; it reads the activity's acctLoginInfoList directly, so
			// removals there show after notifyDataSetChanged.
			return acctLoginInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return acctLoginInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// Values are captured per bind, so each row's delete button removes that row's
			// credentials.
			final String mUserName = acctLoginInfoList.get(position).getUserName();
			final String mPassword = acctLoginInfoList.get(position).getPassword();
			// Rows are inflated once and then recycled. The ViewHolder in the tag avoids repeated
			// findViewById calls.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.jr_acct_common_popup_list_item, null);
				mHolder.tv_account = (TextView) convertView.findViewById(R.id.jr_tv_text);
				mHolder.btn_del = (ImageView) convertView.findViewById(R.id.jr_iv_del);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			mHolder.tv_account.setText(mUserName);
			// The click listener is replaced on every bind, so a recycled view never deletes the
			// row it showed before.
			mHolder.btn_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AcctLoginInfo info = new AcctLoginInfo();
					info.setUserName(mUserName);
					info.setPassword(mPassword);
					// The stored record is removed by its name and password, and the list entry by
					// its position.
					mAcctUtils.delLoginInfo(info);
					acctLoginInfoList.remove(position);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_account;
			public ImageView btn_del;
		}
	}

}
