/*
 * Holds two process-wide static update settings, defaulting to -1 and null until assigned.
 */
package sdk.com.android.Update.util;

/**
 * 游戏更新参数，该参数从游戏逻辑中间传过来
 */
public class UpdateConfig {
	public static int orientation = -1; //横竖屏信息
	public static String startClientActivityName = null; //在onCreate可考虑使用getComponentName（）.getShortClassName获取
}
