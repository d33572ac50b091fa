/*
 * Response registered under code 214001 that declares no fields beyond those AbstractXipResponse
 * supplies.
 */
package edu.weltedor.cap.statistics.sale.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode=214001)
public class GetSaleStatisticsResp extends AbstractXipResponse {
}
