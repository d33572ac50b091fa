/*
 * Checks for an app (apk) update or a resource update, depending on the update mode passed by the
 * launching intent. It then opens the choose-update screen or the download screen, or finishes
 * with a callback. onCreate fixes the mode and starting type and builds two handlers. onResume
 * switches the APN and posts loadData, whose network reply reaches updateHandler. For resources,
 * it queues files inside the resource folder for an uncompress thread, and uncompressHandler
 * forwards them to the download screen. updateType is shared state that the apk branch may switch
 * to 1 partway through.
 */
package sdk.com.android.Update.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;

import edu.weltedor.cap.download.bto.FileLocationInfoExt;
import edu.weltedor.cap.download.bto.FileVerInfo;
import edu.weltedor.cap.download.bto.ResLocationInfo;
import edu.weltedor.cap.download.bto.xip.GetUpdateModResp;
import edu.weltedor.cap.download.bto.xip.GetUpdateResResp;

import sdk.com.android.R;
import sdk.com.android.Update.util.UpdateUtils;
import sdk.com.android.util.APNTools;

public class UpdateCheckUpdateDialogActivity extends AbstractCheckUpdateActivity {
	
	/**
	 * Read from the intent extra with default 2; stays 0 if getIntent returns null.
	 */
	private int updateMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jr_checkupdate_dialog_activity);
		
		mUpdateUtils = UpdateUtils.getInstance(this);
		
		Intent mIntent = getIntent();
		if (mIntent != null) {
			updateMode = mIntent.getIntExtra("update_bundle_update_mode", 2);
			mUpdateUtils.setUpdateMode(updateMode);
		}
		
		// Modes 0 and 2 start with the apk check and mode 1 with the resource check; any other
		// value leaves updateType as inherited.
		switch(updateMode) {
		case 0:
		case 2:
			mUpdateUtils.setUpdateType(0);
			updateType = 0;
			break;
		case 1:
			mUpdateUtils.setUpdateType(1);
			updateType = 1;
			break;
		}
		
		updateHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				// Once isRunningApp is false, for example after the APN switch threw in onResume,
				// replies are dropped.
				if(isRunningApp) {
					Bundle mBundle = (Bundle) msg.obj;
					switch(msg.what) {
					//网络成功返回
					case 1:
						
						initData();
						Intent mIntent = new Intent();
						mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						switch (updateType) {
						//检查apk升级返回
						case 0:
							final GetUpdateModResp mGetUpdateModResp = (GetUpdateModResp) mBundle.getSerializable("update_bundle_update_apk_info");
							FileLocationInfoExt fle = (FileLocationInfoExt) mGetUpdateModResp.getFileLocationInfos().get(0);
							// With update policy 3 on the first location, mode 0 finishes and
							// reports code 0, while other modes switch to the resource check and
							// call loadData, so the next reply returns here as type 1.
							if(fle.getUpdatePolicy() == 3) {
								if (updateMode == 0) {
									finish();//关闭activity
									callbackUpdate(0, null);
									break;
								}else{
									mUpdateUtils.setUpdateType(1);
									updateType = 1;
									loadData();
									break;
								}
							}else{
								mIntent.setClass(UpdateCheckUpdateDialogActivity.this, ChooseUpdateDialogActivity.class);
								mIntent.putExtra("update_bundle_update_apk_info", mGetUpdateModResp);
								startActivity(mIntent);
								finish();
							}
							break;
						//检查资源升级返回
						case 1:
							mGetUpdateResResp = (GetUpdateResResp) mBundle.getSerializable("update_bundle_update_res_info");
							//判断是否需要下载
							if(mGetUpdateResResp.getFileLocationInfos().size() > 0) {
								for(ResLocationInfo rli : mGetUpdateResResp.getFileLocationInfos()) {
									String subPath = rli.getCommonPath();
									// Normalises the common path to "/x/" form, e.g. "img" becomes
									// "/img/", so that resPath + subPath + name joins with single
									// separators.
									if (!subPath.startsWith("/")) {
										subPath = "/" + subPath;
									}
									if (!subPath.endsWith("/")) {
										subPath = subPath + "/";
									}
									for(FileVerInfo filever : rli.getFileVerInfo()) {
										// Only files whose version is at most the configured
										// resource version are queued.
										if(filever.getVer() <= UpdateUtils.getInstance(getApplicationContext()).getCfgResVersion()) {
											String resPath = UpdateUtils.getInstance(getApplicationContext()).getUpdateResPath();
											String filePath = resPath + subPath + filever.getName();
											// Drops any name whose canonical path resolves outside
											// resPath, e.g. one containing "../".
											if (isInsideFolder(resPath, filePath)) {
												uncompressFilePathList.add(filePath);
											}
										}
									}
								}
								
								// If resources are already marked uncompressed, no thread starts
								// and this branch does nothing more.
								if(!UpdateUtils.getInstance(getApplicationContext()).isUncompressRes()) {
									//进行解压缩
									(new Thread(new UncompressRunnable(uncompressFilePathList))).start();
								}
							}else{
								finish();//不需要下载资源，关闭activity
								callbackUpdate(0, null);
							}
							break;
						}
						break;
						//网络失败返回
						case 2:
							try {
								// A network failure shows dialog 5 with the reply bundle; any
								// exception from showDialog is ignored.
								showDialog(5, (Bundle) msg.obj);
							} catch (Exception e) {
							}
							break;
					}
				}
			}
		};
		
		uncompressHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				if(isRunningApp) {
					switch (msg.what) {
						// Message 2 hands the queued path list and the resource reply to the
						// download activity, then closes this one.
						case 2:
						Intent mIntent = new Intent();
						mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntent.setClass(UpdateCheckUpdateDialogActivity.this, UpdateDownloadDialogActivity.class);
						mIntent.putExtra("update_bundle_uncompress_fail_files", uncompressFilePathList);
						mIntent.putExtra("update_bundle_update_info", mGetUpdateResResp);
						startActivity(mIntent);
						finish();
							break;
					}
				}
			}
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		boolean updateAPN = false;
		try {
			// A true result delays loadData by 5000 ms, otherwise it is posted with no delay. An
			// exception shows dialog 9 and stops loading.
			updateAPN = APNTools.updateAPN2Net(this);
		} catch (Exception e) {
			showDialog(9);
			isRunningApp = false;
		}
		if(isRunningApp) {
			if(updateAPN) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadData();
					}
				}, 5000);
			}else{
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadData();
					}
				}, 0);
			}
		}
		
	}
	
	/**
	 * Canonicalises both paths and adds a trailing separator to the base, so "/res" does not match
	 * "/res2/a". A null base becomes "", and an IOException yields false.
	 */
	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base == null ? "" : base).getCanonicalPath();
			String filePath = new File(path).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	@Override
	public void loadData() {
		
		// Each request's reply is delivered to updateHandler, keyed by the current updateType.
		switch(updateType) {
			//检查apk升级
			case 0:
				mUpdateUtils.sendCheckApkUpdate(updateHandler);
				break;
			//检查资源升级
			case 1:
				mUpdateUtils.sendCheckResUpdate(updateHandler);
				break;
		}
		
	}
}
