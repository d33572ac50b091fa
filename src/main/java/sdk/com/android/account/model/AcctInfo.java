package sdk.com.android.account.model;

import edu.weltedor.cap.account.bto.UserInfo;

/**
 * 当前登录的帐号信息
 */
public class AcctInfo {
	private String nickName;
	private String userName;
	private long userId;
	private String token;
	private String gameToken;
	private boolean autoLogin;
	// 登录方式 2:QQ
	private int loginType;
	private String thirdToken;
	private String thirdUserId;
	private String mobile;
	private String email;
	// 密保问题id, 0:未设置
	private int securityQestion;
	private String securityAnswer;

	/**
	 * 取服务器返回的资料
	 * 
	 * @param userInfo
	 */
	public void setSerUserInfo(UserInfo userInfo) {
		if (userInfo != null) {
			this.nickName = userInfo.getNickName();
			this.mobile = userInfo.getMobile();
			this.email = userInfo.getEmail();
			this.securityQestion = userInfo.getSecurityQuestion();
		}
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getGameToken() {
		return gameToken;
	}

	public void setGameToken(String gameToken) {
		this.gameToken = gameToken;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setThirdToken(String thirdToken) {
		this.thirdToken = thirdToken;
	}

	public void setThirdUserId(String thirdUserId) {
		this.thirdUserId = thirdUserId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public int getSecurityQestion() {
		return securityQestion;
	}

	public void setSecurityQestion(int securityQestion) {
		this.securityQestion = securityQestion;
	}

	public void setSecurityAnswer(String securityAnswer) {
		this.securityAnswer = securityAnswer;
	}
}
