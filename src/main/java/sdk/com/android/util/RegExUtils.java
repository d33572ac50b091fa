package sdk.com.android.util;

import java.util.regex.Pattern;

/**
 * 正则校验工具类
 */
public class RegExUtils {

	// 邮箱
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	// 手机号码: 1开头的11位数字
	private static final Pattern TELEPHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean matchEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean matchTelephone(String telephone) {
		return telephone != null && TELEPHONE.matcher(telephone).matches();
	}
}
