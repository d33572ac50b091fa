package sdk.com.android.util;

import com.google.android.imageloader.ImageLoader;

/**
 * SDK 各界面共用的会话对象
 */
public class SessionUtils {

	private static ImageLoader imageLoader;

	/**
	 * 共用的图片加载器(头像、大图)
	 */
	public static synchronized ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader();
		}
		return imageLoader;
	}
}
