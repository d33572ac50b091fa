/*
 * Base for the update activities. Before the superclass onCreate runs, it sets the SDK context and
 * loads the client activity class name from the raw config resource. When the SD card or network
 * is missing it clears isRunningApp and shows dialog 2 or 1, both on create and on resume. Results
 * go to the registered JrCallbackListener through callbackUpdate; back, quit and the error dialogs
 * report code 1. Subclasses supply loadData, which the retry button of dialog 5 calls again.
 */
package sdk.com.android.Update.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.Properties;

import sdk.com.android.R;
import sdk.com.android.Update.listener.JrUpdateSDK;
import sdk.com.android.Update.util.UpdateConfig;
import sdk.com.android.Update.util.UpdateUtils;
import sdk.com.android.activity.AbstractActivity;
import sdk.com.android.config.JrSDKConfig;
import sdk.com.android.listener.JrCallbackListener;
import sdk.com.android.net.util.NetworkUtils;
import sdk.com.android.util.AppInfoUtils;

public abstract class AbstractUpdateActivity extends AbstractActivity {
	/**
	 * Cleared when the SD card or network is unavailable and on pause. Subclass handlers ignore
	 * messages while it is false.
	 */
	protected boolean isRunningApp = true;
	protected int updateType;
	protected JrCallbackListener<String> mJrCallbackListener;
	/**
	 * Controls only the network check in onResume; onCreate always checks the network.
	 */
	protected boolean isCurCheckNetwork = true;
	protected Properties config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init runs before super.onCreate, so JrSDKConfig has this context and
		// startClientActivityName is set before the base activity's onCreate executes.
		init();
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (!AppInfoUtils.isSDCardAvailable()) {
			this.isRunningApp = false;
			// no SD card dialog
			showDialog(2, null);
		}
		// The network check comes after the SD card check, so with both missing, showDialog is
		// called for 2 and then for 1.
		if (!NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
			this.isRunningApp = false;
			// no network dialog
			showDialog(1, null);
		}
		mJrCallbackListener = JrUpdateSDK.getInstance().getJrCallbackListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!AppInfoUtils.isSDCardAvailable()) {
			this.isRunningApp = false;
			showDialog(2, null);
		}
		if (this.isCurCheckNetwork && !NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
			this.isRunningApp = false;
			showDialog(1, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void init() {
		JrSDKConfig.getInstance().setContext(this);
		// The config is read only while no client activity name is set yet. If loading the raw
		// resource fails, the empty Properties returns null for start_client_activity and the name
		// stays unset.
		if (TextUtils.isEmpty(UpdateConfig.startClientActivityName)) {
			if (this.config == null) {
				this.config = new Properties();
				try {
					this.config.load(this.getResources().openRawResource(sdk.com.android.R.raw.config));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			UpdateConfig.startClientActivityName = this.config.getProperty("start_client_activity");
		}
	}

	protected void initData() {
		// Reads the stored update type; the subclasses treat 0 as an APK update and 1 as a
		// resource update.
		updateType = UpdateUtils.getInstance(this).getUpdateType();
	}

	public abstract void loadData();

	/**
	 * Does nothing when no listener is registered with JrUpdateSDK. Code 1 is reported on back,
	 * quit, cancel and failure; ChooseUpdateDialogActivity reports 0 when the user picks "later"
	 * in update mode 0.
	 */
	protected void callbackUpdate(int resultCode, String data) {
		if (mJrCallbackListener != null) {
			mJrCallbackListener.onResult(resultCode, data);
		}
	}

	/**
	 * Opens the configured client activity by class name, with CLEAR_TOP so activities above an
	 * existing instance are cleared.
	 */
	protected void startCilent() {
		Intent i = new Intent();
		try {
			i.setClass(this, Class.forName(UpdateConfig.startClientActivityName));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reports code 1 and still passes to super, so the normal back handling runs
		// too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			callbackUpdate(1, null);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void quit() {
		callbackUpdate(1, null);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// None of these dialogs can be dismissed without pressing a button.
		builder.setCancelable(false);
		switch (id) {
		// Dialog 4 (APK update failed) and dialog 3 (resource update failed) both report 1 and
		// close the activity.
		case 4:
			builder.setTitle(R.string.jr_error_title);
			builder.setMessage(R.string.jr_update_apk_fail);
			builder.setPositiveButton(R.string.jr_dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callbackUpdate(1, null);
					AbstractUpdateActivity.this.finish();
				}
			});
			dialog = builder.create();
			break;
		case 3:
			builder.setTitle(R.string.jr_error_title);
			builder.setMessage(R.string.jr_update_res_fail);
			builder.setPositiveButton(R.string.jr_dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callbackUpdate(1, null);
					AbstractUpdateActivity.this.finish();
				}
			});
			dialog = builder.create();
			break;
		// Dialog 5 shows the "bundle_error" text from args. Quit reports 1 and closes; retry calls
		// the subclass's loadData again.
		case 5:
			builder.setTitle(R.string.jr_error_title);
			builder.setMessage(args.getString("bundle_error"));
			builder.setNegativeButton(R.string.jr_dialog_quit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callbackUpdate(1, null);
					AbstractUpdateActivity.this.finish();
				}
			});
			builder.setPositiveButton(R.string.jr_dialog_retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadData();
				}
			});
			dialog = builder.create();
			break;
		default:
			// Any other id, including 1 and 2, is passed to the superclass.
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}
}
