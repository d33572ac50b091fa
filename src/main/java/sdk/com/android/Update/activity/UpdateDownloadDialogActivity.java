/*
 * Shows a download-progress screen for one of two update kinds, chosen by the inherited
 * updateType: 0 downloads an APK through DownloadAPKService, and 1 downloads resource files
 * through DownloadResService. onCreate reads the update response from the intent and fills the
 * fields with checkUpdateInfo. It then restarts and binds the matching service. The binder arrives
 * asynchronously in mConnection, so loadData, which runs from onResume, sets mLoadPending when the
 * binder is still missing, and onServiceConnected reruns it. After that, the service drives the
 * screen through broadcasts to ProgressReceiver: progress updates, an interruption, or completion,
 * which installs or reports and then finishes.
 */
package sdk.com.android.Update.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.download.bto.FileLocationInfoExt;
import edu.weltedor.cap.download.bto.FileVerInfo;
import edu.weltedor.cap.download.bto.ResLocationInfo;
import edu.weltedor.cap.download.bto.xip.GetUpdateModResp;
import edu.weltedor.cap.download.bto.xip.GetUpdateResResp;

import java.util.ArrayList;

import sdk.com.android.R;
import sdk.com.android.Update.service.DownloadAPKService;
import sdk.com.android.Update.service.DownloadApkServiceCallback;
import sdk.com.android.Update.service.DownloadResService;
import sdk.com.android.Update.service.DownloadResServiceCallback;
import sdk.com.android.Update.util.UpdateUtils;
import sdk.com.android.util.AppInfoUtils;
import sdk.com.android.util.FormatUtils;
import sdk.com.android.util.Logger;
import sdk.com.android.util.constant.Session;
import sdk.com.android.util.model.MyPackageInfo;

/**
 * 该类是下载对话框界面
 *
 */
public class UpdateDownloadDialogActivity extends AbstractUpdateActivity {

	public static final String TAG = "UpdateDownloadDialogActivity";

	/**
	 * Passed to showDialog by the cancel button and matched in onCreateDialog. Any other id falls
	 * through to the superclass.
	 */
	private final static int DIALOG_ID_CANCEL_DOWNLOAD = 6;

	// 下载服务
	private DownloadApkServiceCallback mDownloadApkService = null;
	private DownloadResServiceCallback mDownloadResService = null;
	// 进度广播接收器
	private ProgressReceiver mProgressReceiver;
	// 下载资源的URL[当前请求失败重请求时用到]
	private StringBuffer resUrls = new StringBuffer();;
	/**
	 * The three buffers are parallel. Entry i of each describes the same file, and every entry
	 * ends with "#J#", e.g. "u1#J#u2#J#". String.split drops the trailing empty piece, so that
	 * example splits into two entries.
	 */
	private StringBuffer resSubPaths = new StringBuffer();;
	private StringBuffer resFileNames = new StringBuffer();;

	// 添加此参数，只为断点续传
	private int downloadNum;

	// apk版本
	private int apkVersion;
	// 资源版本
	private int resVersion;
	// apk下载地址
	private String apkUrl;
	// md5码
	private String mMD5;
	// 提示标题
	private String mNotifyTickerText;
	// 通知标题
	private String mNotifyTitle;
	// 通知消息
	private String mNotifyMsg;

	// 消息处理句柄
	private Handler mHandler = new Handler();
	// 提示文字资源ID数组
	private int[] bottomTextIds;
	// 当前显示提示文字下标
	private int curTextIndex = 0;
	// 延迟检查时服务尚未连接，待连接后再检查
	private boolean mLoadPending = false;
	// 共有多少资源文件需要下载
	private int resCount = 0;
	// 更新信息
	private AbstractXipResponse mUpdateInfo;
	// 资源解压失败的文件路径列表
	private ArrayList<String> uncompressFailFilePathList = new ArrayList<String>();

	/** ##################################### UI控件 ########################### */
	// 左上区域
	private TextView tv_progress;
	/**
	 * Its range is 0 to 100, fed by the percent for APKs and by done*100/total for resources.
	 */
	private ProgressBar pb_download;
	// 假进度区域
	private TextView tv_loading_msg;
	// 按钮区域
	private Button btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化数据
		initData();
		// checkUpdateInfo depends on this response. Without it the activity closes at once.
		mUpdateInfo = (AbstractXipResponse) getIntent().getSerializableExtra(
				"update_bundle_update_info");
		uncompressFailFilePathList = getIntent().getStringArrayListExtra(
				"update_bundle_uncompress_fail_files");
		// Falls back to an empty list so the contains() check in checkUpdateInfo cannot hit null.
		if (uncompressFailFilePathList == null)
			uncompressFailFilePathList = new ArrayList<String>();
		if (!checkUpdateInfo()) {
			// No usable update info, so it reports code 0 and closes before any layout, receiver
			// or service is set up.
			callbackUpdate(0, null);
			finish();
		} else {
			setContentView(R.layout.jr_update_download_dialog_activity);

			// 查找体控件
			findViews();
			// 初始化体控件
			initViews();

			// 启动服务
			Intent mIntent = new Intent();
			switch (updateType) {
			case 0:
				tv_progress.setText("0.00%");
				mIntent.setClass(this, DownloadAPKService.class);
				break;
			case 1:
				tv_progress.setText("0/" + resCount);
				mIntent.setClass(this, DownloadResService.class);
				break;
			}
			// Unbinding a connection that is not bound throws, so the error is ignored. Stopping
			// and then starting the service gives a fresh instance, and binding delivers its
			// binder later to mConnection.
			try {
				unbindService(mConnection);
			} catch (Exception e) {
			}
			stopService(mIntent);
			startService(mIntent);
			bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Resuming after a partial resource download drops the entries already fetched. With 5
			// URLs and downloadNum 2, the buffers are rebuilt from entries 2 to 4 and the label
			// shows "0/3".
			if (mDownloadResService != null
					&& !mDownloadResService.isDownloading() && downloadNum != 0) {
				String[] urls = resUrls.toString().split("#J#");
				String[] subPaths = resSubPaths.toString().split("#J#");
				String[] fileNames = resFileNames.toString().split("#J#");
				resUrls = new StringBuffer();
				resSubPaths = new StringBuffer();
				resFileNames = new StringBuffer();
				tv_progress.setText("0/" + (urls.length - downloadNum));
				pb_download.setProgress(0);
				for (int i = downloadNum; i < urls.length; i++) {
					resUrls.append(urls[i] + "#J#");
					resSubPaths.append(subPaths[i] + "#J#");
					resFileNames.append(fileNames[i] + "#J#");
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Runs on every resume, including the first one, when the binder is usually not connected
		// yet. mLoadPending covers that case.
		loadData();
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				switch (updateType) {
				case 0:
					mDownloadApkService = DownloadApkServiceCallback.Stub
							.asInterface(service);
					break;
				case 1:
					mDownloadResService = DownloadResServiceCallback.Stub
							.asInterface(service);
					if (!mDownloadResService.isDownloading()) {
						mDownloadResService.isDownloadFinished(apkVersion);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If loadData ran before this binder arrived, it is run again now that the service is
			// available.
			if (mLoadPending) {
				mLoadPending = false;
				loadData();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing both binders makes the next loadData mark itself pending and wait for a
			// reconnect.
			mDownloadApkService = null;
			mDownloadResService = null;
		}
	};

	/**
	 * 延迟检查下载状态，已完成则结束，否则开始下载
	 */
	@Override
	public void loadData() {
		// The check runs 500 ms later on a handler made on the calling thread, which gives a
		// just-started bind time to connect.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// True exactly when the binder needed for this updateType is still null. It is
				// reset at each run.
				mLoadPending = updateType == 0 ? mDownloadApkService == null
						: mDownloadResService == null;
				try {
					switch (updateType) {
					case 0:
						if (mDownloadApkService != null) {
							if (mDownloadApkService
									.isDownloadFinished(apkVersion)) {
								// Installs only when the installed version code is lower than the
								// downloaded apkVersion. In either case it reports code 1, closes
								// and stops the service.
								if (AppInfoUtils
										.getPackageVersionCode(getApplicationContext()) < apkVersion) {
									AppInfoUtils
											.installApp(
													getApplicationContext(),
													mDownloadApkService
															.getDownloadFilePath(apkVersion),
													new MyPackageInfo(
															UpdateUtils
																	.getInstance(
																			getApplicationContext())
																	.getPackageName(),
															apkVersion));
								}
								callbackUpdate(1, null);
								finish();
								Intent mIntent = new Intent(
										UpdateDownloadDialogActivity.this,
										DownloadAPKService.class);
								stopService(mIntent);
							} else {
								// Not finished yet, so it asks the service to download using the
								// user id, version, package name, URL, notification texts and MD5.
								mDownloadApkService
										.startDownload(
												Session.userId,
												apkVersion,
												UpdateUtils.getInstance(
														getApplicationContext())
														.getPackageName(),
												apkUrl, mNotifyTickerText,
												mNotifyTitle, mNotifyMsg, mMD5);
							}
						}
						break;
					case 1:
						if (mDownloadResService != null) {
							if (mDownloadResService
									.isDownloadFinished(resVersion)
									&& mUpdateInfo == null) {
								callbackUpdate(0, null);
								finish();
								Intent mIntent = new Intent(
										UpdateDownloadDialogActivity.this,
										DownloadResService.class);
								stopService(mIntent);
							} else {
								// Hands the whole "#J#"-joined buffers to the service, which after
								// onResume may hold only the remaining files.
								mDownloadResService.startDownload(resVersion,
										resUrls.toString(),
										resSubPaths.toString(),
										resFileNames.toString());
							}
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);
	};

	private void findViews() {
		// 左上区域
		tv_progress = (TextView) findViewById(R.id.jr_tv_progress);
		pb_download = (ProgressBar) findViewById(R.id.jr_pb_update);
		// 假进度区域
		tv_loading_msg = (TextView) findViewById(R.id.jr_tv_loading_msg);
		// 按钮区域
		btn_cancel = (Button) findViewById(R.id.jr_btn_cancel);
	}

	private void initViews() {
		// The cancel button only asks for confirmation. The confirmation dialog does the actual
		// stopping.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_ID_CANCEL_DOWNLOAD);
			}
		});

		mProgressReceiver = new ProgressReceiver();
		IntentFilter filter = new IntentFilter();
		// Commands from the download services arrive as broadcasts with this action.
		filter.addAction("update_service_progress_filter");
		// Only senders holding this app's own permission (declared in the manifest) reach the receiver.
		registerReceiver(mProgressReceiver, filter, getPackageName() + ".permission.UPDATE_PROGRESS", null);

		// There are three tips, each shown for 8 seconds. The runnable advances through them and
		// stops rescheduling after the last one.
		bottomTextIds = new int[] { R.string.jr_downloading_bottom_text_1,
				R.string.jr_downloading_bottom_text_2,
				R.string.jr_downloading_bottom_text_3, };
		tv_loading_msg.setText(bottomTextIds[0]);
		mHandler.postDelayed(loading_bottom_text_runnable, 8000);
	}

	Runnable loading_bottom_text_runnable = new Runnable() {
		@Override
		public void run() {
			// The index starts at 0. It becomes 1 after 8 s and 2 after 16 s. At 24 s it reaches
			// 3, which fails the check, so the last tip stays on screen.
			curTextIndex++;
			if (curTextIndex < bottomTextIds.length) {
				tv_loading_msg.setText(bottomTextIds[curTextIndex]);
				mHandler.postDelayed(loading_bottom_text_runnable, 8000);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back moves the task to the background instead of closing the activity, so the bound
			// download keeps running. The key is consumed by returning true.
			moveTaskToBack(true);
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		// Each call is guarded because the early-finish path in onCreate never binds or registers,
		// and unregistering an unknown receiver throws.
		try {
			unbindService(mConnection);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(mProgressReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	private class ProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The command codes are 1 for finished, 3 for interrupted and 5 for progress. A
			// missing key yields -1, which is ignored.
			int cmd = intent.getIntExtra("update_service_progress_cmdkey", -1);
			// 1: 下载完成
			if (cmd == 1) {
				// For an APK, a finish broadcast is checked against the service before anything is
				// installed. Without a binder, or if the service is not finished, the broadcast is
				// ignored.
				if (updateType == 0 && !isApkDownloadFinished()) {
					return;
				}
				Intent mIntent = new Intent();
				switch (updateType) {
				case 0:
					mIntent.setClass(UpdateDownloadDialogActivity.this,
							DownloadAPKService.class);
					try {
						// Unlike loadData, this path installs without comparing against the
						// installed version code.
						AppInfoUtils
								.installApp(
										getApplicationContext(),
										mDownloadApkService
												.getDownloadFilePath(apkVersion),
										new MyPackageInfo(UpdateUtils
												.getInstance(
														getApplicationContext())
												.getPackageName(), apkVersion));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					callbackUpdate(1, null);
					break;
				case 1:
					mIntent.setClass(UpdateDownloadDialogActivity.this,
							DownloadResService.class);
					callbackUpdate(0, null);
					break;
				}
				// Closes the screen and stops whichever service handled the download.
				finish();
				stopService(mIntent);
				Logger.error(TAG, "DOUWLOAD FINISH");
			// 3: 下载中断
			} else if (cmd == 3) {
				// Shows the interruption dialog only when this activity is on top. Ids 4 and 3 are
				// not handled here, so onCreateDialog passes them to the superclass.
				if (AppInfoUtils.isActivityOnTop(getApplicationContext(),
						UpdateDownloadDialogActivity.this.getClass().getName())) {
					switch (updateType) {
					case 0:
						showDialog(4, null);
						break;
					case 1:
						showDialog(3, null);
						break;
					}
				}
			// 5: 进度更新
			} else if (cmd == 5) {
				String progress = intent
						.getStringExtra("update_service_progress_key");
				switch (updateType) {
				case 0:
					// For an APK the progress string is a float percent. For example, "42.7" is
					// shown through DECIMAL_FORMAT_2 and sets the bar to 42, because the cast
					// truncates.
					float percent = Float.parseFloat(progress);
					tv_progress.setText(FormatUtils.DECIMAL_FORMAT_2
							.format(percent) + "%");
					pb_download.setProgress((int) percent);
					break;
				case 1:
					// For resources the string is "done/total". For example, "3/8" sets
					// downloadNum to 3, which onResume later uses, and sets the bar to 3*100/8 =
					// 37 by integer division.
					String[] parts = progress.split("/");
					downloadNum = Integer.parseInt(parts[0]);
					int size = Integer.parseInt(parts[1]);
					tv_progress.setText(progress);
					pb_download.setProgress(downloadNum * 100 / size);
					break;
				}
			}
		}
	}

	/**
	 * Returns false when there is no binder or when the remote call fails.
	 */
	private boolean isApkDownloadFinished() {
		try {
			return mDownloadApkService != null
					&& mDownloadApkService.isDownloadFinished(apkVersion);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns true for an APK response with at least one location, or for a resource response with
	 * a non-empty location list. In the second case it is true even if no file qualifies and
	 * resCount stays 0.
	 */
	public boolean checkUpdateInfo() {
		boolean ret = false;
		if (mUpdateInfo != null) {
			if (mUpdateInfo instanceof GetUpdateModResp) {
				GetUpdateModResp mGetUpdateModResp = (GetUpdateModResp) mUpdateInfo;
				if (mGetUpdateModResp.getFileLocationInfos() != null
						&& mGetUpdateModResp.getFileLocationInfos().size() > 0) {
					// Only the first location is used. It supplies the version, URL and MD5 for
					// the APK.
					apkVersion = ((FileLocationInfoExt) mGetUpdateModResp
							.getFileLocationInfos().get(0)).getModVer();
					apkUrl = ((FileLocationInfoExt) mGetUpdateModResp
							.getFileLocationInfos().get(0)).getFileUrl();
					mMD5 = ((FileLocationInfoExt) mGetUpdateModResp
							.getFileLocationInfos().get(0)).getFileVerifyCode();
					mNotifyTickerText = mGetUpdateModResp.getRollMsg();
					mNotifyTitle = mGetUpdateModResp.getNotifyTitle();
					mNotifyMsg = mGetUpdateModResp.getNotifyMsg();
					ret = true;
				}
			} else if (mUpdateInfo instanceof GetUpdateResResp) {
				GetUpdateResResp mGetUpdateResResp = (GetUpdateResResp) mUpdateInfo;
				if (mGetUpdateResResp.getFileLocationInfos().size() > 0) {
					resVersion = mGetUpdateResResp.getResVer();
					// 资源根URL
					String rootUrl = mGetUpdateResResp.getRootUrl();
					// Normalizes the paths so that joining them gives single slashes. For example,
					// root "cdn/res/" becomes "cdn/res", common path "img" becomes "/img/", and
					// file "a.png" yields the URL "cdn/res/img/a.png".
					if (rootUrl.trim().endsWith("/"))
						rootUrl = rootUrl.substring(0, rootUrl.length() - 1);
					for (ResLocationInfo fli : mGetUpdateResResp
							.getFileLocationInfos()) {
						String subPath = fli.getCommonPath();
						if (!subPath.startsWith("/"))
							subPath = "/" + subPath;
						if (!subPath.endsWith("/"))
							subPath += "/";
						for (FileVerInfo fvi : fli.getFileVerInfo()) {
							// A file is queued when its version is newer than the configured
							// resource version, or when its local path appears in the failed-unzip
							// list, so files that failed to unpack are fetched again.
							if (fvi.getVer() > UpdateUtils.getInstance(
									getApplicationContext()).getCfgResVersion()
									|| uncompressFailFilePathList
											.contains(UpdateUtils.getInstance(getApplicationContext())
												.getUpdateResPath() + subPath + fvi.getName())) {
								resCount++;
								String url = rootUrl + subPath + fvi.getName();
								resUrls.append(url + "#J#");
								resFileNames.append(fvi.getName() + "#J#");
								resSubPaths.append(subPath + "#J#");
							}
						}
					}
					ret = true;
				} else {
					ret = false;
				}
			}
		}
		return ret;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(final int id, Bundle bundle) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the user has to press one of the two buttons.
		builder.setCancelable(false);
		switch (id) {
		case DIALOG_ID_CANCEL_DOWNLOAD:
			// 手动取消下载
			builder.setTitle(R.string.jr_error_title);
			builder.setMessage(R.string.jr_tip_cancel_download);
			builder.setPositiveButton(R.string.jr_dialog_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming reports code 1 and closes the screen. It then stops the
							// resource service or asks the APK service to stop its download, and
							// any error there is only logged.
							callbackUpdate(1, null);
							finish();
							try {
								if (updateType == 1) {
									stopService(new Intent(
											UpdateDownloadDialogActivity.this,
											DownloadResService.class));
								} else {
									mDownloadApkService.stopDownload();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			builder.setNegativeButton(R.string.jr_dialog_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Declining only hides the dialog, and the download carries on.
							dismissDialog(DIALOG_ID_CANCEL_DOWNLOAD);
						}
					});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id, bundle);
			break;
		}
		return dialog;
	}
}
