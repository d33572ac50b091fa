package sdk.com.android.util.codec;

import edu.weltedor.common.lang.Identifiable;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.bytebean.codec.DefaultNumberCodecs;
import edu.weltedor.common.serialization.protocol.meta.MsgCode2TypeMetainfo;
import edu.weltedor.common.serialization.protocol.xip.XipHeader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;

/**
 * Decodes a frame made by XipEncoder into an object of the class the registry names for the
 * header's message code, with the header's transaction as its identification.
 */
public class XipDecoder extends XipCodec {
	private MsgCode2TypeMetainfo typeMetaInfo;

	public void setTypeMetaInfo(MsgCode2TypeMetainfo typeMetaInfo) {
		this.typeMetaInfo = typeMetaInfo;
	}

	/**
	 * Reads the first 28 bytes. A null or shorter array gives a header of length 0.
	 */
	public XipHeader decodeHeader(byte[] header) {
		if (header == null || header.length < XipHeader.HEADER_LENGTH) {
			return new XipHeader(0, 0, null);
		}
		ByteBuffer buffer = ByteBuffer.wrap(header);
		int length = buffer.getInt();
		int messageCode = buffer.getInt();
		return new XipHeader(length, messageCode, new UUID(buffer.getLong(), buffer.getLong()));
	}

	public Object decode(byte[] frame) throws Exception {
		XipHeader header = decodeHeader(frame);
		if (header.getLength() < XipHeader.HEADER_LENGTH || header.getLength() > frame.length) {
			throw new IOException("invalid frame length: " + header.getLength());
		}
		Class<?> type = typeMetaInfo == null ? null : typeMetaInfo.find(header.getMessageCode());
		if (type == null) {
			throw new IOException("unknown message code: " + header.getMessageCode());
		}
		byte[] body = Arrays.copyOfRange(frame, XipHeader.HEADER_LENGTH, header.getLength());
		crypt(body);
		Object signal = readBean(new DataInputStream(new ByteArrayInputStream(body)), type);
		if (signal instanceof Identifiable) {
			((Identifiable) signal).setIdentification(header.getTransactionAsUUID());
		}
		return signal;
	}

	private Object readBean(DataInputStream in, Class<?> type) throws Exception {
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object bean = constructor.newInstance();
		for (Field field : byteFields(type)) {
			field.set(bean, readValue(in, field.getType(), field.getGenericType(),
					field.getAnnotation(ByteField.class).bytes()));
		}
		return bean;
	}

	private Object readValue(DataInputStream in, Class<?> type, Type generic, int bytes) throws Exception {
		if (type == int.class) {
			return (int) readNumber(in, bytes > 0 ? bytes : 4);
		} else if (type == long.class) {
			return readNumber(in, bytes > 0 ? bytes : 8);
		} else if (type == boolean.class) {
			return in.readByte() != 0;
		} else if (type == String.class) {
			int length = readLength(in);
			if (length < 0) {
				return null;
			}
			byte[] text = new byte[length];
			in.readFully(text);
			return new String(text, UTF_8);
		} else if (type.isArray() || Collection.class.isAssignableFrom(type)) {
			int count = readLength(in);
			if (count < 0) {
				return null;
			}
			Class<?> elementType = elementType(type, generic);
			if (type.isArray()) {
				Object array = Array.newInstance(elementType, count);
				for (int i = 0; i < count; i++) {
					Array.set(array, i, readValue(in, elementType, null, -1));
				}
				return array;
			}
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < count; i++) {
				list.add(readValue(in, elementType, null, -1));
			}
			return list;
		} else {
			return in.readByte() == 0 ? null : readBean(in, type);
		}
	}

	/**
	 * A string's byte count or a list's element count; every element takes at least a byte, so
	 * a count past the rest of the body (a frame read with the wrong key) is refused.
	 */
	private int readLength(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length > in.available()) {
			throw new EOFException("length " + length + " past the end of the body");
		}
		return length;
	}

	private long readNumber(DataInputStream in, int bytes) throws IOException {
		byte[] number = new byte[bytes];
		in.readFully(number);
		return DefaultNumberCodecs.getBigEndianNumberCodec().bytes2Long(number, bytes);
	}
}
