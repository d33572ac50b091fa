/*
 * Quick registration by mobile number, verified by a text the phone sends to itself. After the
 * input checks and a confirmation dialog, the device texts the entered number a message containing
 * that number between # signs. It then starts a 30-second countdown on the action button and, 15
 * seconds later, begins scanning the SMS inbox for that message. Registration is sent when the
 * scan finds it or when the acct_filter_mobile_register broadcast arrives. AcctSession.mobileNum
 * holds the pending number shared by the runnables, and all timers run on mHandler.
 */
package sdk.com.android.account.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.lotuseed.android.Lotuseed;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import sdk.com.android.R;
import sdk.com.android.account.data.AcctDBUtils;
import sdk.com.android.account.model.AcctMobileRegErrorInfo;
import sdk.com.android.account.util.AcctSession;
import sdk.com.android.account.util.AcctUtils;
import sdk.com.android.util.AppInfoUtils;
import sdk.com.android.util.Logger;
import sdk.com.android.util.RegExUtils;

/**
 * 手机号注册
 */
public class AcctRegByMobileActivity extends AcctAbstractRegActivity {
	protected static final String SMS_URI_INBOX = "content://sms/inbox";   
	protected RegisterReceiver mRegisterReceiver;
	// 注册短信接收的广播
	class RegisterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.e("AbstractActivity", "receive sms reg");
			// The broadcast path cancels the pending first inbox scan so polling never starts;
			// register's isReging guard covers a scan already under way.
			mHandler.removeCallbacks(receiveSmsRunnable);
			register();
		}
	}

	/**
	 * With the 15-second start delay, scans run at about 15, 18, 21, 24 and 27 seconds after
	 * sending; the counter reaches 5 on the fifth miss and polling stops.
	 */
	protected static final int QUERY_SMS_TIMER = 3000;
	protected static final int QUERY_SMS_COUNT = 5;
	protected int querySmsCount = 0;
	protected int countDownCount = 30;
	protected String btnActionChar;
	protected int btnActionResourceId;

	protected Handler mHandler = new Handler();
	Runnable receiveSmsRunnable = new Runnable() {
		@Override
		public void run() {
			if (AcctSession.mobileNum != null) {
				mHandler.post(querySpecSmsRunnable);
			}
		}
	};
	Runnable querySpecSmsRunnable = new Runnable() {
		@Override
		public void run() {
			if (AcctSession.mobileNum != null) {
				if (isReceivedSpecSms(AcctSession.mobileNum)) {
					// Clearing the pending number turns any scan still posted into a no-op.
					AcctSession.mobileNum = null;
					register();
				} else {
					querySmsCount++;
					if (querySmsCount < QUERY_SMS_COUNT) {
						mHandler.postDelayed(querySpecSmsRunnable, QUERY_SMS_TIMER);
					} else {
						// After the last miss a failure row is stored for later upload by
						// sendRegError, and the toast text depends on the runtime class of
						// mContext.
						AcctDBUtils.getInstance(getApplicationContext()).addMobileRegError(
								new AcctMobileRegErrorInfo(0, "未知", getUserName()));
						if (mContext instanceof AcctBindMobileActivity) {
							toast(getString(R.string.jr_error_mobile_bind_fail));
						} else if (mContext instanceof AcctFindPwdByMobileActivity) {
							toast(getString(R.string.jr_error_mobile_reset_fail));
						} else {
							toast(getString(R.string.jr_error_mobile_reg_fail));
						}
						if (null != proDialog) {
							proDialog.dismiss();
						}
					}
				}
			}
		}
	};

	Runnable countDownRunnable = new Runnable() {
		@Override
		public void run() {
			// Counts 30 down to 1 on the button label, one step per second. After that it restores
			// the saved label, the light blue background and the enabled state.
			if (countDownCount > 0) {
				btn_action.setText(btnActionChar + "(" + countDownCount + ")");
				countDownCount -= 1;
				mHandler.postDelayed(countDownRunnable, 1000);
			} else {
				btn_action.setText(btnActionChar);
				btn_action.setBackgroundResource(btnActionResourceId);
				btn_action.setEnabled(true);
			}
		}
	};
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// 注册广播接收器
		mRegisterReceiver = new RegisterReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("acct_filter_mobile_register");
		registerReceiver(mRegisterReceiver, filter);
		
		// Views are set up only when the inherited isSuperOnCreate flag is true; the receiver
		// registration and the error upload run either way.
		if (isSuperOnCreate) {
			initViews();
		}

		sendRegError();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Set to 2 on every resume, the same value register passes as its first mode argument.
		regType = 2;
	}
	
	protected void initViews() {
		tv_title.setText(R.string.jr_label_reg_quick);
		tv_tip.setText(R.string.jr_tip_send_sms);
		tv_tip.setVisibility(View.INVISIBLE);
		btn_action.setText(R.string.jr_reg_imme);
		btn_swith_reg_mode.setText(R.string.jr_reg_by_email);

		et_account.setHint(R.string.jr_hint_telephone);
		et_account.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		
		// The label is saved before any countdown starts, so the runnable can restore it after
		// appending the seconds.
		btnActionChar = btn_action.getText().toString();
		btnActionResourceId = R.drawable.jr_acct_btn_light_blue;
		
		btn_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName = et_account.getText().toString().trim();
				password = et_pwd.getText().toString().trim();
				boolean flag = supCheckInput();
				if (flag && checkInput()) {
					// Valid input only opens confirmation dialog 10; nothing is sent until its
					// confirming button is pressed.
					showDialog(10);
				}
			}
		});

		btn_swith_reg_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AcctRegByMobileActivity.this, AcctRegByEmailActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	protected boolean checkInput() {
		boolean flag = false;
		if (TextUtils.isEmpty(userName.trim())) {
			toast(getString(R.string.jr_error_account_empty));
		} else if (!RegExUtils.matchTelephone(userName.trim())) {
			toast(getString(R.string.jr_error_telephone_format));
		} else {
			flag = true;
		}

		return flag;
	}
	
	/**
	 * 是否收到指定短信
	 * 
	 * @param mobileNum 手机号，短信内容中须含有带"#"的该手机号
	 */
	protected boolean isReceivedSpecSms(String mobileNum) {
		if (TextUtils.isEmpty(mobileNum)) {
			return false;
		}
		
		boolean flag = false;
		// Matches messages whose sender is the plain number or the same number with the +86
		// prefix.
		String mobileNumWithPrefix = "+86" + mobileNum;
		try {
			Uri uri = Uri.parse(SMS_URI_INBOX);
			Cursor cur = getContentResolver().query(uri, new String[] { "address, body" },
					"address=? or address=?", new String[] { mobileNum, mobileNumWithPrefix }, "date desc");
			if (null == cur) {
				return false;
			}
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
                String content = cur.getString(cur.getColumnIndex("body"));
                if (!TextUtils.isEmpty(content) && content.contains("#" + mobileNum + "#")) {
                	flag = true;
                	break;
                }
                cur.moveToNext();
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}
	
	@Override
	protected void register() {
		// The broadcast and the inbox scan can both trigger registration; isReging lets only the
		// first of them send the request.
		if (!isReging) {
			isReging = true;
			// Reads the number and password from the fields at call time, not from the userName
			// and password fields.
			mAccountUtils.sendRegisterReq(regHandler, 2, 1, getUserName(), getPassword());
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		switch (id) {
		case 10:
			builder.setTitle(R.string.jr_tip_mobile_confirm);
			builder.setMessage(getConfirmMessage());
			// This button, labelled jr_dialog_ok, logs an event chosen by the runtime class of
			// mContext. It then disables the action button, resets both counters, and starts the
			// countdown and a cancelable progress dialog. Finally it stores the pending number,
			// texts the number to itself and schedules the first inbox scan 15 seconds later.
			builder.setNegativeButton(R.string.jr_dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (null != mContext) {
						if (mContext instanceof AcctBindMobileActivity) {
							MobclickAgent.onEvent(
							AcctRegByMobileActivity.this, "mng_002");
							Lotuseed.onEvent(
							AcctRegByMobileActivity.this, "mng_002");
						} else if (mContext instanceof AcctFindPwdByMobileActivity) {
							MobclickAgent.onEvent(
							AcctRegByMobileActivity.this, "fgt_001");
							Lotuseed.onEvent(
							AcctRegByMobileActivity.this, "fgt_001");
						} else {
							MobclickAgent.onEvent(
							AcctRegByMobileActivity.this, "reg_001");
							Lotuseed.onEvent(
							AcctRegByMobileActivity.this, "reg_001");
						}
					} else {
						MobclickAgent.onEvent(
						AcctRegByMobileActivity.this, "reg_001");
						Lotuseed.onEvent(
						AcctRegByMobileActivity.this, "reg_001");
					}					
					btn_action.setEnabled(false);
					btn_action.setBackgroundResource(R.drawable.jr_acct_btn_unable);
					countDownCount = 30;
					querySmsCount = 0;
					mHandler.post(countDownRunnable);
					proDialog = ProgressDialog.show(AcctRegByMobileActivity.this, "提交中..", "请稍后....", true, true);
					// 准备发送短信
					AcctSession.mobileNum = getUserName();
					String msg = "亲爱的#" + getUserName() + "#用户，感谢您使用账号申请/绑定/找回服务！此消息用于安全验证，如非本人操作，请立即修改密码，谢谢【示例游戏】";
					AppInfoUtils.sendSms(getApplicationContext(), getUserName(), msg);
					mHandler.postDelayed(receiveSmsRunnable, 15 * 1000);
				}
			});
			builder.setPositiveButton(R.string.jr_dialog_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (null != mContext) {
						if (mContext instanceof AcctRegByMobileActivity) {
							MobclickAgent.onEvent(
							AcctRegByMobileActivity.this, "reg_002");
							Lotuseed.onEvent(
							AcctRegByMobileActivity.this, "reg_002");
						}
					}
				}
			});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		if (id == 10) {
			// 对话框会被缓存，每次显示前更新号码
			((AlertDialog) dialog).setMessage(getConfirmMessage());
		}
	}

	private String getConfirmMessage() {
		return " 您当前输入的手机号码为" + getUserName() + "\n" + getString(R.string.jr_tip_send_sms);
	}

	private String getUserName() {
		return et_account.getText().toString().trim();
	}
	
	private String getPassword() {
		return et_pwd.getText().toString().trim();
	}
	
	/**
	 * Uploads each stored mobile registration failure whose hasSend flag is false; a null list is
	 * skipped.
	 */
	private void sendRegError() {
		ArrayList<AcctMobileRegErrorInfo> infoList = AcctDBUtils.getInstance(getApplicationContext())
				.queryMobileRegErrors();
		if (infoList != null) {
			for (AcctMobileRegErrorInfo acctMobileRegErrorInfo : infoList) {
				if (!acctMobileRegErrorInfo.isHasSend()) {
					AcctUtils.getInstance(getApplicationContext()).sendMobileRegErrorReq(
							acctMobileRegErrorInfo);
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here keeps the progress dialog from outliving the visible screen; the scans
		// and the countdown keep running until onDestroy.
		if (null != proDialog) {
			proDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing all three runnables stops the countdown, the scans and the delayed first scan
		// from touching views of a destroyed activity.
		mHandler.removeCallbacks(receiveSmsRunnable);
		mHandler.removeCallbacks(querySpecSmsRunnable);
		mHandler.removeCallbacks(countDownRunnable);
		try {
			// Any exception from unregistering, such as for a receiver that is not registered, is
			// ignored.
			unregisterReceiver(mRegisterReceiver);
		} catch (Exception e) {
		}
	}
}
