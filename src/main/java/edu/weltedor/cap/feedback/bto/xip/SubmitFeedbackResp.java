package edu.weltedor.cap.feedback.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode = 230001)
public class SubmitFeedbackResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;
}
