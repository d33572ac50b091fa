package com.fenvevia.clip.sdk.util;

import java.io.ByteArrayOutputStream;

/**
 * 文件下载报文头。
 * toByteStreamEx：下载块请求的正文，依次为 name\0 sessionId\0 index startPos（整数低字节在前）。
 * toByteStream / MessageHeader(byte[])：旧协议96字节报文头，依次为 总长度、块序号、起始位置、
 * 结束位置（各4字节）、文件名(48字节)、会话ID(32字节)；回复在报文头后另有4字节返回码。
 */
public class MessageHeader {
	private static final int LENGTH_NAME = 48;
	private static final int LENGTH_SESSION_ID = 32;

	private String name = "";
	private String sessionId = "";
	private int index;
	private int startPos;
	private int endPos;
	private int length = TransportConstant.LENGTH_REQUEST_HEADER;
	private int returnCode;

	public MessageHeader() {
	}

	/**
	 * 解析旧协议的回复报文头（96字节报文头 + 4字节返回码）
	 */
	public MessageHeader(byte[] bytes) throws Exception {
		length = TransFormUtil.byteArrayToInt(ArrayUtil.subArray(bytes, 0, 4));
		index = TransFormUtil.byteArrayToInt(ArrayUtil.subArray(bytes, 4, 4));
		startPos = TransFormUtil.byteArrayToInt(ArrayUtil.subArray(bytes, 8, 4));
		endPos = TransFormUtil.byteArrayToInt(ArrayUtil.subArray(bytes, 12, 4));
		name = new String(ArrayUtil.subArray(bytes, 16, LENGTH_NAME)).trim();
		sessionId = new String(ArrayUtil.subArray(bytes, 16 + LENGTH_NAME, LENGTH_SESSION_ID)).trim();
		returnCode = TransFormUtil.byteArrayToInt(ArrayUtil.subArray(bytes, TransportConstant.LENGTH_REQUEST_HEADER, 4));
	}

	public byte[] toByteStream() {
		byte[] result = new byte[TransportConstant.LENGTH_REQUEST_HEADER];
		ArrayUtil.writeIntToByteArray(result, length, 0);
		ArrayUtil.writeIntToByteArray(result, index, 4);
		ArrayUtil.writeIntToByteArray(result, startPos, 8);
		ArrayUtil.writeIntToByteArray(result, endPos, 12);
		byte[] bName = name.getBytes();
		System.arraycopy(bName, 0, result, 16, Math.min(bName.length, LENGTH_NAME));
		byte[] bSession = sessionId.getBytes();
		System.arraycopy(bSession, 0, result, 16 + LENGTH_NAME, Math.min(bSession.length, LENGTH_SESSION_ID));
		return result;
	}

	public byte[] toByteStreamEx() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bName = name.getBytes();
		out.write(bName, 0, bName.length);
		out.write(0);
		byte[] bSession = sessionId.getBytes();
		out.write(bSession, 0, bSession.length);
		out.write(0);
		out.write(TransFormUtil.intToByteArray(index), 0, 4);
		out.write(TransFormUtil.intToByteArray(startPos), 0, 4);
		return out.toByteArray();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getLength() {
		return length;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public int getEndPos() {
		return endPos;
	}
}
