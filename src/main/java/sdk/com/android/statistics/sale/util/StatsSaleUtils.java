/*
 * Reports a device's sale activation to the statistics server and keeps the local sale record on
 * external storage and in the database. A request runs in asynchronous steps. sendSaleStatsReq
 * saves its arguments and asks StatsUtils for a token. getTokenHandler then calls
 * sendSaleStatsReqEx, which readies an address through initAddress and posts an encoded
 * GetSaleStatisticsReq. The caller's handler gets what 1 on success or 2 on failure. The instance,
 * context and alarm PendingIntent are static and shared process-wide.
 */
package sdk.com.android.statistics.sale.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import edu.weltedor.cap.statistics.sale.bto.xip.GetSaleStatisticsReq;
import edu.weltedor.cap.statistics.sale.bto.xip.GetSaleStatisticsResp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import sdk.com.android.net.INetworkEvent;
import sdk.com.android.net.NetworkAddr;
import sdk.com.android.net.NetworkEvent;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.listener.NetworkCallBackListener;
import sdk.com.android.net.util.NetworkUtils;
import sdk.com.android.statistics.sale.data.StatsSaleDBUtils;
import sdk.com.android.statistics.sale.data.StatsSaleInfo;
import sdk.com.android.statistics.service.StatsService;
import sdk.com.android.statistics.util.StatsUtils;
import sdk.com.android.util.AppInfoUtils;
import sdk.com.android.util.CommReqUtils;
import sdk.com.android.util.FileUtils;
import sdk.com.android.util.PhoneInfoUtils;
import sdk.com.android.util.codec.XipDecoder;
import sdk.com.android.util.codec.XipEncoder;
import sdk.com.android.util.constant.Session;

public class StatsSaleUtils {
	public final static String TAG = "SaleStatsUtils";
	
	private static StatsSaleUtils mInstance = null;
	
	private static Context mContext = null;
	    
	/**
	 * Static so that stopCheckSaleStatsService can cancel the alarm set by
	 * startCheckSaleStatsService; stays null until the alarm is first set.
	 */
	private static PendingIntent mPendIntent = null;
	
	private NetworkAddr saleStatsNetworkAddr = null;
	
	private XipEncoder encoder = null;
	
	private XipDecoder decoder = null;
	
	/**
	 * Last decoded server reply, written only when the transport reports error 0.
	 */
	private GetSaleStatisticsResp mGetSaleStatisticsResp = null;
	
	/**
	 * mService, mHandler and mSrcInfo are written by sendSaleStatsReq and read later by
	 * getTokenHandler, so a second call overwrites a pending request's values.
	 */
	private NetworkService mService;

	private Handler mHandler;

	private StatsSaleInfo mSrcInfo;

	private String mToken;
	
	private StatsSaleUtils(Context context){
		mContext = context;
		
		encoder = StatsUtils.getInstance(mContext).getEncoder();
		
		decoder = StatsUtils.getInstance(mContext).getDecoder();
		
		saleStatsNetworkAddr = getSaleStatsNetworkAddr();
	}
	
	
	/**
	 * Creates the single instance on first call; contexts passed on later calls are ignored.
	 */
	public static StatsSaleUtils getInstance(Context context){
		if (mInstance == null){
			mInstance = new StatsSaleUtils(context);
		}
		
		return mInstance;
	}
	
	private Handler getTokenHandler = new Handler(){
    	@Override
		public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// What 1 carries the token string in obj.
					mToken = (String)msg.obj;
					sendSaleStatsReqEx(mService,mHandler,mSrcInfo,mToken);
					break;
				default:
					// Any other result is reported to the caller as failure (what 2) and ends the
					// network service.
					Message m = new Message();
					m.what = 2;
					mHandler.sendMessage(m);
					mService.terminate();
					break;
				
				}			
			super.handleMessage(msg);
		}
    };
	
	/**
	 * Runs the address step, then sends the activation request; the arguments are final because
	 * the inner handler and listener capture them.
	 */
	public void sendSaleStatsReqEx(final NetworkService service,final Handler handler,final StatsSaleInfo srcInfo,final String token) {
		Handler initAddrHandler = new Handler(){
	    	@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					final Message m = new Message();
					// With no record to report, the service is ended and the caller's handler
					// receives no message.
					if (srcInfo == null) {
						service.terminate();
						break;
					}

					GetSaleStatisticsReq getSaleStatsReq = new GetSaleStatisticsReq();
					getSaleStatsReq.setTermInfo(PhoneInfoUtils.getTerminalInfo(mContext));
					getSaleStatsReq.setMac(PhoneInfoUtils.getLocalMacAddress(mContext));
					getSaleStatsReq.setActiveTime(srcInfo.getActiveTime());
					getSaleStatsReq.setToken(token);
					INetworkEvent event = new NetworkEvent();
						
					try {
						event.setEventId(getSaleStatsReq.getIdentification());
						event.setMessageBody(encoder.encode(getSaleStatsReq));

						service.postEvent(event,new NetworkCallBackListener() {
	
						@Override
						public void onNetResponse(INetworkEvent event) {
							// The service is ended as soon as any reply arrives, before the body
							// is decoded.
							service.terminate();
							
							try {
								// Both checks must pass: transport error 0 and reply code 0 give
								// what 1, while transport 0 with reply code 5 gives what 2.
								if (event.getErrorNo() == 0) {
									
									mGetSaleStatisticsResp = (GetSaleStatisticsResp) decoder
												.decode(event.getMessageBody());
									
									if (mGetSaleStatisticsResp.getErrorCode() == 0) {
										m.what = 1;
									} else {
										m.what = 2;
									}
	
								} else {
									m.what = 2;
								}
								
								handler.sendMessage(m);
							} catch (Exception e) {
								// A decoding failure, or a body that is not a
								// GetSaleStatisticsResp, is reported as what 2.
								e.printStackTrace();
								m.what = 2;
								handler.sendMessage(m);
							}
						}
					});

				} catch (Exception e) {
					// A failure while encoding or posting never reaches the listener, so the
					// service is ended and what 2 is sent here.
					e.printStackTrace();
					service.terminate();
					m.what = 2;
					handler.sendMessage(m);
				}
				break;
			default:
				service.terminate();
				handler.sendEmptyMessage(2);
				break;
			
			}			
		}
		};
		
		// Only what 1 from the address step continues. Any other message terminates the service,
		// and the handler gets what 2.
		initAddress(initAddrHandler);
	}
	
	
	public void sendSaleStatsReq(NetworkService service,Handler handler,StatsSaleInfo srcInfo){
		mService =service;
		mHandler = handler;
		mSrcInfo =srcInfo;
		StatsUtils.getInstance(mContext).getStatsToken(mService,getTokenHandler);
	}
	
	
	public GetSaleStatisticsResp getmGetSaleStatisticsResp() {
		return mGetSaleStatisticsResp;
	}

	/**
	 * Takes Session.statisNetworkAddr whenever it is set, so a fresh address replaces the cached
	 * one.
	 */
	public NetworkAddr getSaleStatsNetworkAddr(){
		if (Session.statisNetworkAddr != null){
			saleStatsNetworkAddr = Session.statisNetworkAddr;
		}	
		
		return saleStatsNetworkAddr;
	}
	
	/**
	 * Sends what 1 at once only when Session holds an address that NetworkUtils accepts; otherwise
	 * CommReqUtils requests one and is handed the same handler.
	 */
	public void initAddress(Handler initAddrHandler) {
		boolean isNeedReqHost = true;
		if (Session.statisNetworkAddr != null) {
			if (NetworkUtils.isAddrEnable(getSaleStatsNetworkAddr(), 0)) {
				isNeedReqHost = false;
			} else {
				isNeedReqHost = true;
			}			
		}		

		if (isNeedReqHost) {
			CommReqUtils.getInstance(mContext).reqEtcNetworkAddr(initAddrHandler);
		} else {
			initAddrHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Sets a one-shot wake-up alarm one minute from now that starts StatsService with
	 * stats_service_id 1; for example, called at 10:00:00 it fires at 10:01:00.
	 */
	public void startCheckSaleStatsService(){
		Intent pandingIntent = new Intent(mContext,StatsService.class);
        pandingIntent.putExtra("stats_service_id", 1);
        // FLAG_UPDATE_CURRENT with the fixed request code 1001 makes repeated calls reuse one
        // PendingIntent, so a new alarm replaces the earlier one.
        final PendingIntent mPendingIntent = PendingIntent.getService(mContext, StatsSaleConst.CHECK_SALESTATS_REQUEST_CODE, pandingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mPendIntent = mPendingIntent;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.add(Calendar.MINUTE, StatsSaleConst.CHECK_SALESTATS_FIRST_INTERVAL);
        
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), mPendIntent);
	}
	
	public void stopCheckSaleStatsService(){
		if (mPendIntent != null){
	        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	        am.cancel(mPendIntent);
		}
	}
	
	public StatsSaleInfo getSaleStatsFromSD(){
		StatsSaleInfo info = null;
		
		String fileName = StatsUtils.getInstance(mContext).getStatsPath()  + "/" + StatsSaleConst.SALE_STATS_FILENAME;
		if (AppInfoUtils.isSDCardAvailable()){
			info = (StatsSaleInfo) FileUtils.readObjectFromFile(fileName);
		}
		
		return info;
	}
	
	public void saveSaleStatsToSD(StatsSaleInfo info){
		String strDir = StatsUtils.getInstance(mContext).getStatsPath();
		String strFileName = strDir + "/" + StatsSaleConst.SALE_STATS_FILENAME;
		File dir = new File(strDir);
		File mFile = new File(strFileName);
		// The directory and the file are created if missing; when mkdirs or createNewFile returns
		// false the method returns without writing.
		if (dir.exists()) {
		} else {
			if (!dir.mkdirs()) {
				return;
			}
		}

		if (!mFile.exists()) {
			try {
				if (!mFile.createNewFile()) {
					return;
				}
			} catch (IOException e) {
				// An IOException from createNewFile is only printed, and the write below is still
				// attempted.
				e.printStackTrace();
			}
		}
		
		
		
		FileUtils.writeObjectToFile(strFileName, info, false);
	}
	
	public StatsSaleInfo getSaleStatsFromDB(){
		StatsSaleInfo info = null;
		
		ArrayList<StatsSaleInfo> infoList = StatsSaleDBUtils.getInstance(mContext).querySaleStatsInfoList();
		
		// Returns the first stored row, or null when the table has none.
		if (infoList.size() == 0){
			info = null;
		}else{
			info = infoList.get(0);
		}
		
		return info;
	}
	
	public void saveSaleStatsToDB(StatsSaleInfo info){
		ArrayList<StatsSaleInfo> infoList = StatsSaleDBUtils.getInstance(mContext).querySaleStatsInfoList();
		
		// With no stored row the record is inserted; otherwise the stored IMSI is copied into info
		// before the update, changing the caller's object.
		if (infoList.size() == 0){
			StatsSaleDBUtils.getInstance(mContext).insertSaleStatsInfo(info);
		}else{
			info.setIMSI(infoList.get(0).getIMSI());
			StatsSaleDBUtils.getInstance(mContext).updateSaleStatsInfo(info);
		}
	}


	/**
	 * @return the mPendIntent
	 */
	public static PendingIntent getmPendIntent() {
		return mPendIntent;
	}
	
}
