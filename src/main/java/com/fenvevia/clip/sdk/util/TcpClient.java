/*
 * Uploads one media file over TCP in chunks of 3000 bytes. upLoadAudioAndVedioFile opens the
 * socket through connectedSocket and builds each packet with contentAudioAndVedioByte: a
 * cmdToByteStream header, an 81-byte file header, then the chunk. After each packet it blocks on a
 * fixed-size reply whose trailing status decides whether to go on. The socket and its two streams
 * are instance fields shared by these methods, so one instance must not run two uploads at once.
 * Progress, failure and the server's URL are written into the passed ClipEntity and reported
 * through the Handler.
 */
package com.fenvevia.clip.sdk.util;

import android.os.Handler;
import android.os.Message;

import com.fenvevia.clip.sdk.ClipEntity;
import com.fenvevia.clip.sdk.IAudioClipService;
import com.fenvevia.clip.sdk.impl.Constant;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * Tcp的客户端，音频或视频文件上传至服务器
 */
public class TcpClient
{
    /**
     * Size of the command header that cmdToByteStream builds; it matches the 24-byte layout of
     * PackageHeader.
     */
    private static int LENGTH_CMD = 24;
	/**
	 * 音频/视频头字节字符的长度
	 */
	private static int LENGTH_AUDIO_HEAD = 81;
	/**
	 * 命令ID单元
	 */
	private static int COMMAND_BASE = 0;
	/**
	 * 文件命令ID
	 */
	private static int CMD_FILE = COMMAND_BASE + 9;
	/**
	 * 子命令（上传）
	 */
	private static int SUBCMD_FILE_UPLOAD = COMMAND_BASE + 1;
	/**
	 * 套接字
	 */
	private Socket mSocket = null;
	/**
	 * 输入流
	 */
	private DataInputStream mSocketIn = null;
	/**
	 * 输出流
	 */
	private DataOutputStream mSocketOut = null;
	/**
	 * 超时时间(毫秒)
	 */
	private final int TIMEOUT = 10000;
	/**
	 * 上传视频或音频文件
	 * 
	 * @param clipEntity 上传文件实体
	 * @param handler 处理回复的消息
	 */
	public ClipEntity upLoadAudioAndVedioFile(ClipEntity clipEntity, Handler handler)
	{
	    int type = clipEntity.getClipType();//文件类型
	    String filePath = clipEntity.getFullName();//文件路径
        ClipEntity log = clipEntity;
        int connectResult = 2001;
        // 最多尝试连接5次
        for(int i = 5; i-- > 0;)
        {
			// connectedSocket returns 2000 at once when a connected socket already exists, so only
			// a missing or unconnected socket costs up to five attempts, each bounded by TIMEOUT.
			connectResult = connectedSocket();
			if (connectResult == 2000)
			    break;
        }
        if(connectResult != 2000)//连接TCP失败
        {
            log.setUploadState(ClipEntity.UPLOAD_STATE_FAILED);
            Message msg = new Message();
            msg.what = IAudioClipService.AUDIOSERVICE_ERROR_UPLOAD_SOCKET;
            msg.obj = log;
            handler.sendMessage(msg);
        }
        else {
            String sourceID = "000000000";      // 源ID 9位
			String mTargetID =  "000000000";      // 目标ID 9位，目标ID在服务器端去判断，默认9个0
        	//1.复制文件数据
            //3.1文件名转换为Byte类型
            String[] arrayFileName = filePath.split("/");
            // Takes the text after the last slash, then keeps the part before the first dot plus
            // the last extension. For example, "a/clip.v2.mp3" becomes "clip.mp3", and a name with
            // no dot stays as it is.
            String fileName = arrayFileName[arrayFileName.length-1];
            byte[] pCameraKey = new byte[64];
            String fileNames[] = fileName.split("[.]");
            String prefix = fileNames[0];
            if(fileNames.length>1)
            {
            	prefix += ("."+fileNames[fileNames.length-1]);//后缀名加上.
            }
            // The name goes into a 64-byte field, cut at 64 bytes or padded with zeros.
            fillByteZero(pCameraKey,prefix,64);
            //3.2获得文件指定和其他的相关信息
            File file = new File(filePath);
            if(!file.exists())
            {
                log.setUploadState(ClipEntity.UPLOAD_STATE_FAILED);
                Message msg = new Message();
                msg.what = IAudioClipService.AUDIOSERVICE_ERROR_UPLOAD_IO;
                msg.obj = log;
                handler.sendMessage(msg);
            }
            else 
            {
            	String url = "";
            	boolean failed = false;
	        	InputStream input = null;
	        	try
	        	{
	        		//获得文件流
	        		input = new FileInputStream(file);
	        		//每次缓存3K .
		            byte buffer[] = new byte[3000];
		            // The package count rounds up: a 7000-byte file gives 7000/3000 = 2, plus one
		            // for the 1000-byte remainder, so 3 packages.
		            int fileSize = (int)file.length();//本文件总大小
		            int totalPackageNum = fileSize/3000;//3K是有最大字节,那么就是要发的byte[]的数量
		            if(fileSize%3000!=0)
		            {
		            	totalPackageNum++;
		            }
		            int currentPackageNum = 0;
		            int dwcode = 0;//目前没控制,第几个包发送成功
		            int breakNum = 0;//已上传的字节数，用于断点续传
		            // Resumes from a stored percentage. With 50% of 7000 bytes, breakNum is 3500,
		            // the package counter starts at 1, and breakNum is cut back to 3000, a package
		            // boundary, before that many bytes are skipped. The long cast keeps
		            // percent*fileSize from overflowing int.
		            if(log.getPercent()>0&&log.getPercent()<100)
		            {
		            	breakNum=(int) ((long) log.getPercent()*fileSize/100);
		            	currentPackageNum = breakNum/3000;
		            	breakNum -= (breakNum%3000);
		            	input.skip(breakNum);
		            }
		            // Each pass sends one chunk and waits for its reply before reading the next,
		            // so packages go out strictly in order. The loop ends at end of file or at the
		            // first non-zero status.
		            do{
		                 int actReadLength = input.read(buffer);
		                 if(actReadLength!=-1)
		                 {	
		                	 currentPackageNum++;
		                 	//6.建立上传包
				            //4.2视频文件上传	
				            byte[] TotalByte = new byte[LENGTH_CMD+LENGTH_AUDIO_HEAD+actReadLength];
				        	// The packet size is 24 + 81 + the bytes read, e.g. 3105 for a full
				        	// chunk; the final chunk is usually shorter.
				        	contentAudioAndVedioByte(TotalByte,sourceID,mTargetID,pCameraKey,type,fileSize,currentPackageNum,actReadLength,dwcode,buffer,TotalByte.length);
				            mSocketOut.write(TotalByte);	
				            //6.3接收服务器的回复
	            			byte[] receivePackage = new byte[LENGTH_CMD+4+256];
	            			Arrays.fill(receivePackage, (byte)1);//默认字节数组为非0
				            // Blocks until all 284 bytes (24 + 4 + 256) arrive; a closed
				            // connection throws EOFException, which the IOException handler
				            // records as failed.
				            mSocketIn.readFully(receivePackage);
				            String receiveMessage = StringUtil.byteToHexString(receivePackage);
				            // The last 11 characters of the reply's hex text are compared with "00
				            // 00 00 00"; any other value stops the upload as failed.
				            String Code = receiveMessage.substring(receiveMessage.length()-11);
				            if(Code.equals("00 00 00 00"))
				            {
				            	// Only the reply to the last package is read for the URL: 256
				            	// bytes from offset 24, decoded with the platform charset. trim
				            	// also strips the trailing zero bytes.
				            	if(currentPackageNum==totalPackageNum)
				            	{
				            		  byte[] bUrl = new byte[256];
							    	  System.arraycopy(receivePackage,LENGTH_CMD,bUrl,0,256);
							    	  url = new String(bUrl).trim();
				            	}
				            	if(handler!=null&&log!=null)
							    {
							    	// The percentage counts the bytes acknowledged so far. After
							    	// resuming at 3000 and sending 3000 more of a 7000-byte file,
							    	// it is 6000*100/7000 = 85.
							    	breakNum += actReadLength;
							    	int percent = (int) ((long) breakNum*100/fileSize);
							    	log.setPercent(percent);
							    	Message msg = new Message();
							    	msg.what = IAudioClipService.AUDIOSERVICE_INFO_UPLOAD_REPORT;
							    	msg.obj = log;
							    	handler.sendMessage(msg);
							    }
				            }
				            else
				            {
				            	failed = true;
				            	break;
				            }
				            TotalByte = null;
				            receivePackage = null;
				            // An interrupt is noticed during this pause, and the
				            // InterruptedException handler then returns at once.
				            Thread.sleep(10);
		                 }
		                 else {
							 break;
						 }
		            }while(true);
	        	}
	        	catch(FileNotFoundException e){
	        		e.printStackTrace();
	        	}
	        	catch(IOException e)
	        	{
	        		e.printStackTrace();
	        		failed = true;
	        	}
	        	catch (InterruptedException e)
	        	{
	        		// An interrupt returns log right away: the finally block still closes the
	        		// file, but closeSocket is skipped and no Handler message is sent.
	        		e.printStackTrace();
	        		return log;
				}
	        	finally
	        	{
                   if(input!=null)
                   {
                       try
                       {
                           input.close();
                       }
                       catch(IOException e)
                       {
                           e.printStackTrace();
                       }
                   }
	        	}
	            // Closing leaves mSocket null, so the next upload reconnects.
	            closeSocket();//关闭TCP连接
	            if(failed)
	            {
	                log.setUploadState(ClipEntity.UPLOAD_STATE_FAILED);
	            }
                // Reached however the loop ended. A non-zero status or an I/O error is reported as an
                // upload I/O error; url stays empty unless the last package was accepted.
                if(handler!=null)
                {
                    if(!failed)
                    {
                        log.setPercent(100);
                    }
                    log.setUrl(url);
                    Message msg = new Message();
                    msg.what = failed ? IAudioClipService.AUDIOSERVICE_ERROR_UPLOAD_IO
                            : IAudioClipService.AUDIOSERVICE_INFO_SUCCESS;
                    msg.obj = log;
                    handler.sendMessage(msg);
                }
            }
        }
		// This is the same ClipEntity that was passed in, updated in place.
		return log;//返回CLIPentity
	}
	/**
	 * 利用指定的主机端口连接Socket对象
	 * @return 2000 连接正常；2001 连接失败
	 */
	private int connectedSocket()
    {
		// Returns 2000 when the socket is usable and 2001 when any step of opening it throws; an
		// already connected socket is kept as it is.
		int result = 2000;//连接正常
        if (mSocket == null || !mSocket.isConnected())
        {
        	try
        	{
			    closeSocket();//先关闭，后连接
			    mSocket = new Socket();
		        InetSocketAddress isa = new InetSocketAddress(Constant.UPLOADADDR, Constant.UPLOADPORT);
		        // TIMEOUT (10 seconds) bounds only this connect; the later reads use the socket's
		        // default blocking behavior.
		        mSocket.connect(isa, TIMEOUT);//开始连接
	            mSocketOut = new DataOutputStream(mSocket.getOutputStream());
	            mSocketIn = new DataInputStream(mSocket.getInputStream());
        	}
        	catch(Exception ex)
        	{    
        		result = 2001;//连接异常
        	}
        }
        return result;
    }
    /**
     * 关闭socket、mSocketIn、mSocketOut
     */
    private void closeSocket()
    {
		// Closes the input stream, the output stream and the socket, in that order, and nulls
		// each, so a second call does nothing. If one close throws, the ones after it stay open
		// and their fields keep their values.
		try{
		    if (mSocketIn != null)
		    {
		        mSocketIn.close();
		        mSocketIn = null;
		    }
		    if (mSocketOut != null)
		    {
		        mSocketOut.close();
		        mSocketOut = null;
		    }
		    if (mSocket != null)
		    {
		        mSocket.close();
		        mSocket = null;
		    }
	  }catch (IOException e)
	  {
			e.printStackTrace();
	  }
    }
    /**
     * 将固定数量的字符串转换成单字节补0的数组
     * @param target 被拷贝的byte数组
     * @param strSource 文件名
     * @param byteLen 名字的长度
     */
    private void fillByteZero(byte[] target, String strSource, int byteLen)
    {
        if (target == null || strSource == null)
        {
            return;
        }
        if (byteLen <= 0)
        {
            return;
        }
        // Lengths are counted in bytes of the platform default charset, so truncation can cut a
        // multi-byte character in the middle.
        int strToByteLen = strSource.getBytes().length;//字符串的所占字节数
        // A string exactly byteLen bytes long also lands here and is copied whole.
        if (strToByteLen >= byteLen)
        {
            // 字符换转Byte数组时，超过byteLen部分不拷贝;
        	System.arraycopy(strSource.getBytes(),0,target,0,byteLen);
        }
        else if (strToByteLen == byteLen)
        {
            // 字符换转Byte数组时，正好为byteLen;
        	strSource.getBytes();
        }
        else
        {
            // 前面字符，后面补0
        	//补零个数
        	byte[] temp = new byte[byteLen-strToByteLen];
        	Arrays.fill(temp, (byte)0);
        	System.arraycopy(strSource.getBytes(),0,target,0,strToByteLen);
        	System.arraycopy(temp,0,target,strToByteLen,byteLen-strToByteLen);
        }
    }
    /**
     * 将数据包头转化为字节流二进制文件
     * 
     * @return 数据包头二级制文件
     */
    public static byte[] headerToByteStream(PackageHeader packageHeader)
    {
        // 2.建包
        // 2.1建立报文头
        byte[] result = new byte[LENGTH_CMD];
        byte[] temp = new byte[1];
        Arrays.fill(temp, (byte) 0);
        //VID
        System.arraycopy(temp, 0, result, 0, 1);
        //bCommandID
        System.arraycopy(TransFormUtil.intToByteArray(packageHeader.bCommandID),0, result, 1, 1);
        //bSubCommandID
        System.arraycopy(TransFormUtil.intToByteArray(packageHeader.bSubCommandID),0, result, 2, 1);
        //bReserved
        System.arraycopy(temp, 0, result, 3, 1);
        //localsourceIP
        System.arraycopy(TransFormUtil.intToByteArray(packageHeader.ulLocalSourceIP),0, result, 4, 4);
        //sourceIDLow
        System.arraycopy(TransFormUtil.intToByteArray(packageHeader.dwSourceIDLow),0, result, 8, 4);
        //sourceIDHigh
        System.arraycopy(TransFormUtil.intToByteArray(packageHeader.dwSourceIDHigh),0, result, 12, 4);
        //targetIDLow
        System.arraycopy(TransFormUtil.intToByteArray(packageHeader.dwTargetIDLow), 0, result, 16, 4);
        //targetIDHigh
        System.arraycopy(TransFormUtil.intToByteArray(packageHeader.dwTargetIDHigh), 0, result, 20, 4);
        return result;
    }
    /**
     * 所有命令转化为字节流
     * 
     * @return 命令头字节数组
     */
    private byte[] cmdToByteStream(int cmd, int subcmd, int byteCount, String SourceID, String TargetID)
    {
        // Offset 4 holds the byte count of everything after this header, the slot PackageHeader
        // calls ulLocalSourceIP.
        byte[] result = new byte[LENGTH_CMD];
        // A 9-character ID splits into its first 3 characters as the high part and the other 6 as
        // the low part, each parsed as a decimal int. For example, "123456789" gives high 123 and
        // low 456789. An ID under 4 characters, or one that isn't digits, makes substring or
        // parseInt throw.
        String SourcelowId = SourceID.substring(3);
        String SourcehighId = SourceID.substring(0, 3);
        String TargetlowId = TargetID.substring(3);
        String TargethighId = TargetID.substring(0, 3);
        byte[] temp = new byte[1];
        Arrays.fill(temp, (byte) 0);
        //VID
        System.arraycopy(temp,0,result,0,1);
        //bCommandID
        System.arraycopy(TransFormUtil.intToByteArray(cmd),0,result,1,1);
        //bSubCommandID
        System.arraycopy(TransFormUtil.intToByteArray(subcmd),0,result,2,1);
        //bReserved
        System.arraycopy(temp,0,result,3,1);
        //dDataByteCount
        System.arraycopy(TransFormUtil.intToByteArray(byteCount),0, result, 4, 4);
        //dwSourceIDLow
        System.arraycopy(TransFormUtil.intToByteArray(Integer.parseInt(SourcelowId)),0,result, 8, 4);
        //dwSourceIDHigh
        System.arraycopy(TransFormUtil.intToByteArray(Integer.parseInt(SourcehighId)),0,result, 12, 4);
        //dwTargetIDLow
        System.arraycopy(TransFormUtil.intToByteArray(Integer.parseInt(TargetlowId)),0,result,16, 4);
        //dwTargetIDHigh
        System.arraycopy( TransFormUtil.intToByteArray(Integer.parseInt(TargethighId)),0,result,20, 4);
        return result;
    }
    /**
     * 音频或视频(( +pCameraKey + bFileType +pFile +dwFileSize +dwFileSequence+dwPerkSize+dwCode )
     * 
     * @param total
     *            待填充的上传包字节数组
     * @param SourceID
     *            源ID 9位 "XXXXXXXXX"
     * @param targetID
     *            目标ID 9位 "XXXXXXXXX"
     */
    private void contentAudioAndVedioByte(byte[] total,String SourceID,String targetID,byte[] pCameraKey,int bFileType,int dwFileSize, int dwFileSequence, int dwPerkSize,int dwCode, byte[] data, int ByteLen)
    {
        // The header's byte count is the total minus the 24-byte header, e.g. 3105 - 24 = 3081 for
        // a full chunk.
        byte[] Byte = cmdToByteStream(CMD_FILE, SUBCMD_FILE_UPLOAD, ByteLen-LENGTH_CMD, SourceID, targetID);
        System.arraycopy(Byte,0,total,0,LENGTH_CMD);
        //pCameraKey
        System.arraycopy(pCameraKey,0,total,LENGTH_CMD,64);
        //bFileType
        byte[] temp = new byte[1];
        Arrays.fill(temp, (byte) bFileType);
        // Offset 88 is 24 + 64. The file header is the key (64 bytes), the type (1 byte, low 8
        // bits of bFileType), then four 4-byte ints at 89, 93, 97 and 101, for 81 bytes ending at
        // 105.
        System.arraycopy(temp,0,total,88,1);
        //dwFileSize ,dwFileSequence,dwPerkSize ,dwcode
        System.arraycopy(TransFormUtil.intToByteArray(dwFileSize),0,total,89,4);
        System.arraycopy(TransFormUtil.intToByteArray(dwFileSequence),0,total,93,4);
        System.arraycopy(TransFormUtil.intToByteArray(dwPerkSize),0,total,97,4);
        System.arraycopy(TransFormUtil.intToByteArray(dwCode),0,total,101,4);
        // Copies ByteLen - 105 bytes, which equals the chunk length read, so leftover data in the
        // reused buffer is ignored.
        System.arraycopy(data, 0, total, LENGTH_CMD+LENGTH_AUDIO_HEAD, ByteLen-LENGTH_CMD-LENGTH_AUDIO_HEAD);
    }
}
