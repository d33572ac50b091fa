/*
 * Marker interface with no members; implementing it adds no methods.
 */
package edu.weltedor.common.serialization.protocol.xip;

public interface XipNotify{}
