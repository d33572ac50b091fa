/*
 * Holds the state of three share accounts, each with a token object, a bind status int and a
 * display name. The token fields start as empty ShareTokenInfo objects, so their getters return
 * non-null values unless a setter stores null. The status ints start at 0, which equals
 * ShareConstants.SHARE_STATUS_UNBIND. The names start as null.
 */
package sdk.com.android.share.model;

public class ShareAcctInfo {

	private ShareTokenInfo qqConnectInfo = new ShareTokenInfo();
	private ShareTokenInfo qqWeiboInfo = new ShareTokenInfo();
	private ShareTokenInfo sinaWeiboInfo = new ShareTokenInfo();
	
	/**
	 * The default 0 reads as unbound when compared with SHARE_STATUS_UNBIND, and SHARE_STATUS_BIND
	 * is 1.
	 */
	private int qqConnectStatus;
	private int qqWeiboStatus;
	private int sinaWeiboStatus;
	
	/**
	 * Each name stays null until its setter is called, so callers must handle null.
	 */
	private String qqConnectName;
	private String qqWeiboName;
	private String sinaWeiboName;
	
	public int getQqConnectStatus() {
		return qqConnectStatus;
	}
	public void setQqConnectStatus(int qqConnectStatus) {
		this.qqConnectStatus = qqConnectStatus;
	}
	public int getQqWeiboStatus() {
		return qqWeiboStatus;
	}
	public void setQqWeiboStatus(int qqWeiboStatus) {
		this.qqWeiboStatus = qqWeiboStatus;
	}
	public int getSinaWeiboStatus() {
		return sinaWeiboStatus;
	}
	public void setSinaWeiboStatus(int sinaWeiboStatus) {
		this.sinaWeiboStatus = sinaWeiboStatus;
	}
	
	public ShareTokenInfo getQqConnectInfo() {
		return qqConnectInfo;
	}
	/**
	 * Setters replace the reference and do not copy, so later changes to the passed object show
	 * here.
	 */
	public void setQqConnectInfo(ShareTokenInfo qqConnectInfo) {
		this.qqConnectInfo = qqConnectInfo;
	}
	public ShareTokenInfo getQqWeiboInfo() {
		return qqWeiboInfo;
	}
	public void setQqWeiboInfo(ShareTokenInfo qqWeiboInfo) {
		this.qqWeiboInfo = qqWeiboInfo;
	}
	public ShareTokenInfo getSinaWeiboInfo() {
		return sinaWeiboInfo;
	}
	public void setSinaWeiboInfo(ShareTokenInfo sinaWeiboInfo) {
		this.sinaWeiboInfo = sinaWeiboInfo;
	}
	public String getQqConnectName() {
		return qqConnectName;
	}
	public void setQqConnectName(String qqConnectName) {
		this.qqConnectName = qqConnectName;
	}
	public String getQqWeiboName() {
		return qqWeiboName;
	}
	public void setQqWeiboName(String qqWeiboName) {
		this.qqWeiboName = qqWeiboName;
	}
	public String getSinaWeiboName() {
		return sinaWeiboName;
	}
	public void setSinaWeiboName(String sinaWeiboName) {
		this.sinaWeiboName = sinaWeiboName;
	}
	
}
