/*
 * Choice dialog for an available update. The update_bundle_update_type extra (default 0) chooses
 * between a broken-resources prompt (type 1) and an APK prompt. For an APK, it builds the expected
 * local file path, and the first location's policy sets the cancel label or, for policy 3, sends
 * control straight to the resource check. OK installs an APK already present or opens the download
 * screen chosen by updateStyle. Cancel is handled by comparing its label text with the "later"
 * string.
 */
package sdk.com.android.Update.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import edu.weltedor.cap.download.bto.FileLocationInfoExt;
import edu.weltedor.cap.download.bto.xip.GetUpdateModResp;

import java.io.File;

import sdk.com.android.R;
import sdk.com.android.Update.util.UpdateUtils;
import sdk.com.android.util.AppInfoUtils;

public class ChooseUpdateDialogActivity extends AbstractUpdateActivity {
	public static final String TAG = "ChooseUpdateDialogActivity";

	public static final int DOWNLOAD_TYPE_DEFAULT = 1;
	/**
	 * With the notify type, the OK and "later" buttons only skip their download or mode logic;
	 * "later" still finishes.
	 */
	public static final int DOWNLOAD_TYPE_NOTIFY = 2;

	private TextView tv_title;
	private TextView tv_message;
	private Button btn_ok;
	private Button btn_cancel;
	private GetUpdateModResp mGetUpdateModResp;
	private String path;
	private boolean isApkDownloaded = false;
	private int downloadType = DOWNLOAD_TYPE_DEFAULT;
	/**
	 * A style of 2 selects the dialog-style activities; any other value selects the full-screen
	 * ones.
	 */
	private int updateStyle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.jr_choose_update_activity);

		findViews();
		updateStyle = UpdateUtils.getInstance(this.getApplicationContext()).getUpdateStyle();

		updateType = getIntent().getIntExtra("update_bundle_update_type", 0);

		// resource update: the local resources are broken
		if (updateType == 1) {
			btn_cancel.setText(R.string.jr_dialog_cancel);
			btn_ok.setText(R.string.jr_update_dialog_update_now);
			tv_title.setText(R.string.jr_error_title);
			tv_message.setText(R.string.jr_error_res_broken);

			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callbackUpdate(1, null);
					finish();
				}
			});
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ChooseUpdateDialogActivity.this, UpdateCheckUpdateDialogActivity.class);
					// The resource prompt's OK opens the checker in mode 1 but does not finish
					// this activity.
					i.putExtra("update_bundle_update_mode", 1);
					startActivity(i);
				}
			});
		} else {
			mGetUpdateModResp = (GetUpdateModResp) getIntent().getSerializableExtra(
					"update_bundle_update_apk_info");
			downloadType = getIntent().getIntExtra("update_bundle_download_type", DOWNLOAD_TYPE_DEFAULT);

			// Expected APK location, for example apk dir "/d", package "a.b" and modVer 7 give
			// "/d/a.b_r7.apk". If the file exists, OK installs instead of downloading.
			path = UpdateUtils.getInstance(this.getApplicationContext()).getUpdateApkPath()
					+ "/"
					+ getPackageName()
					+ "_r"
					+ ((FileLocationInfoExt) mGetUpdateModResp.getFileLocationInfos().get(0)).getModVer()
					+ ".apk";
			File file = new File(path);
			isApkDownloaded = file.exists();

			int updatePolicy = ((FileLocationInfoExt) mGetUpdateModResp.getFileLocationInfos().get(0))
					.getUpdatePolicy();
			// Policy 1 labels cancel "cancel", 2 labels it "later", and 3 skips the dialog. Other
			// values keep the layout's label, so cancel then reports 1 unless that label equals
			// the "later" text.
			switch (updatePolicy) {
			case 1:
				btn_cancel.setText(R.string.jr_dialog_cancel);
				break;
			case 2:
				btn_cancel.setText(R.string.jr_update_dialog_update_later);
				break;
			case 3:
				// The resource type is stored before the checker starts, so its initData reads
				// resource mode.
				UpdateUtils.getInstance(this).setUpdateType(1);
				Intent i = null;
				if (updateStyle == 2) {
					i = new Intent(this, UpdateCheckUpdateDialogActivity.class);
					i.putExtra("update_bundle_update_mode", 1);
				} else {
					i = new Intent(this, CheckUpdateActivity.class);
				}
				startActivity(i);
				finish();
				// Returns before initViews, since this activity is closed and nothing is shown.
				return;
			default:
				break;
			}
			initViews();
		}
	}

	@Override
	public void loadData() {
	}

	private void findViews() {
		tv_title = (TextView) findViewById(R.id.jr_tv_title);
		tv_message = (TextView) findViewById(R.id.jr_tv_msg);
		btn_ok = (Button) findViewById(R.id.jr_btn_left);
		btn_cancel = (Button) findViewById(R.id.jr_btn_right);
	}

	private void initViews() {
		tv_title.setText(((FileLocationInfoExt) mGetUpdateModResp.getFileLocationInfos().get(0)).getUpdateTitle());
		if (isApkDownloaded) {
			tv_message.setText(R.string.jr_install_update_msg);
			btn_ok.setText(R.string.jr_install);
		} else {
			tv_message.setText(((FileLocationInfoExt) mGetUpdateModResp.getFileLocationInfos().get(0)).getUpdateTip());
			btn_ok.setText(R.string.jr_update_dialog_update_now);
		}
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isApkDownloaded) {
					// Install leaves this activity open.
					AppInfoUtils.installApp(ChooseUpdateDialogActivity.this, path, null);
				} else {
					if (downloadType == DOWNLOAD_TYPE_DEFAULT) {
						Intent i = null;
						if (updateStyle == 2) {
							i = new Intent(ChooseUpdateDialogActivity.this, UpdateDownloadDialogActivity.class);
						} else {
							i = new Intent(ChooseUpdateDialogActivity.this, UpdateDownloadActivity.class);
						}
						i.putExtra("update_bundle_update_info", mGetUpdateModResp);
						startActivity(i);
						finish();
					}
				}
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a cancel labelled "later" (policy 2) defers. Every other label reports code
				// 1.
				if (btn_cancel.getText().toString().trim()
						.equals(getString(R.string.jr_update_dialog_update_later))) {
					if (downloadType == DOWNLOAD_TYPE_DEFAULT) {
						// Update mode 0 reports 0 to the caller, and mode 2 continues with a
						// resource update check. Other modes just close the dialog.
						switch (UpdateUtils.getInstance(ChooseUpdateDialogActivity.this).getUpdateMode()) {
						case 0:
							callbackUpdate(0, null);
							break;
						case 2:
							UpdateUtils.getInstance(ChooseUpdateDialogActivity.this).setUpdateType(1);
							Intent i = null;
							if (updateStyle == 2) {
								i = new Intent(ChooseUpdateDialogActivity.this, UpdateCheckUpdateDialogActivity.class);
								i.putExtra("update_bundle_update_mode", 1);
							} else {
								i = new Intent(ChooseUpdateDialogActivity.this, CheckUpdateActivity.class);
							}
							startActivity(i);
							break;
						default:
							break;
						}
					}
				} else {
					callbackUpdate(1, null);
				}
				// Every cancel path closes the dialog, including a deferral that starts no
				// activity.
				finish();
			}
		});
	}
}
