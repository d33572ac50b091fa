package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:注销响应
 */
@SignalCode(messageCode = 200002)
public class LogoutResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;
}
