package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:校验找回密码的手机号响应
 */
@SignalCode(messageCode = 200005)
public class CheckPhonePwdResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;
}
