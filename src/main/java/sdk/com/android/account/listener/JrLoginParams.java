/*
 * Carries the login parameters given to JrAccountSDK.login, which is only an account source ID. It
 * defaults to 1 when the caller doesn't set one, and the constants list the IDs 1 to 9.
 */
package sdk.com.android.account.listener;

public class JrLoginParams {
	// 帐号来源
	public static final int ACCT_REG_SOURCE_NORRORO = 1;
	public static final int ACCT_REG_SOURCE_TENCENT = 2;// 腾讯
	public static final int ACCT_REG_SOURCE_91 = 3;// 91
	public static final int ACCT_REG_SOURCE_SINA = 4;// 新浪
	public static final int ACCT_REG_SOURCE_UC = 5;// UC
	public static final int ACCT_REG_SOURCE_SUOLE = 6;// 锁乐
	public static final int ACCT_REG_SOURCE_SUOLE_HUAWEI = 7;// 锁乐华为
	public static final int ACCT_REG_SOURCE_OPPO = 8;// OPPO论坛
	public static final int ACCT_REG_SOURCE_SIKAI = 9;// 四开论坛
	
	//ID
	private int sourceID = ACCT_REG_SOURCE_NORRORO;
	
	public int getSourceID() {
		return sourceID;
	}
	
	/**
	 * Any int is accepted, because there is no check against the 1 to 9 range.
	 */
	public void setSourceID(int id) {
		this.sourceID = id;
	}
}
