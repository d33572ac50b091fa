package edu.weltedor.common.lang;

import java.io.Serializable;

/**
 * Base of the XIP signals. It holds no state of its own, so two objects of the same class are
 * equal here and subclasses compare their own fields.
 */
public class DefaultPropertiesSupport implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int hashCode() {
		return getClass().getName().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass();
	}
}
