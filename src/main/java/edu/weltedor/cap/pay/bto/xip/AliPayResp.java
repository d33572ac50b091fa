/*
 * Response registered under code 288403, answering AliPayReq at 188403. It declares three String
 * fields at indexes 2, 3 and 4: the payment order id, the order information and a public key. Each
 * is set and read through a plain accessor with no checks.
 */
package edu.weltedor.cap.pay.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode = 288403)
public class AliPayResp extends AbstractXipResponse {

	private static final long serialVersionUID = -4688192173658376890L;

	/**
	 * Indexes here start at 2, as in the other responses in this document. Adding a field means
	 * taking index 5.
	 */
	@ByteField(description="payOrderId,支付的订单id标识符",index=2)
	private String payOrderId;
	
	@ByteField(description="订单信息",index=3)
	private String orderInfo;
	
	@ByteField(description="阿里公钥",index=4)
	private String aliPublicKey;

	public String getPayOrderId() {
		return payOrderId;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public String getAliPublicKey() {
		return aliPublicKey;
	}

	public void setAliPublicKey(String aliPublicKey) {
		this.aliPublicKey = aliPublicKey;
	}
}
