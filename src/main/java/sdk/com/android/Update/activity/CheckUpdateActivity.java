/*
 * Loading screen that runs the update check. If resources were never copied, loadData first does a
 * full uncompress in the background; ABSOLUTE_UNCOMPRESS then triggers a resource update check.
 * Otherwise it checks for an APK or a resource update according to updateType. updateHandler
 * routes the server answer: an APK update goes to the choice dialog, or with policy 3 becomes a
 * resource update in place. A resource answer collects matching local files for a partial
 * uncompress, which ends in UpdateDownloadActivity, or launches the client when the list is empty.
 */
package sdk.com.android.Update.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import edu.weltedor.cap.download.bto.FileLocationInfoExt;
import edu.weltedor.cap.download.bto.FileVerInfo;
import edu.weltedor.cap.download.bto.ResLocationInfo;
import edu.weltedor.cap.download.bto.xip.GetUpdateModResp;
import edu.weltedor.cap.download.bto.xip.GetUpdateResResp;

import sdk.com.android.R;
import sdk.com.android.Update.data.UpdateDBUtils;
import sdk.com.android.Update.data.UpdatePrefUtils;
import sdk.com.android.Update.util.UpdateUtils;

public class CheckUpdateActivity extends AbstractCheckUpdateActivity {
	public static final String TAG = "CheckUpdateActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.jr_checkupdate_activity);
		// initData must run before loadData so updateType is set when the check is chosen.
		initData();

		uncompressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (isRunningApp) {
					switch (msg.what) {
					case ABSOLUTE_UNCOMPRESS:
						// After a full uncompress, the check always moves on to resource updates,
						// whatever updateType holds.
						UpdateUtils.getInstance(CheckUpdateActivity.this).sendCheckResUpdate(updateHandler);
						break;
					case PART_UNCOMPRESS:
						Intent i = new Intent();
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.setClass(CheckUpdateActivity.this, UpdateDownloadActivity.class);
						// Passes the collected paths and the server answer so the download screen
						// can handle the files.
						i.putExtra("update_bundle_uncompress_fail_files", uncompressFilePathList);
						i.putExtra("update_bundle_update_info", mGetUpdateResResp);
						startActivity(i);
						finish();
						break;
					default:
						break;
					}
				}
			}
		};

		updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (isRunningApp) {
					Bundle data = (Bundle) msg.obj;
					switch (msg.what) {
					case 1:
						// update needed
						initData();
						Intent i = new Intent();
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						switch (updateType) {
						case 0:
							// apk update
							GetUpdateModResp mGetUpdateModResp = (GetUpdateModResp) data
									.getSerializable("update_bundle_update_apk_info");
							// Only the first file location's policy is checked. Policy 3 stores
							// resource mode and restarts the animation and the check on this same
							// screen instead of asking the user.
							if (((FileLocationInfoExt) mGetUpdateModResp.getFileLocationInfos().get(0))
									.getUpdatePolicy() == 3) {
								UpdateUtils.getInstance(CheckUpdateActivity.this).setUpdateType(1);
								updateType = 1;
								initViews();
								loadData();
							} else {
								i.setClass(CheckUpdateActivity.this, ChooseUpdateDialogActivity.class);
								i.putExtra("update_bundle_update_apk_info", mGetUpdateModResp);
								startActivity(i);
								finish();
							}
							break;
						case 1:
							// resource update
							mGetUpdateResResp = (GetUpdateResResp) data
									.getSerializable("update_bundle_update_res_info");
							if (mGetUpdateResResp.getFileLocationInfos().size() > 0) {
								for (ResLocationInfo fli : mGetUpdateResResp.getFileLocationInfos()) {
									// Makes the common path start and end with "/", for example
									// "res/img" becomes "/res/img/", before the file name is
									// added.
									String subPath = fli.getCommonPath();
									if (!subPath.startsWith("/")) {
										subPath = "/" + subPath;
									}
									if (!subPath.endsWith("/")) {
										subPath += "/";
									}
									for (FileVerInfo fvi : fli.getFileVerInfo()) {
										// Only files whose version is at or below the local
										// resource version are listed. With a local version of 5,
										// a file at version 5 is added and one at version 6 is
										// skipped. Each path is the resource dir plus subPath plus
										// the file name.
										if (fvi.getVer() <= UpdateUtils
												.getInstance(CheckUpdateActivity.this.getApplicationContext())
												.getCfgResVersion()) {
											uncompressFilePathList.add(UpdateUtils
													.getInstance(CheckUpdateActivity.this.getApplicationContext())
													.getUpdateResPath()
													+ subPath + fvi.getName());
										}
									}
								}
								// The partial uncompress starts only when isUncompressRes is
								// false. Its PART_UNCOMPRESS result then opens the download
								// screen.
								if (!UpdateUtils.getInstance(CheckUpdateActivity.this.getApplicationContext())
										.isUncompressRes()) {
									new Thread(new UncompressRunnable(uncompressFilePathList)).start();
								}
							} else {
								startCilent();
								finish();
							}
							break;
						default:
							break;
						}
						break;
					case 2:
						// check failed
						try {
							// Dialog 5 reads its message from msg.obj; any exception from
							// showDialog is dropped.
							showDialog(5, (Bundle) msg.obj);
						} catch (Exception e) {
						}
						break;
					default:
						break;
					}
				}
			}
		};

		// Five rotating texts; initViews shows the first one at once.
		bottomTextIds = new int[] { sdk.com.android.R.string.jr_loading_bottom_text_2,
				R.string.jr_loading_bottom_text_3, R.string.jr_loading_bottom_text_4,
				R.string.jr_loading_bottom_text_5, R.string.jr_loading_bottom_text_6 };
		findViews();
		initViews();
		loadData();
	}

	private void findViews() {
		iv_loading = (ImageView) findViewById(R.id.jr_iv_loading);
		tv_loading_msg = (TextView) findViewById(R.id.jr_tv_loading_msg);
	}

	private void initViews() {
		iv_loading.setBackgroundResource(R.anim.jr_anim_loading);
		tv_loading_msg.setText(bottomTextIds[0]);
		mHandler.postDelayed(loading_bottom_text_runnable, TEXT_SCOLL_TIME);
		Drawable background = iv_loading.getBackground();
		ad = (AnimationDrawable) background;
		if (ad != null) {
			// After 500 ms the frame animation is stopped and started again, so it plays from the
			// start on the freshly set background.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ad.stop();
					ad.start();
				}
			}, 500);
		}
	}

	@Override
	public void loadData() {
		// Resources count as copied if either the preference or the DB flag says so; only when
		// both are missing does a full uncompress run.
		if (!UpdatePrefUtils.hasCopyRes(getApplicationContext())
				&& !UpdateDBUtils.getInstance(getApplicationContext()).queryCfgValueByKey("update_key_has_copy_res")
						.equals("true")) {
			if (!UpdateUtils.getInstance(getApplicationContext()).isUncompressRes()) {
				new Thread(new UncompressRunnable(null)).start();
			}
		} else {
			// Type 0 checks for an APK update and 1 for a resource update; any other value sends
			// no request.
			switch (updateType) {
			case 0:
				UpdateUtils.getInstance(this).sendCheckApkUpdate(updateHandler);
				break;
			case 1:
				UpdateUtils.getInstance(this).sendCheckResUpdate(updateHandler);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
