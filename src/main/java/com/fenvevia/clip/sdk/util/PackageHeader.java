/*
 * Holds the nine fields of a 24-byte packet header and converts between them and bytes. The
 * constructor parses a received header, and headerToByteStream lays the same fields out again at
 * offsets 0, 1, 2, 3, 4, 8, 12, 16 and 20. The four-byte fields go through TransFormUtil, so their
 * byte order is whatever that class uses.
 */
package com.fenvevia.clip.sdk.util;

import java.util.Arrays;

public class PackageHeader
{

	public int bVIDVersion; // VID 版本 1

	public int bCommandID; // 命令集ID 1

	public int bSubCommandID; // 子命令ID 1

	public int bReserved; // 保留编码

	public int ulLocalSourceIP; // 数据源地址 4

	public int dwSourceIDLow; // 终端用户的ID

	public int dwSourceIDHigh; // 终端用户ID的高位

	public int dwTargetIDLow; // 目标ID(服务器ID)

	public int dwTargetIDHigh; // 目标ID(服务器ID)的高位

	/**
	 * 将数据包头转化为字节流二进制文件
	 * 
	 * @return 数据包头二级制文件
	 */
	public byte[] headerToByteStream()
	{
		// 2.建包
		// 2.1建立报文头
		byte[] result = new byte[24];
		// This single zero byte is written to offsets 0 and 3, so the output carries zero there
		// whatever bVIDVersion and bReserved hold.
		byte[] temp = new byte[1];
		Arrays.fill(temp, (byte) 0);
		//VID
		System.arraycopy(temp, 0, result, 0, 1);
		//bCommandID
		System.arraycopy(TransFormUtil.intToByteArray(bCommandID),0, result, 1, 1);
		//bSubCommandID
		System.arraycopy(TransFormUtil.intToByteArray(bSubCommandID),0, result, 2, 1);
		//bReserved
		System.arraycopy(temp, 0, result, 3, 1);
		//localsourceIP
		System.arraycopy(TransFormUtil.intToByteArray(ulLocalSourceIP),0, result, 4, 4);
		//sourceIDLow
		System.arraycopy(TransFormUtil.intToByteArray(dwSourceIDLow),0, result, 8, 4);
		//sourceIDHigh
		System.arraycopy(TransFormUtil.intToByteArray(dwSourceIDHigh),0, result, 12, 4);
		//targetIDLow
		System.arraycopy(TransFormUtil.intToByteArray(dwTargetIDLow), 0, result, 16, 4);
		//targetIDHigh
		System.arraycopy(TransFormUtil.intToByteArray(dwTargetIDHigh), 0, result, 20, 4);
		return result;
	}

	/**
	 * 根据数据包头二进制文件创建包头
	 * @param bytes
	 * @throws Exception
	 */
	public PackageHeader(byte[] bytes) throws Exception
	{
		super();
		// Single bytes are sign-extended when widened to int, so a byte 0xFF becomes -1 here. The
		// array needs at least 24 bytes; a shorter one fails either here or in subArray.
		this.bVIDVersion = bytes[0];
		this.bCommandID = bytes[1];
		this.bSubCommandID = bytes[2];
		this.bReserved = bytes[3];
		this.ulLocalSourceIP = TransFormUtil.byteArrayToInt(ArrayUtil.subArray(bytes, 4, 4));
		this.dwSourceIDLow = TransFormUtil.byteArrayToInt(ArrayUtil.subArray(bytes, 8, 4));
		this.dwSourceIDHigh = TransFormUtil.byteArrayToInt(ArrayUtil.subArray(bytes, 12, 4));
		this.dwTargetIDLow = TransFormUtil.byteArrayToInt(ArrayUtil.subArray(bytes, 16, 4));
		this.dwTargetIDHigh = TransFormUtil.byteArrayToInt(ArrayUtil.subArray(bytes, 20, 4));
	}
	
	/**
	 * 生成一个无参的包头
	 */
	public PackageHeader()
	{
		
	}
	
}
