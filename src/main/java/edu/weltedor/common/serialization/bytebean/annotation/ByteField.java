package edu.weltedor.common.serialization.bytebean.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that goes on the wire. Fields are written in ascending index, superclass fields
 * included. bytes fixes the width of an int (1, 2 or 4) or a long (4 or 8); -1 keeps the natural
 * width.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ByteField {
	public int index();
	public int bytes() default -1;
	public String description() default "";
}
