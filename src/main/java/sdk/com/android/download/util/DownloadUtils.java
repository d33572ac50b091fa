package sdk.com.android.download.util;

import android.content.Context;

import sdk.com.android.Update.util.UpdateContants;

/**
 * 下载路径工具
 */
public class DownloadUtils {

	private static DownloadUtils mInstance = null;

	public static DownloadUtils getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DownloadUtils();
		}
		return mInstance;
	}

	/**
	 * apk下载目录: /sdcard/.sdk.com.Norroro/<包名>/apks
	 */
	public String getApkDownloadPath(String packageName) {
		return "/sdcard/" + UpdateContants.FILE_ROOT + "/" + packageName + "/apks";
	}
}
