package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:绑定邮箱响应
 */
@SignalCode(messageCode = 200012)
public class BindEmailResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;
}
