package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:通过邮箱重置密码响应
 */
@SignalCode(messageCode = 200007)
public class ResetEmailPwdResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;
}
