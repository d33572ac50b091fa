/*
 * Gathers constants shared across the account code. They cover server host and port pairs for a
 * development and a release setup, the keys for intent extras, registration type codes, a
 * broadcast action name, request event IDs named as function_serial, and account source IDs.
 */
package sdk.com.android.account.util;

public class AcctConatants {
	// 两种环境切换
	// 1.开发环境
	public static final String DEVELOP_HOST = "dev.acct-server.example";
	/**
	 * The development pair goes together, so change host and port as one.
	 */
	public static final int DEVELOP_PORT = 7010;
	// 2.发布环境
	public static final String RELEASE_HOST = "acct-server.example";
	/**
	 * The release pair is used the same way as the development pair.
	 */
	public static final int RELEASE_PORT = 60200;

	// 帐号密码作用盐
	public static final String ACCT_PASSWORD_SEED = "<password-seed>";

	// intent数据传输KEY
	public static final String ACCT_BUNDLE_USER_NAME = "acct_bundle_user_name";
	/**
	 * These extra keys must match on the side that puts each extra and the side that reads it.
	 */
	public static final String ACCT_BUNDLE_PASSWORD = "acct_bundle_password";
	public static final String ACCT_BUNDLE_ANSWER = "acct_bundle_answer";
	public static final String ACCT_BUNDLE_QUESTION = "acct_bundle_question";
	public static final String ACCT_BUNDLE_QUESTION_ID = "acct_bundle_question_id";
	// user info
	public static final String ACCT_BUNDLE_RESP_USER_INFO = "acct_bundle_resp_user_info";
	// register info
	public static final String ACCT_BUNDLE_RESP_REGISTER = "acct_bundle_resp_register";
	// login info
	public static final String ACCT_BUNDLE_RESP_LOGIN = "acct_bundle_resp_login";
	// secret info
	public static final String ACCT_BUNDLE_RESP_SECURITY_INFO = "acct_bundle_resp_security_info";
	/**
	 * Key for the flag asking that auto-login be skipped.
	 */
	public static final String ACCT_BUNDLE_FORCE_UNAUTO_LOGIN = "acct_bundle_force_unauto_login";

	// ----------------------注册类型
	public static final int ACCT_REG_TYPE_NORMAL = 0;// 普通注册
	/**
	 * Registration type codes run from 0 to 3.
	 */
	public static final int ACCT_REG_TYPE_QUICK = 1;// 快速注册
	public static final int ACCT_REG_TYPE_MOBILE = 2;// 手机号注册
	public static final int ACCT_REG_TYPE_EMAIL = 3;// 邮箱注册

	// ------自定义广播事件
	public static final String ACCT_FILTER_MOBILE_REGISTER = "acct_filter_mobile_register";

	// ----------------------唯一请求事件ID，规则约束：功能_序列号
	// 注册
	public static final String ACCT_EVENT_ID_REG_001 = "reg_001"; // 普通注册
	/**
	 * Each event ID follows the pattern of a function prefix, an underscore and a three-digit
	 * serial, for example reg_002.
	 */
	public static final String ACCT_EVENT_ID_REG_002 = "reg_002"; // 快速注册
	public static final String ACCT_EVENT_ID_REG_003 = "reg_003"; // 手机注册

	// 登录
	public static final String ACCT_EVENT_ID_LOGIN_001 = "login_001";

	// 重置密码
	public static final String ACCT_EVENT_ID_RESET_001 = "fgt_001"; // 安全问题
	/**
	 * Password-reset IDs share the fgt prefix.
	 */
	public static final String ACCT_EVENT_ID_RESET_002 = "fgt_002"; // 验证码
	public static final String ACCT_EVENT_ID_RESET_003 = "fgt_003"; // 修改密码
	
	// 帐号绑定
	public static final String ACCT_EVENT_ID_BIND_001 = "mng_001"; // 获得绑定信息
	/**
	 * Binding IDs use the mng prefix.
	 */
	public static final String ACCT_EVENT_ID_BIND_002 = "mng_002"; // 保存绑定信息
		
	// --------------------帐号来源
	public static final int ACCT_REG_SOURCE_NORRORO = 1;
	/**
	 * The values match the source IDs in JrLoginParams. Changing one list without the other would
	 * make the same ID mean different sources.
	 */
	public static final int ACCT_REG_SOURCE_TENCENT = 2;// 腾讯
	public static final int ACCT_REG_SOURCE_91 = 3;// 91
	public static final int ACCT_REG_SOURCE_SINA = 4;// 新浪
	public static final int ACCT_REG_SOURCE_UC = 5;// UC
	public static final int ACCT_REG_SOURCE_SUOLE = 6;// 锁乐
	public static final int ACCT_REG_SOURCE_SUOLE_HUAWEI = 7;// 锁乐华为
	public static final int ACCT_REG_SOURCE_OPPO = 8;// OPPO论坛
	public static final int ACCT_REG_SOURCE_SIKAI = 9;// 四开论坛
}
