/*
 * Gives a decoder the string to decode, its target class, the owning object, nested-context
 * factory and per-type converters.
 */
package edu.weltedor.common.serialization.kv.context;

import edu.weltedor.common.serialization.kv.codec.StringConverter;

public interface DecContext {
	public String getDecString();
	public Class<?> getDecClass();
	public Object getDecOwner();
	public DecContextFactory getDecContextFactory();
	public StringConverter getConverterOf(Class<?> type);
}
