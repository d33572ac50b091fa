package sdk.com.android.account.model;

/**
 * 手机号注册错误信息(手机注册错误表的一行)
 */
public class AcctMobileRegErrorInfo {
	private int errorCode;
	private String errorMsg;
	private String mobile;
	private boolean hasSend;

	public AcctMobileRegErrorInfo() {
	}

	public AcctMobileRegErrorInfo(int errorCode, String errorMsg, String mobile) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
		this.mobile = mobile;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isHasSend() {
		return hasSend;
	}

	public void setHasSend(boolean hasSend) {
		this.hasSend = hasSend;
	}
}
