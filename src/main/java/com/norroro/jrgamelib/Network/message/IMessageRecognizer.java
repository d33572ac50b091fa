/*
 * Maps an integer message code to a Class for that code.
 */
package com.norroro.jrgamelib.Network.message;

public interface IMessageRecognizer {
	 Class<?> recognizClassByCode(int code);
}
