package edu.weltedor.common.serialization.kv.codec;

/**
 * Converter a DecContext hands out for one value type.
 */
public interface StringConverter {
}
