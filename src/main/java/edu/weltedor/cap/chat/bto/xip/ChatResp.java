package edu.weltedor.cap.chat.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Response for message code 225002 (ChatReq). Only the error code and message are read.
 */
@SignalCode(messageCode = 225002)
public class ChatResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;
}
