package edu.weltedor.common.serialization.bytebean;

import java.io.Serializable;

/**
 * Marker for a bean whose ByteField fields are written inline where it is nested.
 */
public interface ByteBean extends Serializable {
}
