package edu.weltedor.common.serialization.bytebean.codec;

/**
 * Number codecs for fixed-width two's-complement numbers.
 */
public class DefaultNumberCodecs {
	private static final NumberCodec BIG_ENDIAN = new NumberCodec();

	public static NumberCodec getBigEndianNumberCodec() {
		return BIG_ENDIAN;
	}

	/**
	 * Big-endian codec: the first byte is the most significant one.
	 */
	public static class NumberCodec {
		/**
		 * Reads the first length bytes (1 to 8) as a signed number.
		 */
		public long bytes2Long(byte[] bytes, int length) {
			long value = 0;
			for (int i = 0; i < length; i++) {
				value = (value << 8) | (bytes[i] & 0xFF);
			}
			int shift = 64 - 8 * length;
			return (value << shift) >> shift;
		}

		/**
		 * Writes the low length bytes of the value.
		 */
		public byte[] long2Bytes(long value, int length) {
			byte[] bytes = new byte[length];
			for (int i = length - 1; i >= 0; i--) {
				bytes[i] = (byte) value;
				value >>= 8;
			}
			return bytes;
		}
	}
}
