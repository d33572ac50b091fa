package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:修改密码响应
 */
@SignalCode(messageCode = 200004)
public class ModifyPwdResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;
}
