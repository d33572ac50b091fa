package edu.weltedor.common.serialization.protocol.xip;

import java.util.UUID;

/**
 * The 28-byte frame header: total frame length (header included), message code and the
 * transaction UUID. The last 4 bytes are reserved and sent as 0.
 */
public class XipHeader {
	public static final int HEADER_LENGTH = 28;

	private int length;
	private int messageCode;
	private UUID transaction;

	public XipHeader(int length, int messageCode, UUID transaction) {
		this.length = length;
		this.messageCode = messageCode;
		this.transaction = transaction;
	}

	public int getLength() {
		return length;
	}

	public int getMessageCode() {
		return messageCode;
	}

	public UUID getTransactionAsUUID() {
		return transaction;
	}
}
