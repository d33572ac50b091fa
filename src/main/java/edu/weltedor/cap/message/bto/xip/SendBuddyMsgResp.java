package edu.weltedor.cap.message.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 返回给好友发消息结果: 只有错误码和错误信息。
 */
@SignalCode(messageCode = 220008)
public class SendBuddyMsgResp extends AbstractXipResponse {

}
