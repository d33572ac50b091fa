package sdk.com.android.util.codec;

import edu.weltedor.common.lang.Identifiable;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.bytebean.codec.DefaultNumberCodecs;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;
import edu.weltedor.common.serialization.protocol.xip.XipHeader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.UUID;

/**
 * Encodes a signal into a frame: the 28-byte header (total length, the class's SignalCode, the
 * signal's identification as two longs, 0) and then the body of its ByteField fields.
 */
public class XipEncoder extends XipCodec {

	public byte[] encode(Object signal) throws Exception {
		SignalCode code = signal.getClass().getAnnotation(SignalCode.class);
		if (code == null) {
			throw new IllegalArgumentException("no SignalCode on " + signal.getClass().getName());
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeBean(new DataOutputStream(body), signal.getClass(), signal);
		byte[] bodyBytes = body.toByteArray();
		crypt(bodyBytes);

		UUID id = signal instanceof Identifiable ? ((Identifiable) signal).getIdentification() : null;
		ByteArrayOutputStream frame = new ByteArrayOutputStream(XipHeader.HEADER_LENGTH + bodyBytes.length);
		DataOutputStream out = new DataOutputStream(frame);
		out.writeInt(XipHeader.HEADER_LENGTH + bodyBytes.length);
		out.writeInt(code.messageCode());
		out.writeLong(id == null ? 0 : id.getMostSignificantBits());
		out.writeLong(id == null ? 0 : id.getLeastSignificantBits());
		out.writeInt(0);
		out.write(bodyBytes);
		return frame.toByteArray();
	}

	private void writeBean(DataOutputStream out, Class<?> type, Object bean) throws Exception {
		for (Field field : byteFields(type)) {
			writeValue(out, field.getType(), field.getGenericType(),
					field.getAnnotation(ByteField.class).bytes(), field.get(bean));
		}
	}

	private void writeValue(DataOutputStream out, Class<?> type, Type generic, int bytes, Object value)
			throws Exception {
		if (type == int.class) {
			writeNumber(out, (Integer) value, bytes > 0 ? bytes : 4);
		} else if (type == long.class) {
			writeNumber(out, (Long) value, bytes > 0 ? bytes : 8);
		} else if (type == boolean.class) {
			out.writeByte((Boolean) value ? 1 : 0);
		} else if (type == String.class) {
			if (value == null) {
				out.writeInt(-1);
			} else {
				byte[] text = ((String) value).getBytes(UTF_8);
				out.writeInt(text.length);
				out.write(text);
			}
		} else if (type.isArray() || Collection.class.isAssignableFrom(type)) {
			if (value == null) {
				out.writeInt(-1);
				return;
			}
			Class<?> elementType = elementType(type, generic);
			Object[] elements = type.isArray() ? (Object[]) value : ((Collection<?>) value).toArray();
			out.writeInt(elements.length);
			for (Object element : elements) {
				writeValue(out, elementType, null, -1, element);
			}
		} else {
			out.writeByte(value == null ? 0 : 1);
			if (value != null) {
				writeBean(out, type, value);
			}
		}
	}

	private void writeNumber(DataOutputStream out, long value, int bytes) throws IOException {
		out.write(DefaultNumberCodecs.getBigEndianNumberCodec().long2Bytes(value, bytes));
	}
}
