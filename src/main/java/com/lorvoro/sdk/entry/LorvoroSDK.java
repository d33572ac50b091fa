package com.lorvoro.sdk.entry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import dalvik.system.DexClassLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 插件的加载器和SDK状态：初始化时用插件APK建立DexClassLoader，入口界面和服务通过它加载插件类
 */
public class LorvoroSDK {

	public static final String VERSION = "1.0";

	public static DexClassLoader globalDexClassLoader = null;

	public static int unReadCount = 0;

	private static LorvoroSDK instance = null;

	public static synchronized LorvoroSDK getInstance() {
		if (instance == null) {
			instance = new LorvoroSDK();
		}
		return instance;
	}

	public boolean initialized = false;

	public ProgressDialog progressDialog = null;

	private Bundle initBundle = new Bundle();
	private String uuid;
	private String apkPath;
	private Parcelable parcelableData;
	private boolean miniModel = false;
	private List<ChatListener> chatListeners = new ArrayList<ChatListener>();
	private List<UnReadMsgCountListener> unReadListeners = new ArrayList<UnReadMsgCountListener>();

	/**
	 * 加载插件APK，父加载器为应用自身的类加载器；完成后关闭入口界面的进度框，并让等待中的入口界面（singleTop）经onNewIntent加载插件
	 */
	public void init(Context context, String apkPath, Bundle initBundle) {
		this.apkPath = apkPath;
		if (initBundle != null) {
			this.initBundle = initBundle;
		}
		uuid = UUID.randomUUID().toString();
		globalDexClassLoader = new DexClassLoader(apkPath, context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(), null,
				context.getClassLoader());
		initialized = true;
		dismissProgress();
		if (LorvoroEntryActivity.isActive()) {
			Intent intent = entryIntent(context);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 打开入口界面的Intent，带初始化参数、uuid和版本
	 */
	Intent entryIntent(Context context) {
		Intent intent = new Intent(context, LorvoroEntryActivity.class);
		intent.putExtras(initBundle);
		intent.putExtra("LORVORO_SDK_UUID", uuid);
		intent.putExtra("LORVORO_SDK_VERSION", VERSION);
		return intent;
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public Bundle getInitBundle() {
		return initBundle;
	}

	public String getUuid() {
		return uuid;
	}

	public String getVersion() {
		return VERSION;
	}

	public String getApkPath() {
		return apkPath;
	}

	public Parcelable getParcelableData() {
		return parcelableData;
	}

	public void setParcelableData(Parcelable parcelableData) {
		this.parcelableData = parcelableData;
	}

	/**
	 * 离开插件界面时关闭仍在显示的进度框
	 */
	public void exitLorvoRo() {
		dismissProgress();
	}

	public boolean isMiniModel() {
		return miniModel;
	}

	public void setMiniModel(boolean miniModel) {
		this.miniModel = miniModel;
	}

	public void addChatListener(ChatListener listener) {
		if (!chatListeners.contains(listener)) {
			chatListeners.add(listener);
		}
	}

	public void removeChatListener(ChatListener listener) {
		chatListeners.remove(listener);
	}

	public void addUnReadMsgCountChangedListener(UnReadMsgCountListener listener) {
		if (!unReadListeners.contains(listener)) {
			unReadListeners.add(listener);
		}
	}

	public void removeUnReadMsgCountChangedListener(UnReadMsgCountListener listener) {
		unReadListeners.remove(listener);
	}

	/**
	 * 更新未读消息数并通知监听者
	 */
	public void setUnReadMsgCount(int type, int count) {
		unReadCount = count;
		for (UnReadMsgCountListener listener : new ArrayList<UnReadMsgCountListener>(unReadListeners)) {
			listener.onUnReadMsgCountChanged(type, count);
		}
	}
}
