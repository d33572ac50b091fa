/*
 * Sends a payment request to the pay server and reports the outcome to the caller's Handler. One
 * shared instance holds an encoder, a decoder and a server address, each set for debug or release
 * mode. reqAlipayInfo encodes the request, connects and posts it, then decodes the reply in the
 * network callback. Each outcome it handles is sent as a Message whose what is 1 for success or 2
 * for failure, with a Bundle in obj.
 */
package sdk.com.android.pay.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.cap.pay.bto.PayInfo;
import edu.weltedor.cap.pay.bto.xip.AliPayReq;
import edu.weltedor.cap.pay.bto.xip.AliPayResp;

import sdk.com.android.config.JrSDKConfig;
import sdk.com.android.net.INetworkEvent;
import sdk.com.android.net.NetworkAddr;
import sdk.com.android.net.NetworkEvent;
import sdk.com.android.net.NetworkFactoty;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.listener.NetworkCallBackListener;
import sdk.com.android.util.CommReqUtils;
import sdk.com.android.util.PhoneInfoUtils;
import sdk.com.android.util.codec.XipDecoder;
import sdk.com.android.util.codec.XipEncoder;

public class PayUtils {
	
	private static PayUtils mInstance = null;
	/**
	 * Every getInstance call overwrites this, so the constructor and getTerminalInfo use the
	 * context from the most recent call.
	 */
	private static Context mContext = null;
	
	private NetworkAddr payNetworkAddr;

	private TerminalInfo terminalInfo = null;
	
	private XipEncoder encoder = new XipEncoder();
	private XipDecoder decoder = new XipDecoder();

	private PayUtils(){
		
		// Reads mContext, which getInstance assigns before constructing, so the object must only
		// be created through getInstance.
		decoder.setTypeMetaInfo(CommReqUtils.getInstance(mContext).getTypeMetaInfo());
		if(JrSDKConfig.isDebugMode){
			decoder.setEncryptKey("<DEBUG_ENCRYPT_KEY>");
			encoder.setEncryptKey("<DEBUG_ENCRYPT_KEY>");
		}else{
			decoder.setEncryptKey("<RELEASE_ENCRYPT_KEY>");
			encoder.setEncryptKey("<RELEASE_ENCRYPT_KEY>");
		}
		initAddress();
	}
	
	/**
	 * Not synchronized; whichever call first finds mInstance null builds it, and later calls get
	 * that same object.
	 */
	public static PayUtils getInstance(Context context){
		mContext = context;
		if(mInstance == null){
			mInstance = new PayUtils();
		}
		return mInstance;
	}
	
	private void initAddress(){
		if(JrSDKConfig.isDebugMode){
			payNetworkAddr = new NetworkAddr(PayConstants.DEVELOP_HOST,PayConstants.DEVELOP_PORT);
		}else{
			payNetworkAddr = new NetworkAddr(PayConstants.RELEASE_HOST,PayConstants.RELEASE_PORT);
		}
	}
	
	public void reqAlipayInfo(final Handler handler,PayInfo payInfo){
		
		AliPayReq req = new AliPayReq();
		req.setPayInfo(payInfo);
		
		// Final so the callback can fill them; each request gets its own Message and Bundle.
		final Message msg = new Message();
		final Bundle bundle = new Bundle();
		
		final NetworkService service = NetworkFactoty.getNetManager(0);
		service.setNetworkAddr(getPayNetworkAddr());
		
		INetworkEvent event = new NetworkEvent();
		
		try {
			service.establishConnection();
			
			event.setEventId(req.getIdentification());
			event.setMessageBody(encoder.encode(req));

			service.postEvent(event, new NetworkCallBackListener() {

				@Override
				public void onNetResponse(INetworkEvent event) {
					// The connection is closed before parsing, so it stays closed even when
					// decoding fails.
					service.terminate();
					
					try {
						// A nonzero network error number reports what 2 with the network's error
						// text; otherwise the body is decoded and the server's own error code
						// decides the result.
						if (event.getErrorNo() != 0) {
							msg.what = 2;
							bundle.putString("bundle_error", event.getErrorInfo());
						} else {
							// If the body is not an AliPayResp, or decoding throws, the catch
							// below reports a parse error instead.
							AliPayResp resp = (AliPayResp) decoder.decode(event.getMessageBody());
								if (resp.getErrorCode() == 0) {
									msg.what = 1;
									bundle.putSerializable(PayConstants.PAY_BUNDLE_ALIPAY_RESP, resp);
								} else {
									bundle.putString("bundle_error", resp.getErrorMessage());
									msg.what = 2;
								}
						}
						msg.obj = bundle;
						handler.sendMessage(msg);
						
					} catch (Exception parseEx) {
						// Any exception while decoding or reading the reply ends here as what 2
						// with a fixed error text under "bundle_error".
						msg.what = 2;
						bundle.putString("bundle_error", "数据解析错误！");
						msg.obj = bundle;
						handler.sendMessage(msg);
					}
				}
			});

		} catch (Exception e) {
			// A failure while connecting, encoding or posting closes the service and reports a
			// send error with what 2.
			service.terminate();
			msg.what = 2;
			bundle.putString("bundle_error", "发送失败！");
			msg.obj = bundle;
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Rebuilds the address lazily if it is ever null.
	 */
	public NetworkAddr getPayNetworkAddr(){
		if (payNetworkAddr == null) {
			initAddress();
		}
		return payNetworkAddr;
	}
	
	/**
	 * The terminal info is looked up once with the current context and cached after that.
	 */
	public TerminalInfo getTerminalInfo(){
		if (terminalInfo == null) {
			terminalInfo = PhoneInfoUtils.getTerminalInfo(mContext);
		}
		return terminalInfo;
	}
}
