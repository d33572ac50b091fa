// Stand-in for the UC game SDK's payment request (outside code); the stand-in SDK keeps each one it is handed.
package cn.uc.gamesdk.info;

public class PaymentInfo {

	private boolean allowContinuousPay;
	private String customInfo;
	private String roleId;
	private float amount;

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public String getCustomInfo() {
		return customInfo;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public float getAmount() {
		return amount;
	}
}
