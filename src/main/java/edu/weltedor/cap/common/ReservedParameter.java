package edu.weltedor.cap.common;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * A key and value pair for data without a field of its own.
 */
public class ReservedParameter implements ByteBean {

	@ByteField(index = 0)
	private String key;

	@ByteField(index = 1)
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
