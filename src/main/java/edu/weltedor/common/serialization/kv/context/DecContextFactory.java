/*
 * Builds a decode context from a string, its target class and an owning object.
 */
package edu.weltedor.common.serialization.kv.context;

public interface DecContextFactory {
	public DecContext createDecContext(String decString,Class<?> decClass,Object decOwner);
}
