/*
 * Gathers the string keys and integer codes that the update flow shares: Bundle keys for update
 * parameters, server update types and modes, result codes, notification ids, progress-broadcast
 * commands, and sizes and timings. Every member is a public static final constant with a constant
 * initializer, so Java inlines it into callers, and changing one means recompiling every user.
 * Codes from different groups reuse the same numbers, so each value only has meaning inside its
 * own group.
 */
package sdk.com.android.Update.util;

/**
 * Define contants which are used in update
 *
 */
public class UpdateContants {
	
	public static final String FILE_ROOT = ".sdk.com.Norroro";
	
	
	/**
	 * Keys used in one Bundle must stay distinct strings, because a repeated key would overwrite
	 * the earlier value.
	 */
	public static final String UPDATE_BUNDLE_URL_KEY 		 = "update_bundle_url"; 
	public static final String UPDATE_BUNDLE_VERSION_CODE_KEY = "update_bundle_version_code"; //版本号
	public static final String UPDATE_BUNDLE_FILENAME_KEY 	   = "update_bundle_file_name"; 
	public static final String UPDATE_BUNDLE_SERVER_ADDRESS_KEY	= "update_bundle_server_addr";
	public static final String UPDATE_BUNDLE_SERVER_PORT_KEY  	= "update_bundle_server_port";
	public static final String UPDATE_BUNDLE_USERID_KEY  	   	= "update_bundle_user_id";
	public static final String UPDATE_BUNDLE_UPDATE_INFO_KEY   	= "update_bundle_update_info";
	public static final String UPDATE_BUNDLE_UPDATE_TYPE		= "update_bundle_update_type";
	public static final String UPDATE_SEVICE_LASTVER_KEY		= "update_bundle_last_ver";
	public static final String UPDATE_BUNDLE_CHANNEL_ID 		= "update_bundle_channel_id";
	public static final String UPDATE_BUNDLE_DOWNLOAD_STYLE		= "update_bundle_download_style"; //下载样式: 全屏|对话框
	public static final String UPDATE_BUNDLE_DOWNLOAD_TYPE		= "update_bundle_download_type";
	public static final String UPDATE_BUNDLE_UPDATE_MODE		= "update_bundle_update_mode";
	public static final String UPDATE_BUNDLE_UPDATE_APK_INFO	= "update_bundle_update_apk_info";
	public static final String UPDATE_BUNDLE_UPDATE_RES_INFO	= "update_bundle_update_res_info";
	
	public static final String UPDATE_BUNDLE_UNCOMPRESS_FAIL_FILES = "update_bundle_uncompress_fail_files";
	
	//服务器返回的更新类型
	public static final int UPDATE_FORCE    = 1; //强制更新
	public static final int UPDATE_OPTIONAL = 2; //非强制更新
	
	//更新json中更新模式的取值
	public static final int UPDATE_MODE_ONLY_APK = 0; //只更新游戏
	public static final int UPDATE_MODE_ONLY_RES = 1; //只更新资源
	public static final int UPDATE_MODE_ALL		 = 2; //更新游戏及资源
	
	//更新资源来源
	public static final int UPDATE_RES_SOURCE_ZIP = 1;
	public static final int UPDATE_RES_SOURCE_NET = 2;
	
	//在线更新UpdateOnline返回值定义
	public static final int UPDATE_SUCCESS  = 0; //下载成功
	public static final int UPDATE_FAIL     = 1; //下载失败
	public static final int UPDATE_NOUPDATE = 3; //服务器未找到合适的更新包或者版本号高于最新的版本
	/**
	 * UPDATE_BREAK is 2 but is declared after the 3, so the four online results cover 0 to 3 with
	 * no gap; compare them by constant name, not by declaration order.
	 */
	public static final int UPDATE_BREAK	= 2; //中断
	
	
	//Bundle传过来的更新类型
	public static final int UPDATE_TYPE_APK			= 0; //全量|增量
	public static final int UPDATE_TYPE_RESOURCE	= 1; //资源
	
	
	//通知
	public static final int UPDATE_NOTIFICATION_ID = 10086; //下载进度
	/**
	 * Notification ids only need to differ from each other; 10086 also appears as
	 * CHECK_UPDATE_REQUEST_CODE, which is an activity request code and lives in a separate id
	 * space.
	 */
	public static final int INSTALL_NOTIFICATION_ID = 10087; //下载完成通知
	
	public static final int UPDATE_REQUEST_CODE = 10;
	
	//检测更新请求码
	public static final int CHECK_UPDATE_REQUEST_CODE = 10086;
	
	//重试取服务器升级配置时的Http Socket连接超时
	public static final int UPDATE_SERVER_TIMEOUT = 10*1000; //10秒
	
	//UpdateActivity处理结果
	public static final int UPDATE_RESULT_UPDATE_APK = 0; //更新游戏
	public static final int UPDATE_RESULT_UPDATE_RES = 1; //更新资源
	public static final int UPDATE_RESULT_NO_UPDATE  = 2;  //无需更新
	public static final int UPDATE_RESULT_QUIT_UPDATE = 4;  //人为取消下载
	/**
	 * Result codes are declared out of numeric order: failure is 3 and user cancel is 4, so
	 * reading them by position misleads.
	 */
	public static final int UPDATE_RESULT_UPDATE_FAIL = 3;  //下载错误
	
	
	//UpdateService进度广播过滤器
	public static final String UPDATE_SEVICE_PROGRESS_FILTER		= "update_service_progress_filter";
	//UpdateService用户ping服务器
	public static final String UPDATE_SEVICE_USERAGENT				= "NetFox";
	
	
	
	//UpdateService进度广播Bundle Key
	public static final String UPDATE_SEVICE_PROGRESS_CMDKEY = "update_service_progress_cmdkey";
	/**
	 * The misspelling SEVICE is part of both the constant names and the key strings, so lookups
	 * must use these constants rather than retyped text.
	 */
	public static final String UPDATE_SEVICE_PROGRESS_PROGRESSKEY = "update_service_progress_key";
	//进度指令
	public static final int UPDATE_SEVICE_PROGRESS_CMD_FINISH   = 1;
	public static final int UPDATE_SEVICE_PROGRESS_CMD_FAIL     = 3;
	public static final int UPDATE_SEVICE_PROGRESS_CMD_USER_CANCEL = 4;
	/**
	 * Progress commands use 1, 3, 4 and 5; no command has the value 2.
	 */
	public static final int UPDATE_SEVICE_PROGRESS_CMD_PROGRESS	= 5;
		
	//更新状态强制，非强制更新对话框样式
	public static final int UPDATE_STYLE_FULL_SCREEN = 1;
	public static final int UPDATE_STYLE_DIALOG		 = 2;
	
	/**
	 * Evaluates to 28 at compile time, one 4 plus three 8s: 4+8+8+8 = 28.
	 */
	public static final int PACKAGE_HEAD_LENGTH = 4+8+8+8; 
	
	//下载文件名
	public static final String UPDATE_FILE_NAME = "fishwar.apk";
	
	//自动更新检测时间
	public static final int CHECK_UPDATE_INTERVAL = 1800*6*1000;
	
//#AUTO_UPDATE_ONSHELF#{
	//开启时自动检测更新在Intent中夹带的action key
	public static final String BOOT_ACTION	 = "android.intent.action.BOOT_COMPLETED";
//#AUTO_UPDATE_ONSHELF#}

}
