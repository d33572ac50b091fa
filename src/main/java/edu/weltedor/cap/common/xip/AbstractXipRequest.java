package edu.weltedor.cap.common.xip;

import edu.weltedor.common.serialization.protocol.xip.AbstractXipSignal;
import edu.weltedor.common.serialization.protocol.xip.XipRequest;

/**
 * Base of every request. It declares no ByteField, so request fields start at index 0.
 */
public class AbstractXipRequest extends AbstractXipSignal implements XipRequest {

}
