/*
 * Holds the fixed values the messaging code shares. MsgUtils picks one host and port pair by debug
 * mode, sets the key on both its encoder and decoder, formats stored message times with the date
 * pattern, and writes the origin and type codes into records. The origin codes and the type codes
 * are separate sets, so a 0 means "self" in one field and "text" in another.
 */
package sdk.com.android.message.util;

/**
 * The input limits, the 20 s polling interval and the dialog id are read only by the screens.
 */
public class MsgConstants {

	/** 发布环境服务器域名 */
	public static final String RELEASE_HOST = "release.chat-server.example";
	/** 发布环境服务器端口号 */
	public static final int RELEASE_PORT = 60200;
	
	/** 开发环境服务器域名 */
	public static final String DEVELOP_HOST = "develop.chat-server.example";
	/** 开发环境服务器端口号 */
	public static final int DEVELOP_PORT = 7878;

	/** 屏幕输入框内可输入字符的最大长度 */
	public static final int MSG_INPUT_MAX_SIZE = 70;

	/** 用来初始化通讯加解密 */
	public static final String MSG_CRTPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";

	/** 表情在聊天界面组合聊天内容时,内容的显示长度 */
	public static final int MSG_EMOTION_CONTENT_SIZE = 60;
	/** 表情在输入框组合聊天内容时,内容的显示长度 */
	public static final int MSG_EMOTION_INPUT_SIZE = 40;

	/** 保存消息的时间格式 */
	public static final String MSG_DATE_FORMAT = "yyyy-MM-dd HH:mm";

	/** 消息来自自己 */
	public static final int MSG_FROM_SELF = 0;
	/** 消息来自好友 */
	public static final int MSG_FROM_BUDDY = 1;

	/** 消息类型 文本 */
	public static final int MSG_TYPE_TEXT = 0;
	/** 消息类型 语音 */
	public static final int MSG_TYPE_VOICE = 1;
	/** 消息类型 魔法图片 */
	public static final int MSG_TYPE_MAGIC_IMAGE = 2;

	/** 获取消息响应频率(20s) (毫秒) */
	public static final int MSG_GET_RESP_FRE = 20 * 1000;

	/** 轮询好友消息request dialog Id */
	public static final int DIALOG_ID_PROGRESS = 81;
}
