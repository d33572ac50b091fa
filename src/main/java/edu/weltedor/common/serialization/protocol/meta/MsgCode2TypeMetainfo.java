/*
 * Looks up the class registered for an integer message code.
 */
package edu.weltedor.common.serialization.protocol.meta;

public interface MsgCode2TypeMetainfo {
	public Class<?> find(int messageCode);
}
