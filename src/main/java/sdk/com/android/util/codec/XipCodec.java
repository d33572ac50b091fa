package sdk.com.android.util.codec;

import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * What XipEncoder and XipDecoder share: the encrypt key and the ByteField layout of a class.
 */
abstract class XipCodec {
	static final Charset UTF_8 = Charset.forName("UTF-8");

	private byte[] encryptKey;

	/**
	 * With a key, the frame body is XORed with the key's UTF-8 bytes in turn; the header stays
	 * clear. Null or "" leaves the body as it is.
	 */
	public void setEncryptKey(String key) {
		encryptKey = key == null || key.length() == 0 ? null : key.getBytes(UTF_8);
	}

	void crypt(byte[] body) {
		if (encryptKey != null) {
			for (int i = 0; i < body.length; i++) {
				body[i] ^= encryptKey[i % encryptKey.length];
			}
		}
	}

	/**
	 * The ByteField fields of the class and of its superclasses, in ascending index.
	 */
	static List<Field> byteFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(ByteField.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		Collections.sort(fields, new Comparator<Field>() {
			@Override
			public int compare(Field a, Field b) {
				return a.getAnnotation(ByteField.class).index() - b.getAnnotation(ByteField.class).index();
			}
		});
		return fields;
	}

	/**
	 * Element class of a bean array, or of a list from the field's generic type.
	 */
	static Class<?> elementType(Class<?> type, Type generic) {
		if (type.isArray()) {
			return type.getComponentType();
		}
		Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
		if (arg instanceof WildcardType) {
			arg = ((WildcardType) arg).getUpperBounds()[0];
		}
		return (Class<?>) arg;
	}
}
