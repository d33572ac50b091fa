package edu.weltedor.cap.statistics;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 获取统计上传用的token
 */
@SignalCode(messageCode = 124000)
public class GetTokenReq extends AbstractXipRequest {
}
