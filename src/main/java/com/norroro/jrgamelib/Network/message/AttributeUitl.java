/*
 * Reflection helpers that return a class's MessageAttribute or a field's FieldAttribute, or null
 * when the annotation is absent. The Object overload looks up the runtime class, so passing null
 * throws NullPointerException.
 */
package com.norroro.jrgamelib.Network.message;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class AttributeUitl{
	public static MessageAttribute getMessageAttribute(Object object)
	{
		return getMessageAttribute(object.getClass());
	}
	
	public static MessageAttribute getMessageAttribute(Class<?> clazz) {
		Annotation[] annons = clazz.getAnnotations();
		for(Annotation anno : annons) {
			// Comparing annotationType() rather than getClass() matters because annotation
			// instances are runtime proxy classes.
			if(anno.annotationType().equals(MessageAttribute.class)) {
				return (MessageAttribute) anno;
			}
		}
		return null;
	}
	
	public static FieldAttribute getFieldAttribute(Field field) {
		Annotation[] annons = field.getAnnotations();
		for(Annotation anno : annons) {
			if(anno.annotationType().equals(FieldAttribute.class)) {
				return (FieldAttribute)anno;
			}
		}
		return null;
	}

}
