/*
 * Downloads a remote media file over one TCP connection in numbered chunks, writes each chunk to a
 * local file, and reports progress and failures through an Android Handler. Both download methods
 * follow the same order: connect with up to five attempts, ask for the total length with
 * getRemoteFileLengthEx, create the local file with createFile, then repeat request and reply
 * until the written offset reaches that length. They differ in framing: the first sends a
 * MessageHeader stream and reads a 100-byte reply header, while the Ex form wraps the request in a
 * 24-byte PackageHeader and parses a body with a length prefix. The socket, its streams and the
 * file stream are instance fields shared by every method. Handler what values are 11 for a
 * transfer failure, 12 for a file creation failure and 14 for progress.
 */
package com.fenvevia.clip.sdk.util;

import android.os.Handler;
import android.os.Message;

import com.fenvevia.clip.sdk.ClipEntity;
import com.fenvevia.clip.sdk.impl.Constant;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * @描述 TCP方式下载广播文件
 * 
 */
public class TcpDownloadClient {
	
	/**
	 * Size of the PackageHeader frame that starts every Ex request and reply; in a reply the
	 * 4-byte return code follows it.
	 */
	private static int LENGTH_HEADER = 24;//协议头
	private static byte COMMAND_BASE = 0;
	
	/**
	 * Command 9 pairs with subcommand 1 for the length query in getRemoteFileLengthEx and with
	 * subcommand 2 for chunk downloads in downloadAudioAndVedioFileEx.
	 */
	private static byte CMD_FILE = (byte) (COMMAND_BASE + 9);
	private static byte SUBCMD_FILE_INFO = (byte) (COMMAND_BASE + 1);
	private static byte SUBCMD_FILE_DOWNLOAD = (byte) (COMMAND_BASE + 2);
	
	
	/**
	 * connectedSocket creates these and closeSocket sets them back to null; because they are
	 * shared, the length query and the chunk loop of one download reuse the same connection.
	 */
	private Socket mSocket = null; // 连接socket
	private DataInputStream mSocketIn = null; // socket流
	private DataOutputStream mSocketOut = null; // socket流
		
	/**
	 * Sent as a zero-terminated field in every Ex request.
	 */
	private static String sessionID = "00000000000000000000000000000000";
	private final int TIMEOUT = 10*1000;					//超时时间
	/**
	 * createFile opens this stream, truncating the file, after closing any stream left from an
	 * earlier download.
	 */
	private FileOutputStream mApkFileOut = null; // 下载文件
	
	/**
	 * 从服务器下载广播文件，语音、图片、影像
	 */
	public ClipEntity downloadAudioAndVedioFile(ClipEntity clipEntity, Handler handler) {
		ClipEntity log = clipEntity;
		int maxTryTimes = 5;
		// 连接失败时重试
		while (maxTryTimes-- > 0 && connectedSocket() != TransportConstant.SOCKET_CONNECT)
			;
		if (maxTryTimes < 0) {
			Message message = new Message();
			message.what = 11;
			message.obj = log;
			handler.sendMessage(message);
			return log;
		}
		// After a successful attempt the socket is still connected, so this call returns
		// SOCKET_CONNECT without reconnecting.
		if (connectedSocket() != TransportConstant.SOCKET_CONNECT) {
			return log;
		}
		try {

			int startPos = 0;
			int index = 1;
			// The length query runs on the same connection before any chunk is requested; zero or
			// a negative result such as -1, -2002 or -2101 aborts with code 11.
			int mFileTotalLength = getRemoteFileLengthEx(clipEntity.getClipName());
			boolean isDownloadFinished = false;
			if(mFileTotalLength <= 0) {
				handlerErrorMessage(log, handler, 11);
				return log;
			}
			if(createFile(clipEntity.getLocalPath(), clipEntity.getFullName()) < 0) {
				handlerErrorMessage(log, handler, 12);
				return log;
			}
			while (!isDownloadFinished) {// 文件未下载完成, 继续下载
				// 创建协议头
				MessageHeader header = new MessageHeader();
				header.setName(clipEntity.getClipName());
				// index counts requests starting at 1, and startPos is the number of bytes already
				// written, so each request asks for the next chunk.
				header.setIndex(index);
				header.setStartPos(startPos);
				// 发送报文头
				try {
					mSocketOut.write(header.toByteStream());
					mSocketOut.flush();
				} catch (IOException e1) {
					handlerErrorMessage(log, handler, 11);
					return log;
				}
				// 响应报文头(含报文长度公共部分)
				int lengthrequestHeader = 100;
				ByteArrayOutputStream headerOut = new ByteArrayOutputStream();
				int totalrequestHeader = 0;
				byte[] byteHeader;
				// Gathers exactly 100 reply-header bytes, because one read may return fewer; end
				// of stream or a zero-length read aborts.
				while (totalrequestHeader < lengthrequestHeader) {
					int numread;
					byte[] head = new byte[lengthrequestHeader];
					try {
						numread = mSocketIn.read(head, 0, lengthrequestHeader
								- totalrequestHeader);
					} catch (IOException e) {
						handlerErrorMessage(log, handler, 11);
						return log;
					}
					if (numread > 0) {
						headerOut.write(head, 0, numread);
						totalrequestHeader += numread;
					} else { // 无报文头, 返回
						handlerErrorMessage(log, handler, 11);
						return log;
					}
				}
				byteHeader = headerOut.toByteArray();
				// Both success (0) and forced update (5) let the transfer continue.
				int nReturnCode = getReturnCode(byteHeader);
				if ((nReturnCode != TransportConstant.RETURNCODE_SUCCESS) && (nReturnCode != TransportConstant.RETURNCODE_FORCE_UPDATE)) {
					handlerErrorMessage(log, handler, 11);
					return log;
				}
				// 响应正文
				int lengthbody;
				try {
					MessageHeader messageHeader = new MessageHeader(byteHeader);
					// getLength covers the whole reply, so the body is what remains after the
					// 96-byte header and the 4-byte return code: a reply length of 4196 leaves a
					// 4096-byte body.
					lengthbody = messageHeader.getLength()
							- TransportConstant.LENGTH_REQUEST_HEADER - 4;
				} catch (Exception e) {
					handlerErrorMessage(log, handler, 11);
					return log;
				}
				if (lengthbody > 0) { // 有正文
					int totalbody = 0;
					while (totalbody < lengthbody) {
						int numread;
						// Reads at most LENGTH_READ bytes at a time and writes them straight to
						// the file, so the whole body is never held in memory.
						byte[] content = new byte[Math.min(lengthbody - totalbody, TransportConstant.LENGTH_READ)];
						try {
							numread = mSocketIn.read(content, 0, content.length);
						} catch (IOException e) {
							handlerErrorMessage(log, handler, 11);
							return log;
						}
						if (numread < 0) { // 无数据, 返回
							handlerErrorMessage(log, handler, 11);
							return log;
						}
						try {
							mApkFileOut.write(content, 0, numread);
							content = null;
							totalbody += numread;
						} catch (IOException e) {
							handlerErrorMessage(log, handler, 11);
							return log;
						}
					}
					// startPos only advances, and progress is only reported, when the body is
					// positive; the loop ends once the written bytes reach or pass the reported
					// total.
					startPos += lengthbody;
					if (startPos >= mFileTotalLength) {
						isDownloadFinished = true;
					}
					// The multiplication is done as long to avoid int overflow: at startPos
					// 30,000,000 the product 3,000,000,000 is above Integer.MAX_VALUE. With a
					// total of 40,000,000 the result is 75.
					clipEntity.setPercent((int) (startPos * 100L / mFileTotalLength));
					Message message = new Message();
					message.obj = clipEntity;
					message.what = 14;
					handler.sendMessage(message);
				}
				index++;
			}
		} catch (Exception e) { // 下载异常
			e.printStackTrace();
			handlerErrorMessage(log, handler, 11);
		} finally {
			closeSocket();
		}
		return log;
	}
	
	public ClipEntity downloadAudioAndVedioFileEx(ClipEntity clipEntity, Handler handler) {
		ClipEntity log = clipEntity;
		int maxTryTimes = 5;
		// 连接失败时重试
		while (maxTryTimes-- > 0 && connectedSocket() != TransportConstant.SOCKET_CONNECT)
			;
		if (maxTryTimes < 0) {
			Message message = new Message();
			message.what = 11;
			message.obj = log;
			handler.sendMessage(message);
			return log;
		}
		if (connectedSocket() != TransportConstant.SOCKET_CONNECT) {
			return log;
		}
		try {

			int startPos = 0;
			int index = 1;
			int mFileTotalLength = getRemoteFileLengthEx(clipEntity.getClipName());
			boolean isDownloadFinished = false;
			if(mFileTotalLength <= 0) {
				handlerErrorMessage(log, handler, 11);
				return log;
			}
			if(createFile(clipEntity.getLocalPath(), clipEntity.getFullName()) < 0) {
				handlerErrorMessage(log, handler, 12);
				return log;
			}
			while (!isDownloadFinished) {// 文件未下载完成, 继续下载
				// 创建协议头体
				MessageHeader body = new MessageHeader();
				body.setName(clipEntity.getClipName());
				body.setSessionId(sessionID);
				body.setIndex(index);
				body.setStartPos(startPos);
				// The Ex body carries the name, session id, index and start offset; its byte
				// length goes into ulLocalSourceIP of the 24-byte header so the server knows how
				// many bytes follow.
				byte[] bodystream = body.toByteStreamEx();
				// 封装协议头
				PackageHeader header = new PackageHeader();
				header.bCommandID = CMD_FILE;
				header.bSubCommandID = SUBCMD_FILE_DOWNLOAD;
				header.ulLocalSourceIP = bodystream.length;
				byte[] headerstream = header.headerToByteStream();
				//封装成完整的数据包
				byte[] contentStream = new byte[LENGTH_HEADER + bodystream.length];
				System.arraycopy(headerstream, 0, contentStream, 0, headerstream.length);
				System.arraycopy(bodystream, 0, contentStream, headerstream.length, bodystream.length);
				// 发送报文头
				try {
					mSocketOut.write(contentStream);
					mSocketOut.flush();
				} catch (IOException e1) {
					handlerErrorMessage(log, handler, 11);
					return log;
				}
				// 响应报文头
				int lengthrequestHeader = TransportConstant.LENGTH_CMD + 4;
				ByteArrayOutputStream headerOut = new ByteArrayOutputStream();
				int totalrequestHeader = 0;
				byte[] byteHeader;
				while (totalrequestHeader < lengthrequestHeader) {
					byte[] head = new byte[lengthrequestHeader];
					int numread;
					try {
						numread = mSocketIn.read(head, totalrequestHeader, lengthrequestHeader
								- totalrequestHeader);
					} catch (IOException e) {
						handlerErrorMessage(log, handler, 11);
						return log;
					}
					if(numread > 0){
						headerOut.write(head, totalrequestHeader, numread);
						int nReturnCode = getReturnCodeEx(headerOut.toByteArray());
						totalrequestHeader += numread;
						if (nReturnCode != 0){
							handlerErrorMessage(log, handler, 11);
							return log;
						}
					}
					else if(numread == 0){
						handlerErrorMessage(log, handler, 11);
						return log;
					}
					else{
						// End of stream (-1) leaves the loop with the bytes already received,
						// while a zero-length read is treated as a failure.
						break;
					}
				}
				byteHeader = headerOut.toByteArray();
				PackageHeader messageHeader = new PackageHeader(byteHeader);
				// 响应正文
				int lengthbody = messageHeader.ulLocalSourceIP - 4;
				if (lengthbody > 0) { // 有正文
					int totalbody = 0;
					// The whole body is buffered before it is parsed, because the file bytes sit
					// behind a prefix of variable length.
					ByteArrayOutputStream bodyOut = new ByteArrayOutputStream();
					byte[] buffer = new byte[Math.min(lengthbody, TransportConstant.LENGTH_READ)];
					while (totalbody < lengthbody) {
						int numread;
						try {
							numread = mSocketIn.read(buffer, 0, Math.min(buffer.length, lengthbody
								- totalbody));
						} catch (IOException e) {
							handlerErrorMessage(log, handler, 11);
							return log;
						}
						if (numread < 0) { // 无数据, 返回
							handlerErrorMessage(log, handler, 11);
							return log;
						}
						bodyOut.write(buffer, 0, numread);
						totalbody += numread;
					}
					byte[] content = bodyOut.toByteArray();
					try {
						// Body layout: a 4-byte little-endian chunk length, two zero-terminated
						// fields, then the chunk itself.
						int fileLength = TransFormUtil.byteArrayToInt(ArrayUtil.subArray(content, 0, 4));
						// 跳过两个以0结尾的字段, 定位文件内容
						int k = 4;
						// Scans from offset 4 to the second zero byte. For [len][a b 0][c
						// 0][data], k stops at 8 and the data starts at 9. With fewer than two
						// zeros, k ends at lengthbody, the room left is -1, and the check below
						// rejects the chunk.
						for(int count = 0; k < lengthbody; k++){
							if(content[k] == 0){
								count++;
							}
							if(count >= 2){
								break;
							}
						}
						// The declared chunk length must fit in the bytes after the second
						// terminator.
						if (fileLength < 0 || fileLength > lengthbody - (k + 1)) {
							handlerErrorMessage(log, handler, 11);
							return log;
						}
						byte[] filecontent = ArrayUtil.subArray(content, k + 1, fileLength);
						mApkFileOut.write(filecontent, 0, fileLength);
						content = null;
						// startPos grows by the file bytes written rather than by the body length,
						// because the body also holds the length and name fields.
						startPos += fileLength;
						if (startPos >= mFileTotalLength) {
							isDownloadFinished = true;
						}
					} catch (IOException e) {
						handlerErrorMessage(log, handler, 11);
						return log;
					}
					clipEntity.setPercent((int) (startPos * 100L / mFileTotalLength));
					Message message = new Message();
					message.obj = clipEntity;
					message.what = 14;
					handler.sendMessage(message);
				}
				index++;
			}
		} catch (Exception e) { // 下载异常
			e.printStackTrace();
			handlerErrorMessage(log, handler, 11);
		} finally {
			closeSocket();
		}
		return log;
	}
	
	/**
	 * 通过Handler发送异常消息
	 * @param clipEntity 错误对象
	 * @param handler 处理器
	 * @param errNo 错误类型编号
	 */
	private void handlerErrorMessage(ClipEntity clipEntity, Handler handler,  int errNo) {
		// The report is dropped when either argument is null.
		if (handler == null || clipEntity == null) {
			return;
		}
		Message message = new Message();
		message.what = errNo;
		message.obj = clipEntity;
		handler.sendMessage(message);
	}
	
	/**
	 * 获取远程文件长度
	 * @param fileName 文件名称
	 * @return 文件总长度或错误对应的错误码
	 */
	public int getRemoteFileLength(String fileName) {
		// Length query in the older framing: a request with index 0 asks for file information, and
		// the end position in the reply header is taken as the file length.
		int nResult = -1;
		if (connectedSocket() != TransportConstant.SOCKET_CONNECT) {
			return nResult;
		}
		try {
			// 发送报文头
			MessageHeader header = new MessageHeader();
			header.setName(fileName);
			header.setIndex(0);
			mSocketOut.write(header.toByteStream());
			mSocketOut.flush();
			// 响应报文头(含报文长度公共部分)
			int lengthrequestHeader = 100;
			ByteArrayOutputStream headerOut = new ByteArrayOutputStream();
			int totalrequestHeader = 0;
			while (totalrequestHeader < lengthrequestHeader) {
				byte[] head = new byte[lengthrequestHeader];
				int numread = mSocketIn.read(head, 0, lengthrequestHeader
						- totalrequestHeader);
				// A dropped connection returns -2002; a failed connect, a rejected return code or
				// an exception gives -1.
				if (numread <= 0) { // 无报文头, 返回连接断开错误码
					return -TransportConstant.SOCKET_BREAKOFF;
				}
				headerOut.write(head, 0, numread);
				totalrequestHeader += numread;
			}
			byte[] byteHeader = headerOut.toByteArray();
			MessageHeader messageHeader = new MessageHeader(byteHeader);
			int nReturnCode = messageHeader.getReturnCode();
			if (nReturnCode != TransportConstant.RETURNCODE_SUCCESS && nReturnCode != TransportConstant.RETURNCODE_FORCE_UPDATE) { // 返回成功才处理
				return nResult;
			}
			nResult = messageHeader.getEndPos();
			return nResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nResult;
	}
	
	/**
	 * 获取远程文件长度
	 * @param fileName 文件名称
	 * @return 文件总长度或错误对应的错误码
	 */
	public int getRemoteFileLengthEx(String fileName) {
		int nResult = -1;
		if (connectedSocket() != TransportConstant.SOCKET_CONNECT) {
			return nResult;
		}
		try {
			// 发送报文头
			PackageHeader header = new PackageHeader();
			header.bCommandID = CMD_FILE;
			header.bSubCommandID = SUBCMD_FILE_INFO;
			// getBytes uses the platform default charset, so the name's byte count can differ from
			// its character count. ulLocalSourceIP is the name bytes, a terminator, the session id
			// and a second terminator.
			byte[] fileNameBytes = fileName.getBytes();
			header.ulLocalSourceIP = fileNameBytes.length + 1 + sessionID.length() + 1;
			// The new array is zero-filled, so neither terminator needs an explicit write: the
			// name starts at offset 24, the session id starts one byte after the name, and the
			// last byte stays 0.
			byte[] totalByte = new byte[LENGTH_HEADER + header.ulLocalSourceIP];
			byte[] headerStream = TcpClient.headerToByteStream(header);
			System.arraycopy(headerStream, 0, totalByte, 0, LENGTH_HEADER);
			System.arraycopy(fileNameBytes, 0, totalByte, LENGTH_HEADER, fileNameBytes.length);
			System.arraycopy(sessionID.getBytes(), 0, totalByte, LENGTH_HEADER + fileNameBytes.length + 1, sessionID.length());
			mSocketOut.write(totalByte);
			mSocketOut.flush();
			// 响应报文头
			int length = 1024;
			ByteArrayOutputStream headerOut = new ByteArrayOutputStream();
			int total = 0;
			// Returns as soon as 32 bytes have arrived: the 24 header bytes, the return code at
			// 24..27 and the length at 28..31. A nonzero return code gives -2101 and a dropped
			// connection gives -2002.
			while (total < length) {
				byte[] head = new byte[length];
				int numread = mSocketIn.read(head, total, length - total);
				if (numread <= 0) { // 无报文头, 返回连接断开错误码
					return -TransportConstant.SOCKET_BREAKOFF;
				}
				headerOut.write(head, total, numread);
				total += numread;
				if(total >= LENGTH_HEADER + 8){
					byte[] byteHeader = headerOut.toByteArray();
					int nReturnCode = getReturnCodeEx(byteHeader);
					if (nReturnCode != 0){
						return -TransportConstant.DOWNLOAD_FAILED;
					}
					nResult = TransFormUtil.byteArrayToInt(ArrayUtil.subArray(byteHeader, LENGTH_HEADER + 8 - 4, 4));
					return nResult;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nResult;
	}
	
	private int getReturnCode(byte[] head){
		int nResult = -1;
		try{
			// In the older framing the return code is the 4 bytes right after the 96-byte header;
			// the result is -1 if extraction throws.
			byte[] returnCode = ArrayUtil.subArray(head, TransportConstant.LENGTH_REQUEST_HEADER, 4);
			nResult = TransFormUtil.byteArrayToInt(returnCode);
		}catch(Exception e){
			e.printStackTrace();
		}
		return nResult;
	}
	
	private int getReturnCodeEx(byte[] head){
		int nResult = -1;
		try{
			// Returns -1 while fewer than 28 bytes (header plus return code) are available.
			if(head.length >= LENGTH_HEADER + 4){//包头
				byte[] byteReturnCode = ArrayUtil.subArray(head, LENGTH_HEADER, 4);
				//包头之后4字节为返回码
				int nReturnCode = TransFormUtil.byteArrayToInt(byteReturnCode);
				nResult = nReturnCode;
				return nResult;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return nResult;
	}
	
	/**
	 * 创建socket连接
	 * @return socket创建结果
	 */
	private int connectedSocket() {
		// A connected socket is reused as it is. Otherwise the leftover streams are closed and a
		// new connection is made to Constant.UPLOADADDR on Constant.DOWNLOADPORT with a 10-second
		// timeout; any failure maps to SOCKET_TIMEOUT.
		if (mSocket == null || !mSocket.isConnected()) {
			try {
				closeSocket();
				mSocket = new Socket();
				InetSocketAddress isa = new InetSocketAddress(Constant.UPLOADADDR, Constant.DOWNLOADPORT);
				mSocket.connect(isa, TIMEOUT);
				mSocketOut = new DataOutputStream(mSocket.getOutputStream());
				mSocketIn = new DataInputStream(mSocket.getInputStream());
			} catch (Exception e) {
				return TransportConstant.SOCKET_TIMEOUT;
			}
		}
		return TransportConstant.SOCKET_CONNECT;
	}
	/**
	 * 关闭socket
	 */
	private void closeSocket() {
		try {
			// The streams are closed before the socket, and every field is set to null, so the
			// next connectedSocket call builds a fresh connection.
			if (mSocketIn != null) {

				mSocketIn.close();
				mSocketIn = null;
			}
			if (mSocketOut != null) {
				mSocketOut.close();
				mSocketOut = null;
			}
			if (mSocket != null) {
				mSocket.close();
				mSocket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 创建新文件
	 */
	private int createFile(String filePath, String fileName) {
		int nResult = 0;
		// Any earlier file at the full name is deleted first, and filePath is then created as a
		// directory if it does not exist.
		File saveFile = new File(fileName);
				if (saveFile.exists()) {
					saveFile.delete();
				}
		try {
			// 创建文件
			File flistFile = new File(new StringBuilder(String.valueOf(filePath)).append("/")
					.toString());
			if (!flistFile.exists()) {
				flistFile.mkdirs();
			}
			File apkFile = new File(fileName);
			apkFile.createNewFile();
			// The new FileOutputStream truncates the file, so writing starts at byte 0, which
			// matches startPos 0 in the download loops.
			if (mApkFileOut != null) {
				mApkFileOut.close();
			}
			mApkFileOut = new FileOutputStream(fileName);
		} catch (IOException e) {
			nResult = -1;
		}
		return nResult;
	}
	
}
