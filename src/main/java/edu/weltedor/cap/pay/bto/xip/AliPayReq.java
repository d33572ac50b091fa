/*
 * Request registered under code 188403, paired with AliPayResp at 288403. Its own encoded content
 * is a single PayInfo at index 0, together with whatever AbstractXipRequest declares.
 */
package edu.weltedor.cap.pay.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.pay.bto.PayInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode = 188403)
public class AliPayReq extends AbstractXipRequest {

	@ByteField(index = 0)
	private PayInfo payInfo;

	public PayInfo getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(PayInfo payInfo) {
		this.payInfo = payInfo;
	}
	
}
