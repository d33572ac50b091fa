/*
 * Request registered under code 124004 that adds no fields to AbstractXipRequest.
 */
package edu.weltedor.cap.statistics.share.bto;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode=124004)
public class GetShareTokenReq extends AbstractXipRequest {
}
