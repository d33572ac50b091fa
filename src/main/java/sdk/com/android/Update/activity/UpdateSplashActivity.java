/*
 * Entry screen for the update flow. init loads the raw config, seeds the stored resource version
 * and records the client activity name, and then the update-check service starts. If the launching
 * intent carries a package update response, it goes straight to ChooseUpdateDialogActivity.
 * Otherwise, 10 s after each resume, it checks the SD card and network and opens
 * CheckUpdateActivity. The inherited isRunningApp flag gates that jump and is cleared by failed
 * checks or on pause.
 */
package sdk.com.android.Update.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import edu.weltedor.cap.download.bto.xip.GetUpdateModResp;

import java.util.Properties;

import sdk.com.android.R;
import sdk.com.android.Update.data.UpdateDBUtils;
import sdk.com.android.Update.data.UpdatePrefUtils;
import sdk.com.android.Update.listener.JrUpdateSDK;
import sdk.com.android.Update.util.UpdateConfig;
import sdk.com.android.Update.util.UpdateUtils;
import sdk.com.android.net.util.NetworkUtils;
import sdk.com.android.util.APNTools;
import sdk.com.android.util.AppInfoUtils;

public class UpdateSplashActivity extends AbstractUpdateActivity {

	public static final String TAG = "SplashActivity";

	Handler handler = new Handler();
	/**
	 * Set once the package update screen has been opened, so the delayed runnable does not also
	 * open CheckUpdateActivity.
	 */
	private boolean isJumpToDownload = false;
	/**
	 * Cleared on the first pause; after that, onResume sets isRunningApp true again so the delayed
	 * check can proceed.
	 */
	private boolean isOnCreate = true;
	Runnable startActivityRunnable = new Runnable() {
		public void run() {
			try {
				// 检测SD卡
				if (!AppInfoUtils.isSDCardAvailable()) {
					// Both checks always run; failing either clears isRunningApp, which stops the
					// jump below, and shows dialog 2 (storage) or 1 (network) from the superclass.
					isRunningApp = false;
					showDialog(2, null);
				}
				// 检测网络
				if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					isRunningApp = false;
					showDialog(1, null);
				}
				// 打开检测更新Activity
				if (isRunningApp && !isJumpToDownload) {
					Intent i = new Intent(UpdateSplashActivity.this,
							CheckUpdateActivity.class);
					startActivity(i);
					finish();
				}
			} catch (Exception e) {
			}
		}
	};
	/** ##################################### 生命周期 ########################### */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_splash_activity);

		// 初始化
		init();
		// 启动检测更新
		UpdateUtils.getInstance(this).startCheckUpdateService();

		// isRunningApp is inherited state; only when it is set is the intent checked for a package
		// update to jump to.
		if (isRunningApp) {
			jumpToDownloadActivity();
		}
	}

	@Override
	protected void onResume() {
		isCurCheckNetwork = false;
		super.onResume();
		if (!isOnCreate) {
			isRunningApp = true;
		}
		try {
			APNTools.updateAPN2Net(this);
		} catch (Exception e) {
			showDialog(8);
			isRunningApp = false;
		}
		// Posted on every resume and removed in onPause, so leaving the screen within 10 s cancels
		// the jump.
		handler.postDelayed(startActivityRunnable, 10000);
	}

	@Override
	public void loadData() {
	}

	/**
	 * 跳转到更新界面
	 */
	private void jumpToDownloadActivity() {
		if (getIntent() != null) {
			GetUpdateModResp mUpdateInfo = (GetUpdateModResp) getIntent()
					.getSerializableExtra("update_bundle_update_apk_info");
			if (mUpdateInfo != null) {
				isRunningApp = false;
				isJumpToDownload = true;
				Intent i = new Intent(this, ChooseUpdateDialogActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("update_bundle_update_apk_info", mUpdateInfo);
				startActivity(i);
				finish();
			}
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 设置当前运行的Activity
		JrUpdateSDK.getInstance().setUpdateStartActivity(this);
		UpdateUtils.getInstance(this).setUpdateType(0);
		// 初始化更新配置
		if (config == null) {
			config = new Properties();
		}
		try {
			config.load(getResources().openRawResource(R.raw.config));
			// 判断是否需要写新的资源版本
			if (TextUtils.isEmpty(UpdateDBUtils.getInstance(
					getApplicationContext()).queryCfgValueByKey(
					"update_key_resource_version"))) {
				// 解析UpdatePreference中的数值
				int pVer = UpdatePrefUtils
						.getResourceVersion(getApplicationContext());
				// 解析config中的数值
				int cVer = Integer.parseInt(config
						.getProperty("res_init_version"));
				if (pVer > cVer) {
					UpdateDBUtils.getInstance(getApplicationContext())
							.insertCfg("update_key_resource_version",
									new StringBuilder(String.valueOf(pVer))
											.toString());
				} else {
					UpdateDBUtils.getInstance(getApplicationContext())
							.insertCfg("update_key_resource_version",
									new StringBuilder(String.valueOf(cVer))
											.toString());
				}
			}
			// 启动客户端
			UpdateConfig.startClientActivityName = config
					.getProperty("start_client_activity");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flags here means a later onResume starts from a fresh state.
		handler.removeCallbacks(startActivityRunnable);
		isRunningApp = false;
		isJumpToDownload = false;
		isOnCreate = false;
	}
}
