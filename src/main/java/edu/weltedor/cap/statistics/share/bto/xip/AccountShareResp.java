package edu.weltedor.cap.statistics.share.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode = 224001)
public class AccountShareResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;
}
