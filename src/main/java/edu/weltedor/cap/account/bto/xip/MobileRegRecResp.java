/*
 * Response type adding nothing but message code 200027 to AbstractXipResponse.
 */
package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode = 200027)
public class MobileRegRecResp extends AbstractXipResponse {

	private static final long serialVersionUID = 8298838404143451133L;
	
}
