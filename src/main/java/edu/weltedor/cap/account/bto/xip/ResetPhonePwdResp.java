package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:通过手机号重置密码响应
 */
@SignalCode(messageCode = 200006)
public class ResetPhonePwdResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;
}
