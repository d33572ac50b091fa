package sdk.com.android.account.model;

/**
 * 保存的登录信息(帐号登录表的一行)
 */
public class AcctLoginInfo {
	private String userName;
	private String password;
	private boolean autoLogin;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
}
