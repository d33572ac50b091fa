package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:校验密保答案响应
 */
@SignalCode(messageCode = 200009)
public class CheckSecureQaPwdResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;
}
