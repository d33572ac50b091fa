package edu.weltedor.cap.statistics.share.bto;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Answers GetShareTokenReq (124004) with the token the share upload carries.
 */
@SignalCode(messageCode = 224004)
public class GetShareTokenResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;

	@ByteField(index = 2)
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
