/*
 * Protocol constants shared by the TCP clients: connection states, server return codes, frame
 * lengths and download results.
 */
package com.fenvevia.clip.sdk.util;

/**
 * 协议用到的常量定义
 *
 */
public class TransportConstant {
	//==================== socket连接返回码 ==========================
	public static final int SOCKET_CONNECT = 2000; // 连接
	/**
	 * connectedSocket returns SOCKET_CONNECT or SOCKET_TIMEOUT; the length queries return
	 * SOCKET_BREAKOFF negated, as -2002, when a reply stops early.
	 */
	public static final int SOCKET_TIMEOUT = 2001; // 连接超时
	public static final int SOCKET_BREAKOFF = 2002; // 断开连接

	//==================== 响应码 ==========================
	public static final int RETURNCODE_SUCCESS = 0; // 成功
	public static final int RETURNCODE_FILE_NONEXIST = 1; // 文件不存在
	public static final int RETURNCODE_FILE_UPDATED = 2; // 文件已为最新
	public static final int RETURNCODE_OUTOFBOUNCE_ERROR = 3; // 越界提交或请求
	public static final int RETURNCODE_FIELOPER_ERROR = 4; // 文件操作错误
	/**
	 * The download and length-query code in the older framing accepts this code as a success, just
	 * like 0.
	 */
	public static final int RETURNCODE_FORCE_UPDATE = 5;//新版本已发布，需要强制更新
	public static final int RETURNCODE_DATABASE_ERROR = 1001; //数据库操作错误
	public static final int RETURNCODE_NOLOGIN = 1010; //未登陆账户
	public static final int RETURNCODE_FIELD_ERROR = 9995; // 字段与长度错误
	public static final int RETURNCODE_LENGTH_ERROR = 9996; // 字段与长度错误
	public static final int RETURNCODE_ENGINE_ERROR = 9999; // 数据处理错误
	public static final int RETURNCODE_UNNOWN_ERROR = 9994; // 其他错误

	//==============socket通用==================	
	// 长度相关
	public static final int LENGTH_CMD = 24; // 命令字+子命令字+状态码+总长度+源ip+目的ip+编码
	/**
	 * In the older framing the reply header is 100 bytes: these 96 bytes followed by a 4-byte
	 * return code.
	 */
	public static final int LENGTH_REQUEST_HEADER = 96; // 总报文头长度
	/**
	 * Caps each body read so no read buffer exceeds 4096 bytes.
	 */
	public static final int LENGTH_READ = 4096; //内容读取最大长度

	//==============文件下载==================		
	public static final int DOWNLOAD_SUCCESS = 2100;  //下载成功
	/**
	 * getRemoteFileLengthEx returns this value negated, as -2101, when the server's return code is
	 * nonzero.
	 */
	public static final int DOWNLOAD_FAILED = 2101;  //下载失败
}
