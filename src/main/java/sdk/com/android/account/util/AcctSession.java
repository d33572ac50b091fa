package sdk.com.android.account.util;

import sdk.com.android.account.model.AcctLoginInfo;

/**
 * 帐号会话数据<br>
 * 供各Activity存取
 */
public class AcctSession {
	// 注册成功获得的登录信息
	public static AcctLoginInfo regSuccessLoginInfo;
	// 手机号注册
	public static String mobileNum;
}
