package sdk.com.android.Update.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>
 * 配置存储：存放用户对应的环境
 * <p>
 */
public class UpdatePrefUtils {

    // 配置项
	private static final String HAS_COPY_RES = "has_copy_res";
	private static final String IS_FIRST_INSTALL = "is_first_install";
    private static final String RESOURCE_VERSION = "resource_version";
    private static final String UPDATE_CRC_NIGHT = "update_crc_night";
    private static final String UPDATE_CRC_NOON = "update_crc_noon";

    /**
     * Cached process-wide after the first call, from the "norroro" file. Every method reads and
     * writes this same file.
     */
    private static SharedPreferences mSharedPreferences;

	/**
	 * 保证当前SharedPreferences的实例化
	 * @param context
	 */
    private static void ensureInit(Context context) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(
            		"norroro", Context.MODE_PRIVATE);
        }
    }

    /**
     * 获取Noon配置版本
     * 
     * @param context
     * @return
     */
    public static String getUpdateCRCNoon(Context context) {
        ensureInit(context);

        return mSharedPreferences.getString(UPDATE_CRC_NOON, "");
    }
    
    /**
     * 设置Noon配置版本
     * @param context
     * @param updateCRCNoon
     */
    public static void setUpdateCRCNoon(Context context, String updateCRCNoon) {
        ensureInit(context);

        // commit writes synchronously and its result is ignored. The same holds for the other
        // setters.
        mSharedPreferences.edit().putString(UPDATE_CRC_NOON, updateCRCNoon).commit();
    }
    

    /**
     * 获取Night配置版本
     * 
     * @param context
     * @return
     */
    public static String getUpdateCRCNight(Context context) {
        ensureInit(context);

        return mSharedPreferences.getString(UPDATE_CRC_NIGHT, "");
    }
    
    /**
     * 设置Night配置版本
     * @param context
     * @param updateCRCNight
     */
    public static void setUpdateCRCNight(Context context, String updateCRCNight) {
        ensureInit(context);

        mSharedPreferences.edit().putString(UPDATE_CRC_NIGHT, updateCRCNight).commit();
    }
    
    
    /**
     * 获取资源版本
     * 
     * @param context
     * @return
     */
    public static int getResourceVersion(Context context) {
        ensureInit(context);

        // Returns 1 until a version has been stored.
        return mSharedPreferences.getInt(RESOURCE_VERSION, 1); // 默认版本为1
    }

    /**
     * 设置资源版本
     * @param context
     * @param resourcVersion
     */
    public static void setResourceVersion(Context context, int resourcVersion) {
        ensureInit(context);

        mSharedPreferences.edit().putInt(RESOURCE_VERSION, resourcVersion).commit();
    }
    
    /**
     * 获取是否首次安装
     * 
     * @param context
     * @return 返回是否首次安装，是--true，否--false
     */
    public static boolean isFirstInstall(Context context) {
    	ensureInit(context);
    	// Reports true until false has been stored explicitly.
    	return mSharedPreferences.getBoolean(IS_FIRST_INSTALL, true);
    }
    
    /**
     * 设置是否首次安装
     * @param context
     * @param isFirstInstall true：首次安装，false：已经安装
     */
    public static void setIsFirstInstall(Context context, boolean isFirstInstall) {
    	ensureInit(context);
    	mSharedPreferences.edit().putBoolean(IS_FIRST_INSTALL, isFirstInstall).commit();
    }
    
    /**
     * 获取是否已经拷贝了assets/下的资源文件
     * 
     * @param context
     * @return 返回是否已经拷贝assets，是--true，否--false
     */
    public static boolean hasCopyRes(Context context){
    	ensureInit(context);
    	// Reports false until a copy has been recorded.
    	return mSharedPreferences.getBoolean(HAS_COPY_RES, false);
    }
    
    /**
     * 设置是否已经拷贝了assets/下的资源文件
     * @param context
     * @param hasCopyRes 是->true，否->false
     */
    public static void setHasCopyRes(Context context, boolean hasCopyRes) {
    	ensureInit(context);
    	mSharedPreferences.edit().putBoolean(HAS_COPY_RES, hasCopyRes).commit();
    }
    
    /**
     * 重置SharedPreferences
     * 
     * @param context
     */
    public static void resetSharedPreferences(Context context) {
        ensureInit(context);

        // Removes every key in the "norroro" file, so afterwards all getters return their
        // defaults again: first install true, copied false, version 1 and empty CRC strings.
        mSharedPreferences.edit().clear().commit();
    }
}
