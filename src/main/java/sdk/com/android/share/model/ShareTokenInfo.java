package sdk.com.android.share.model;

/**
 * 一个分享平台的授权信息
 */
public class ShareTokenInfo {

	private String token;

	private String openId;

	private String openKey;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenKey() {
		return openKey;
	}

	public void setOpenKey(String openKey) {
		this.openKey = openKey;
	}
}
