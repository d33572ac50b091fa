package edu.weltedor.cap.chat.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Response for message code 225003 (QuitChatRoomReq). The client only waits for it before closing.
 */
@SignalCode(messageCode = 225003)
public class QuitChatRoomResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;
}
