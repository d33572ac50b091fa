package com.norroro.jrgamelib.APKPatcher.Util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util
{

	public static byte[] getInputStreamMD5(InputStream in) throws NoSuchAlgorithmException, IOException
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] buffer = new byte[8 * 1024];
		int count;
		while ((count = in.read(buffer)) != -1)
		{
			md.update(buffer, 0, count);
		}
		return md.digest();
	}
}
