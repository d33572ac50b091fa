package edu.weltedor.cap.common.xip;

import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.xip.AbstractXipSignal;
import edu.weltedor.common.serialization.protocol.xip.XipResponse;

import java.io.Serializable;

/**
 * Base of every response. It holds indexes 0 and 1, so response fields start at index 2.
 */
public class AbstractXipResponse extends AbstractXipSignal implements XipResponse, Serializable {

	private static final long serialVersionUID = 1L;

	@ByteField(index = 0, description = "错误码，0:成功")
	private int errorCode;

	@ByteField(index = 1, description = "错误信息")
	private String errorMessage;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
