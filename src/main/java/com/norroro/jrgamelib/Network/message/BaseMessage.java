/*
 * Message envelope whose header and body carry field indexes 1 and 2; success and retryCount are
 * plain state without an index.
 */
package com.norroro.jrgamelib.Network.message;

@MessageAttribute(autoRetry = true,encrypt = true)
public class BaseMessage {
	@FieldAttribute(fieldIndex=1)
	public MessageHead head;
	
	@FieldAttribute(fieldIndex=2)
	public Object message;
	
	public boolean success =false;
	
	public int retryCount = 0;
}
