package com.lorvoro.sdk.entry;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * 保存位图压缩后的数据，两个流写入的字节相同时相等
 */
public class BitmapCompressStream extends ByteArrayOutputStream {

	@Override
	public boolean equals(Object obj) {
		return obj instanceof BitmapCompressStream && Arrays.equals(toByteArray(), ((BitmapCompressStream) obj).toByteArray());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(toByteArray());
	}
}
