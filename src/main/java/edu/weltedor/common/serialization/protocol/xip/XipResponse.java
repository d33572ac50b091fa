/*
 * Marker interface with no methods of its own to implement.
 */
package edu.weltedor.common.serialization.protocol.xip;

public interface XipResponse{}
