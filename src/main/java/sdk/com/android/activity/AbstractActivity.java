/*
 * Base class for the SDK's screens. On every resume it hands the application context to
 * JrSDKConfig. It adds short and long toast helpers, and it builds a fixed set of dialogs keyed by
 * numeric ID: network off, SD card missing, confirm quit, and two APN errors. Buttons that leave a
 * dialog call the subclass's quit and then finish.
 */
package sdk.com.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import sdk.com.android.R;
import sdk.com.android.config.JrSDKConfig;

/**
 * Activity抽象基类
 */
public abstract class AbstractActivity extends Activity{
	/**
	 * Tag string for this class.
	 */
	public static final String TAG = "AbstractActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// This runs on every resume, so JrSDKConfig gets the application context again each time a
		// screen returns to the front. It is given the application context, not this Activity.
		super.onResume();
		// 切换上下文对象
		JrSDKConfig.getInstance().setContext(getApplicationContext());
	}
	
	/**
	 * 自定义Toast
	 * @param text
	 */
	protected void toast(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 自定义Toast
	 * @param resId
	 */
	protected void toast(int resId){
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
	
	protected void toastLong(String text){
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
	
	protected void toastLong(int resId){
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		// Every dialog built here can't be cancelled, so the back key won't dismiss it and the
		// user must press a button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);

		Dialog dialog;
		// Only IDs 1, 2, 7, 8 and 9 are built here. Any other ID goes to the platform default.
		switch (id) {
		case 1:// 手机网络未连接
			builder.setTitle(R.string.jr_error_title);
			builder.setMessage(R.string.jr_network_disabled);
			builder.setNegativeButton(R.string.jr_setting_network,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 设置网络
							Intent intent = new Intent(
									"android.settings.SETTINGS");
							// Opens the general system settings screen through its action string.
							startActivity(intent);
						}
					});
			builder.setPositiveButton(R.string.jr_dialog_quit,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// quit runs before finish, so the subclass can act while the Activity
							// is still open.
							quit();
							finish();
						}
					});
			dialog = builder.create();
			break;
		case 2:// 未插入SD卡
			builder.setTitle(R.string.jr_error_title);
			builder.setMessage(R.string.jr_sd_card_unmounted);
			builder.setPositiveButton(R.string.jr_dialog_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							quit();
							finish();
						}
					});
			dialog = builder.create();
			break;
		case 7:// 退出窗口
			builder.setTitle(R.string.jr_error_title);
			builder.setMessage(R.string.jr_yes_or_not_quit);
			builder.setPositiveButton(R.string.jr_dialog_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							quit();
							finish();
						}
					});
			// A null listener means Cancel only closes the dialog.
			builder.setNegativeButton(R.string.jr_dialog_cancel, null);
			dialog = builder.create();
			break;
		case 8:// 网络连接失败,提示APN
			builder.setTitle(R.string.jr_error_title);
			builder.setMessage(R.string.jr_error_apn_switch);
			builder.setNegativeButton(R.string.jr_setting_apn,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the system APN settings screen.
							Intent intent = new Intent(
									"android.settings.APN_SETTINGS");
							startActivity(intent);

							// 打开APN设置后,关闭对话框
							dismissDialog(8);
						}
					});
			builder.setPositiveButton(R.string.jr_dialog_quit,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							quit();
							finish();
						}
					});
			dialog = builder.create();
			break;
		case 9:// 网络连接失败,提示APN-2
			builder.setTitle(R.string.jr_error_title);
			builder.setMessage(R.string.jr_error_apn_switch_2);
			builder.setPositiveButton(R.string.jr_dialog_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							quit();
							finish();
						}
					});
			dialog = builder.create();
			break;

		default:
			// For the plain Activity class this returns null, so unknown IDs produce no dialog.
			dialog = super.onCreateDialog(id, bundle);
			break;
		}

		return dialog;
	}

	/**
	 * 退出操作
	 */
	protected abstract void quit();
	
}
