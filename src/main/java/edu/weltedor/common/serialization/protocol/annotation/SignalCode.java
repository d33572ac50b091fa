/*
 * Annotation kept at runtime that gives a type its integer message code, which MetainfoUtils reads
 * when building its code-to-class table.
 */
package edu.weltedor.common.serialization.protocol.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SignalCode {
	public int messageCode();	//返回int类型的messageCode
}
