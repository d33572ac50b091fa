package edu.weltedor.cap.share.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode = 227002)
public class HandleShareResp extends AbstractXipResponse {
}
