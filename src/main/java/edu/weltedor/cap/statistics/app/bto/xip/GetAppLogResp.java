package edu.weltedor.cap.statistics.app.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode = 214002)
public class GetAppLogResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;
}
