package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:绑定密保响应
 */
@SignalCode(messageCode = 200013)
public class BindSecureQaResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;
}
