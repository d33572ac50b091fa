package edu.weltedor.cap.prom.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Asks for the service addresses; answered by GetZoneServerResp, code 298001.
 */
@SignalCode(messageCode = 198001)
public class GetZoneServerReq extends AbstractXipRequest {
}
