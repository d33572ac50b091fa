/*
 * Builds an encode context from an object and the class to encode it as.
 */
package edu.weltedor.common.serialization.kv.context;

public interface EncContextFactory {
	public EncContext createEncContext(Object obj,Class<?> clazz);
}
