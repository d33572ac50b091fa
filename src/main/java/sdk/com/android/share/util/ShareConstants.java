/*
 * Groups shared constants: release and develop host and port pairs, bind status and action codes,
 * dialog ids, Message.what codes for handlers, picture limits, prompt strings and Intent extra
 * keys. JrShareSDK uses the bundle keys when it fills the main screen's Intent.
 */
package sdk.com.android.share.util;

public class ShareConstants {

	public static final String RELEASE_HOST = "share-release.example";
	public static final String DEVELOP_HOST ="share-develop.example";
	/**
	 * Each port belongs to the host of the same prefix, so a host from one pair with a port from
	 * the other mixes the two setups.
	 */
	public static final int RELEASE_PORT = 60200;
	public static final int DEVELOP_PORT = 8888;
	
	/**
	 * Status and action use opposite numbers: bind is status 1 but action 0, so passing a status
	 * where an action is expected inverts its meaning.
	 */
	public static final int SHARE_STATUS_BIND = 1;
	public static final int SHARE_STATUS_UNBIND = 0;
	
	public static final int SHARE_ACTION_BIND = 0;
	public static final int SHARE_ACTION_UNBIND = 1;
	
	/**
	 * 普通活动进度框
	 */
	public static final int DIALOG_ID_PROGRESS = 101;
	
	/**
	 * 获取授权进度框
	 */
	public static final int DIALOG_ID_BIND = 102;
	
	/**
	 * 分享
	 */
	public static final int DIALOG_ID_SHARE = 103;
	
	//发送到handler的请求代码
	/**
	 * 授权成功
	 */
	public static final int SHARE_HANDLER_AUTHORIZE_SUCCESS = 1;
	
	/**
	 * 授权失败
	 */
	public static final int SHARE_HANDLER_AUTHORIZE_FAILED = 2;
	
	/**
	 * 分享成功
	 */
	public static final int SHARE_HANDLER_SHARE_SUCCESS = 3;
	
	/**
	 * 分享失败
	 */
	public static final int SHARE_HANDLER_SHARE_FAILED = 4;
	
	/**
	 * 分享结束，快结束进度条
	 */
	public static final int SHARE_HANDLER_SHARE_FINISH = 5;
	
	/**
	 * 授权过期
	 */
	public static final int SHARE_HANDLER_AUTHORIZE_EXPIRED = 6;
	
	/**
	 * 图片压缩失败
	 */
	public static final int SHARE_HANDLER_COMPRESSION_FAILED = 7;
	
	/**
	 * 授权完毕，重新显示分享界面
	 */
	public static final int SHARE_HANDLER_SHOW_SHARE_DIALOG = 8;
	
	/**
	 * The extension includes its leading dot, so it is appended directly: "img" + SHARE_PIC_FORMAT
	 * gives "img.png".
	 */
	public static final String SHARE_PIC_FORMAT = ".png";
	
	/**
	 * 图片压缩大小
	 */
	public static final int SHARE_PIC_COMPRESSION_SIZE = 250;
	
	/**
	 * 分享功能图片2M之内
	 */
	public static final int SHARE_FILE_MAX_SIZE = 2000000;
	
	/**
	 * 分享的提示信息
	 */
	public static final String SHARE_TOAST_BIND_SUCCESS = "绑定成功";
	public static final String SHARE_TOAST_BIND_FAIL = "绑定失败";
	public static final String SHARE_TOAST_CONTENT_NULL = "分享内容不能为空";
	
	/**
	 * User messages come in failed, success and expired triples, one triple per share target.
	 */
	public static final String SHARE_QQ_ZONE_FAILED = "QQ空间分享失败";
	public static final String SHARE_QQ_ZONE_SUCCESS = "QQ空间分享成功";
	public static final String SHARE_QQ_ZONE_EXPIRED = "QQ空间授权过期，请重新绑定";
	
	public static final String SHARE_SINA_WEIBO_FAILED = "新浪微博分享失败";
	public static final String SHARE_SINA_WEIBO_SUCCESS = "新浪微博分享成功";
	public static final String SHARE_SINA_WEIBO_EXPIRED = "新浪微博授权过期，请重新绑定";
	
	public static final String SHARE_QQ_WEIBO_FAILED = "腾讯微博分享失败";
	public static final String SHARE_QQ_WEIBO_SUCCESS = "腾讯微博分享成功";
	public static final String SHARE_QQ_WEIBO_EXPIRED = "腾讯微博授权过期，请重新绑定";
	
	public static final String SHARE_STR_SHARE_QQ_ZONE = "分享到QQ空间";
	public static final String SHARE_STR_SHARE_SINA_WEIBO = "分享到新浪微博";
	public static final String SHARE_STR_SHARE_QQ_WEIBO = "分享到腾讯微博";
	
	/**
	 * The two trailing spaces are part of the value, so trimming it changes the string.
	 */
	public static final String SHARE_STR_SHARE_QQ_ZONE_EX = "QQ空间  ";
	public static final String SHARE_STR_SHARE_SINA_WEIBO_EX = "新浪微博";
	public static final String SHARE_STR_SHARE_QQ_WEIBO_EX = "腾讯微博";
	
	/**
	 * JrShareSDK puts the content under this key, not SHARE_BUNDLE_CONTENT, so the receiving
	 * screen must read it with the same key.
	 */
	public static final String SHARE_BUNDLE_SMS_BODY = "share_bundle_sms_body";
	public static final String SHARE_BUNDLE_CONTENT = "share_bundle_content";
	/**
	 * Carries the picture path taken from the entry info.
	 */
	public static final String SHARE_BUNDLE_PIC_PATH = "share_bundle_pic_path";
}
