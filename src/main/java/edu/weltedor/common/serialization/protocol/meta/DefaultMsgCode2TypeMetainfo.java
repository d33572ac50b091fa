package edu.weltedor.common.serialization.protocol.meta;

import java.util.HashMap;
import java.util.Map;

/**
 * Map from message code to class. A later add for the same code replaces the earlier class.
 */
public class DefaultMsgCode2TypeMetainfo implements MsgCode2TypeMetainfo {
	private Map<Integer, Class<?>> codes = new HashMap<Integer, Class<?>>();

	public void add(int messageCode, Class<?> type) {
		codes.put(messageCode, type);
	}

	@Override
	public Class<?> find(int messageCode) {
		return codes.get(messageCode);
	}
}
