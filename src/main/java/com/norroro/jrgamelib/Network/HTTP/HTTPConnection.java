/*
 * Declares the HTTPConnection class in this package, with no members.
 */
package com.norroro.jrgamelib.Network.HTTP;

public class HTTPConnection
{
}
