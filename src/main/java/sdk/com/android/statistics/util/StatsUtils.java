/*
 * Shared statistics helper: it owns the XIP encoder and decoder that the share code also uses,
 * resolves the statistics server address, fetches a statistics token, keeps upload timestamps in
 * private app files, and scrambles small integers. Fetching a token first runs initAddress, whose
 * handler then connects, posts a GetTokenReq, and reports what=1 with the token or what=2 to the
 * caller's handler. The integer helpers append a one-digit check key to a value, then reverse its
 * four bytes.
 */
package sdk.com.android.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import edu.weltedor.cap.statistics.GetTokenReq;
import edu.weltedor.cap.statistics.GetTokenResp;
import edu.weltedor.common.serialization.protocol.meta.MsgCode2TypeMetainfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.util.EncodingUtils;

import sdk.com.android.net.INetworkEvent;
import sdk.com.android.net.NetworkAddr;
import sdk.com.android.net.NetworkEvent;
import sdk.com.android.net.NetworkFactoty;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.exception.NetworkException;
import sdk.com.android.net.listener.NetworkCallBackListener;
import sdk.com.android.net.util.NetworkUtils;
import sdk.com.android.util.CommReqUtils;
import sdk.com.android.util.Logger;
import sdk.com.android.util.MetainfoUtils;
import sdk.com.android.util.codec.XipDecoder;
import sdk.com.android.util.codec.XipEncoder;

public class StatsUtils
{
	public final static String TAG            = "StatUtils";
	
	private static StatsUtils mInstance       = null;
	private static Context mContext           = null;
	private NetworkAddr statNetworkAddr;
	private XipEncoder encoder                = null;
	private XipDecoder decoder                = null;
	
	/**
	 * True while the token request runs on a connection that getStatsToken(Handler) opened itself;
	 * the response callback then terminates that connection and clears the flag.
	 */
	private boolean isSelfNetwork             = false;
	
	/**
	 * Both codecs get the same encrypt key, and the decoder also gets type metadata from
	 * MetainfoUtils before any response is decoded.
	 */
	private StatsUtils()
	{
		encoder                               = new XipEncoder();
		if (decoder == null) 
		{
			decoder = new XipDecoder();
			Set<String> packages = new HashSet<String>();
			MsgCode2TypeMetainfo typeMetaInfo = MetainfoUtils.createTypeMetainfo(packages);
			decoder.setTypeMetaInfo(typeMetaInfo);
		}
		decoder.setEncryptKey("YOUR_ENCRYPT_KEY");
		encoder.setEncryptKey("YOUR_ENCRYPT_KEY");
		statNetworkAddr         = getStatNetworkAddr();
	}
	
	/**
	 * Every call replaces the static context, so file and network work uses the latest caller's
	 * context, while the codecs are built only once.
	 */
	public static StatsUtils getInstance(Context context)
	{
		mContext = context;
		if(mInstance == null)
		{
			mInstance = new StatsUtils();
		}
		return mInstance;
	}
	
	/**
	 * Replies 1 at once when the shared address is set and passes NetworkUtils.isAddrEnable;
	 * otherwise CommReqUtils looks up an address and answers the same handler.
	 */
	public  void initAddress(Handler initAddrHandler) {
		
		boolean isNeedReqHost = true;
		if(sdk.com.android.util.constant.Session.statisNetworkAddr != null)
		{
			if(NetworkUtils.isAddrEnable(getStatNetworkAddr(), 0)) {
				isNeedReqHost = false;
			} else {
				isNeedReqHost = true;
			}
		}
		
		if(isNeedReqHost) {
			CommReqUtils.getInstance(mContext).reqEtcNetworkAddr(initAddrHandler);
		} else {
			initAddrHandler.sendEmptyMessage(1);
		}
	}
	
	public NetworkAddr getStatNetworkAddr() {
		if(sdk.com.android.util.constant.Session.statisNetworkAddr != null) {
			statNetworkAddr = sdk.com.android.util.constant.Session.statisNetworkAddr;
		}
		return statNetworkAddr;
	}

	/**
	 * Overwrites the whole private file with the string's bytes in the default charset. Failures
	 * are only printed, so callers get no signal.
	 */
	public void saveTimeStamp(String fileName,String timeStamp)
	{		 
		try
		{
			FileOutputStream fout=mContext.openFileOutput(fileName, Context.MODE_PRIVATE);			
			fout.write(timeStamp.getBytes());
			fout.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public String getStatsPath()
	{
		return "/sdcard/.com.android.app/stats";
	}
	
	/**
	 * Reads the whole file, sized by available(), as UTF-8. A missing or unreadable file yields
	 * the current time, which is also saved so later reads return that same value.
	 */
	public String getTimeStamp(String fileName) 
	{	 
		String ret = null;
		try
		{
			FileInputStream fin = mContext.openFileInput(fileName);			
			int length = fin.available();			
			byte [] buffer = new byte[length];
			fin.read(buffer);			
			ret = EncodingUtils.getString(buffer, "UTF-8");
			
			/*上传统计后用一个标记时间，读取时标记转成时间*/
			if(ret.equals("time_stamp_upload_success"))
			{
				// The marker left after a successful upload is replaced with the current time and
				// saved, so this read and later ones return a real time string.
				Date curDate = new Date(System.currentTimeMillis());
				SimpleDateFormat formatter = new SimpleDateFormat(
		                "yyyy-MM-dd HH:mm:ss");
		        ret = formatter.format(curDate);
				saveTimeStamp(fileName, ret);
			}
			
			fin.close();
		}
		catch(Exception e)
		{

			Date curDate = new Date(System.currentTimeMillis());
			SimpleDateFormat formatter = new SimpleDateFormat(
	                "yyyy-MM-dd HH:mm:ss");
	        String mDateTime = formatter.format(curDate);
	        ret = mDateTime;
			saveTimeStamp(fileName, ret);
			
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Runs after initAddress on the main looper: it points service at the current address,
	 * connects, and posts a GetTokenReq. handler gets what=1 with the token String in obj, or
	 * what=2.
	 */
	private void sendGetTokenReq(final NetworkService service, final Handler handler) 
	{
		Handler initAddrHandler = new Handler (Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case 1:
					
					Logger.error(TAG, "sendGetTokenReq");		
					final Message msg = new Message();

					GetTokenReq req = new GetTokenReq();

					INetworkEvent event = new NetworkEvent();
					try {
						service.setNetworkAddr(getStatNetworkAddr());
						service.establishConnection();
						event.setEventId(req.getIdentification());
						event.setMessageBody(encoder.encode(req));
						service.postEvent(event, new NetworkCallBackListener() {
							
							@Override
							public void onNetResponse(INetworkEvent event) 
							{
								Logger.error(TAG, "event:"+event.getErrorInfo());
								
								// In this callback, only a connection that getStatsToken(Handler)
								// opened itself is closed; a service the caller passed in stays
								// open.
								if(isSelfNetwork){
									service.terminate();
									isSelfNetwork = false;
								}
								GetTokenResp mGetTokenResp = null;
								try {
									if (event.getErrorNo() == 0) {
										mGetTokenResp = (GetTokenResp) decoder
												.decode(event.getMessageBody());
										if (mGetTokenResp.getErrorCode() == 0) {
											msg.what =1;
											msg.obj = mGetTokenResp.getToken();
										} else {
											msg.what = 2;
										}
									} else {
										msg.what = 2;
									}
									handler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
									msg.what = 2;
									handler.sendMessage(msg);
								}
								
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						service.terminate();
						msg.what = 2;
						handler.sendMessage(msg);
						isSelfNetwork = false;
					}
					break;
				default:
					service.terminate();
					isSelfNetwork = false;
					handler.sendEmptyMessage(2);
					break;
				}
			}
		};
		
		initAddress(initAddrHandler);
	}
	
	/**
	 * Opens its own connection (factory type 0) to the address cached in the field, and flags it
	 * as self-owned so the response callback closes it. A connect failure reports what=2 straight
	 * away.
	 */
	public void getStatsToken(final Handler mHandler)
	{
		Logger.error(TAG, "getStatsToken");
		NetworkService mNetworkService = NetworkFactoty.getNetManager(0);
		mNetworkService.setNetworkAddr(this.statNetworkAddr);
		try {
			mNetworkService.establishConnection();
			isSelfNetwork = true;
			sendGetTokenReq(mNetworkService,mHandler);
		} catch (NetworkException e) {
			e.printStackTrace();
			isSelfNetwork = false;
			mHandler.sendEmptyMessage(2);
		}		
	}
	
	public void getStatsToken(final NetworkService service, final Handler mHandler)
	{
		Logger.error(TAG, "getStatsToken2222");
		sendGetTokenReq(service,mHandler);		
	}
	
	public XipEncoder getEncoder() {
		return encoder;
	}

	public XipDecoder getDecoder() {
		return decoder;
	}
	
	/**
	 * Appends the last digit of key to src1, then swaps the bytes. For src1 5 and key 23 this
	 * gives 53; bytes 00 00 00 35 become 35 00 00 00, which is 889192448. Values of src1 above
	 * 214748364 overflow when multiplied by 10.
	 */
	public static int statsDataEncrypt(int src1, int key)
	{
		Logger.e(TAG, "statsDataEncrypt src1=" + src1 + ";key=" + key);
		
		int ret = encrypt(src1*10+key%10);
		
		Logger.e(TAG, "statsDataEncrypt ret=" + ret);
		return ret;
	}
	
	/**
	 * Reverses the byte swap and splits off the trailing digit: 889192448 becomes 53, which
	 * returns [5, 3].
	 */
	public static int[] statsDataDecrypt(int src)
	{
		Logger.e(TAG, "statsDataDecrypt src=" + src);
		
		int[] ret = new int[2];
		int sum = decrypt(src);
		
		Logger.e(TAG, "statsDataDecrypt sum=" + sum);
		
		ret[0] = sum / 10;
		ret[1] = sum % 10;
		
		Logger.e(TAG, "statsDataDecrypt ret[0]=" + ret[0] + ";ret[1]="
				+ ret[1]);
		return ret;
	}
	
	/**
	 * The check digit is the last digit of the parsed time in ms. The pattern has no millisecond
	 * field, so it is 0, and num 7 is sent as encrypt(70), which is 1174405120. A date that fails
	 * to parse returns 0.
	 */
	public static int statsDateEncrypt(int num, String date) 
	{
		int ret = 0;
		
		Logger.e(TAG, "statsDateEncryt num=" + num + ";date=" + date);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date startDate = sdf.parse(date);
			int key = (int) (startDate.getTime() % 10);
			
			ret = encrypt(num*10+key);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Logger.e(TAG, "statsDateEncryt ret=" + ret);
		
		return ret;
	}
	
	/**
	 * Reverses the byte swap and requires the trailing digit to equal the key taken from date;
	 * otherwise, or on a parse failure, it returns -1. 1174405120 with any parseable date gives
	 * 70, whose 0 digit matches, so the result is 7.
	 */
	public static int statsDataDecrypt(int num, String date) 
	{
		int ret = -1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Logger.e(TAG, "statsDataDecrypt num=" + num + ";date=" + date);
		try 
		{
			Date startDate = sdf.parse(date);
			int key = (int) (startDate.getTime() % 10);
			
			ret = decrypt(num);
			
			if(key == ret % 10)
			{
				ret = ret/10;
			}
			else
			{
				ret = -1;
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Logger.e(TAG, "statsDataDecrypt ret=" + ret);
		
		return ret;
	}
	
	/**
	 * 数据加密算法部分的函数：交换int的四个字节顺序
	 */
	private static void exchange(byte[] buf) {

		// Reversing all four bytes is its own inverse, which is why decrypt just calls encrypt.
		byte temp = buf[0];
		buf[0] = buf[3];
		buf[3] = temp;
	
		temp = buf[1];
		buf[1] = buf[2];
		buf[2] = temp;
	}
	
	/**
	 * DataOutputStream writes big-endian, so the array always holds four bytes, high byte first.
	 */
	private static byte[] intToByte(int num)
	{
		byte[] ret = (byte[])null;
		ByteArrayOutputStream boutput = new ByteArrayOutputStream();
		DataOutputStream doutput = new DataOutputStream(boutput);
		
		try {
			doutput.writeInt(num);
			ret = boutput.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Reads the four bytes back big-endian; an array shorter than four bytes makes readInt fail,
	 * and 0 is returned.
	 */
	private static int byteToInt(byte[] buf)
	{
		int ret = 0;
		ByteArrayInputStream bintput = new ByteArrayInputStream(buf);
		DataInputStream dintput = new DataInputStream(bintput);
		
		try {
			ret = dintput.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 调用加密算法
	 */
	private static int encrypt(int src)
	{
		byte[] buf = intToByte(src);
		exchange(buf);
		return byteToInt(buf);
	}
	
	/**
	 * 调用解密算法
	 */
	private static int decrypt(int src) 
	{
		int ret = encrypt(src);
		
		return ret;
	}
}
