/*
 * Message header whose seven fields carry FieldAttribute indexes 1 through 7, following their
 * declaration order.
 */
package com.norroro.jrgamelib.Network.message;

public  class MessageHead {
	@FieldAttribute(fieldIndex =1)
	public byte version;
	@FieldAttribute(fieldIndex =2)	
	public int length;
	@FieldAttribute(fieldIndex =3)	
	public byte type;
	@FieldAttribute(fieldIndex =4)	
	public long reserved;
	@FieldAttribute(fieldIndex =5)	
	public long firstTransaction;
	@FieldAttribute(fieldIndex =6)	
	public long secondTransaction;
	@FieldAttribute(fieldIndex =7)	
	public int  code;
}
