package com.fenvevia.clip.sdk.util;

/**
 * 数组的截取、拷贝工具类
 */
public class ArrayUtil
{
	/**
	 * 截取字节数组的某一段
	 * 
	 * @param content 需被截取的字节数组
	 * @param pos 开始位置
	 * @param length 截取的长度
	 * @return 截取的字节数组
	 * @throws Exception 越索引异常
	 */
	public static byte[] subArray(byte[] content, int pos, int length) throws Exception
	{
		// Rejects a slice that would run past the end: a 24-byte array allows pos 20 with length
		// 4, but not length 5.
		if (content.length < pos + length)
		{
			throw new Exception("Length is insufficient");
		}
		if (pos < 0)
		{
			throw new Exception("The starting position cannot be negative");
		}
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++)
		{
			result[i] = content[pos + i];
		}
		return result;
	}
	/**
	 * 向字节数组中写入Short类型的值(写入索引位置和写入索引位置后面的一个元素)
	 * 
	 * @param dst 要写入的字节数组
	 * @param value 要写入的short型数据
	 * @param pos 写入的索引位置
	 */
	public static void writeShortToByteArray(byte[] dst, short value, int pos)
	{
		byte[] temp = TransFormUtil.shortToByteArray(value);
		// Byte order is whatever TransFormUtil returns, with temp[0] landing at pos. dst needs at
		// least pos + 2 elements here, and pos + 4 for the int version.
		dst[pos] = temp[0];
		dst[pos + 1] = temp[1];
	}
	/**
	 * 向字节数组中写入int类型的值(写入索引位置到写入索引位置后面的三个元素)
	 * 
	 * @param dst 要写入的字节数组
	 * @param value 要写入的int型数据
	 * @param pos 写入的索引位置
	 */
	public static void writeIntToByteArray(byte[] dst, int value, int pos)
	{
		byte[] temp = TransFormUtil.intToByteArray(value);
		dst[pos] = temp[0];
		dst[pos + 1] = temp[1];
		dst[pos + 2] = temp[2];
		dst[pos + 3] = temp[3];
	}
	/**
	 * 判断byte数组是否有内容，必须同时满足以下条件：<br/>
	 * 1、byte数组不能为Null
	 * 2、byte数组的长度必须大于0(byte[].length > 0)
	 * 
	 * @param byteArray
	 * @return Null或{}时，返回false；否则，返回true。
	 */
	public static boolean hasContent(byte[] byteArray)
	{	
	    return (byteArray != null && byteArray.length > 0);	
	}
}
