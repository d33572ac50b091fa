/*
 * Gives an encoder the object to encode, its class and a factory for further encode contexts.
 */
package edu.weltedor.common.serialization.kv.context;

public interface EncContext {
	public Object getEncObject();
	public Class<?> getEncClass();
	public EncContextFactory getEncContextFactory();
}
