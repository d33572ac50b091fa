/*
 * Uploads share statistics in two requests over one network service: first a share-token request,
 * then an AccountShareReq carrying the records, terminal info, the last-upload timestamp and that
 * token. Each request first waits on initAddress, which resolves the statistics address and
 * replies to a per-request Handler. Results pass between steps as Handler messages, with what=1
 * for success and what=2 for failure. sendShareStatsReq stores the caller's service, handler and
 * list in fields that getTokenHandler reads once the token arrives. The class also schedules and
 * cancels the repeating alarm that starts StatsService, and deletes sent records from the
 * database.
 */
package sdk.com.android.statistics.share.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import edu.weltedor.cap.statistics.share.bto.GetShareTokenReq;
import edu.weltedor.cap.statistics.share.bto.GetShareTokenResp;
import edu.weltedor.cap.statistics.share.bto.ShareStatistics;
import edu.weltedor.cap.statistics.share.bto.xip.AccountShareReq;
import edu.weltedor.cap.statistics.share.bto.xip.AccountShareResp;

import java.util.ArrayList;
import java.util.Calendar;

import sdk.com.android.net.INetworkEvent;
import sdk.com.android.net.NetworkAddr;
import sdk.com.android.net.NetworkEvent;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.listener.NetworkCallBackListener;
import sdk.com.android.net.util.NetworkUtils;
import sdk.com.android.statistics.service.StatsService;
import sdk.com.android.statistics.share.data.ShareStatsDBUtils;
import sdk.com.android.statistics.util.StatsUtils;
import sdk.com.android.util.CommReqUtils;
import sdk.com.android.util.Logger;
import sdk.com.android.util.PhoneInfoUtils;
import sdk.com.android.util.codec.XipDecoder;
import sdk.com.android.util.codec.XipEncoder;
import sdk.com.android.util.constant.Session;

public class StatsShareUtils
{
	public final static String TAG                           = "StatsShareUtils";	
	private static StatsShareUtils mInstance                  = null;
    private static Context mContext                           = null;
	/**
	 * Set by sendShareStatsReq and read by getTokenHandler when the token comes back, so a second
	 * upload started before then replaces the first one's service, handler and list.
	 */
	private NetworkService mService                = null;
	private ArrayList<ShareStatistics> mShareStatsList                      = null;
	private NetworkAddr shareStatsNetworkAddr                         = null;
	private XipEncoder encoder                                        = null;
	private XipDecoder decoder                                        = null;
	private String mToken                          = null;	
	private Handler mHandler                                  = null;
	AccountShareResp mAccountShareResp                                           = null;
    
	private StatsShareUtils(Context context)
	{
		super();
		mContext = context;
		encoder = StatsUtils.getInstance(mContext).getEncoder();
		decoder = StatsUtils.getInstance(mContext).getDecoder();
		shareStatsNetworkAddr=getAppStatsNetworkAddr();
		
	}
	/**
	 * Single instance; the context from the first call is kept for the process, and contexts
	 * passed later are ignored.
	 */
	public static StatsShareUtils getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new StatsShareUtils(context);
		}
		return mInstance;
	}
	
	/**
	 * Replies through initAddrHandler: message 1 at once when Session.statisNetworkAddr is set and
	 * NetworkUtils.isAddrEnable accepts it, otherwise CommReqUtils looks up an address and answers
	 * the same handler, where any reply other than 1 counts as failure.
	 */
	public  void initAddress(Handler initAddrHandler) {
		
		boolean isNeedReqHost = true;
		if(Session.statisNetworkAddr != null)
		{
			if(NetworkUtils.isAddrEnable(getAppStatsNetworkAddr(), 0)) {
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
	
	/**
	 * Connects service to the current address and asks for a share token; handler gets what=1 with
	 * the token String in obj, or what=2 after service has been terminated. On success the
	 * connection stays open so the upload can reuse it.
	 */
	public void sendGetTokenReq(final NetworkService service, final Handler handler) {
		
		// Bound to the main looper, so the connect and post run on the main thread whichever
		// thread called in.
		Handler initAddrHandler = new Handler (Looper.getMainLooper()){
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case 1:

					Logger.error(TAG, "sendGetTokenReq");		
					final Message msg = new Message();

					GetShareTokenReq req = new GetShareTokenReq();

					INetworkEvent event = new NetworkEvent();
					try {
						service.setNetworkAddr(getAppStatsNetworkAddr());
						service.establishConnection();
						event.setEventId(req.getIdentification());
						event.setMessageBody(encoder.encode(req));
						service.postEvent(event, new NetworkCallBackListener() {

							@Override
							public void onNetResponse(INetworkEvent event) {
								Logger.error(TAG, "event:"+event.getErrorInfo());
								GetShareTokenResp mGetTokenResp = null;
								try {
									// Success needs both the transport error number and the token
									// response's own error code to be 0.
									if (event.getErrorNo() == 0) {
										mGetTokenResp = (GetShareTokenResp) decoder
												.decode(event.getMessageBody());
										if (mGetTokenResp.getErrorCode() == 0) {
											msg.what =1;
											msg.obj = mGetTokenResp.getToken();
										} else {
											service.terminate();
											msg.what = 2;
										}
									} else {
										service.terminate();
										msg.what = 2;
									}
									handler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
									service.terminate();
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
					}
					break;
				default:
					service.terminate();
					handler.sendEmptyMessage(2);
					break;
				}
			}
		};
		
		initAddress(initAddrHandler);
	}
	
	
	/**
	 * Handler() takes the looper of the thread that constructs the singleton, so the first
	 * getInstance call must come from a thread that has a Looper.
	 */
	private Handler getTokenHandler =  new Handler()
	{
		public void handleMessage(Message msg) {
			Logger.e(TAG, "getTokenHandler msg.what="+msg.what);
			switch(msg.what)
			{
			case 1:
				mToken = (String)msg.obj;
				sendShareStatsReqEx(mService, mHandler, mShareStatsList, mToken);
				break;
			default:
				Message mMessage = new Message();
				mMessage.what=2;
				mHandler.sendMessage(mMessage);
				mService.terminate();				
				break;
			
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Posts the records over service without connecting it, so service must already be connected,
	 * as it is after the token step. handler gets what=1 or what=2, and every path terminates
	 * service.
	 */
	public void sendShareStatsReqEx(final NetworkService service,final Handler handler,final ArrayList<ShareStatistics> shareStatsList, final String token) {
		Logger.i(TAG, "sendShareStatsReqEx");
		
		Handler initAddrHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case 1:
					
					final Message mMessage = new Message();
					AccountShareReq req = new AccountShareReq();
					// Read before the empty check: when the file is missing, or holds the
					// upload-success marker, this also writes the current time into it.
					String timeStamp = StatsUtils.getInstance(mContext).getTimeStamp(StatsShareConst.SHARE_STATS_TIME_STAMP_FILE);
					
					// A null or empty list closes the service and sends no message to handler at
					// all.
					if(shareStatsList==null||shareStatsList.size()==0)
					{
						service.terminate();
						return;
					}
					req.setTerminalInfo(PhoneInfoUtils.getTerminalInfo(mContext));
					req.setShareStats(shareStatsList);
					req.setTimeStamp(timeStamp);
					req.setToken(token);
					
					INetworkEvent event = new NetworkEvent();
					try {
						event.setEventId(req.getIdentification());
						event.setMessageBody(encoder.encode(req));
						service.postEvent(event, new NetworkCallBackListener() {
							
							@Override
							public void onNetResponse(INetworkEvent event) {
								service.terminate();
								try {
									if (event.getErrorNo() == 0) {
										 mAccountShareResp = (AccountShareResp) decoder
												.decode(event.getMessageBody());
										
										// what=1 only means the transport succeeded and the body
										// decoded; the decoded response is kept in
										// mAccountShareResp for getmAccountShareResp to read.
										mMessage.what=1;
									} else {
										mMessage.what = 2;
									}
									handler.sendMessage(mMessage);
								} catch (Exception e) {
									e.printStackTrace();
									mMessage.what = 2;
									handler.sendMessage(mMessage);
								}
								

							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						service.terminate();
						mMessage.what = 2;
						handler.sendMessage(mMessage);
					}
					break;
				default:
					service.terminate();
					handler.sendEmptyMessage(2);
					break;
				}
			}
		};

		initAddress(initAddrHandler);
		
	}
	

	/**
	 * Entry point for an upload. It saves its arguments for getTokenHandler, then starts the token
	 * request; the outcome reaches handler as what=1 or what=2.
	 */
	public void sendShareStatsReq(NetworkService service,Handler handler,ArrayList<ShareStatistics> shareStatsList) {
		Logger.e(TAG, "sendShareStatsReq");
    	mService                = service;
    	mHandler                = handler;
    	mShareStatsList           = shareStatsList;
    	sendGetTokenReq(service,getTokenHandler);
    	

    	
	}
	
	/**
	 * Prefers the shared Session.statisNetworkAddr and caches it in the field; otherwise it
	 * returns the last cached value, which is null if none was ever set.
	 */
	public NetworkAddr getAppStatsNetworkAddr() {
		if(Session.statisNetworkAddr != null) {
			shareStatsNetworkAddr = Session.statisNetworkAddr;
		}
		return shareStatsNetworkAddr;
	}

    
	/**
	 * Wakes the device to start StatsService with stats_service_id 4, first after
	 * SUBMIT_SHARE_STATS_FIRST_INTERVAL (2) minutes, then every 28,800,000 ms. Reusing request
	 * code 1021 means a repeat call replaces the alarm instead of adding a second one.
	 */
	public void startSubmitShareStatsService()
	{
		Logger.e(TAG, "startSubmitShareStatsService");
		Intent pandingIntent = new Intent(mContext,StatsService.class);
		pandingIntent.putExtra("stats_service_id", 4);
		PendingIntent mPendingIntent = PendingIntent.getService(mContext, 1021, pandingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		//当前时间加上默认时间
		c.add(Calendar.MINUTE, StatsShareConst.SUBMIT_SHARE_STATS_FIRST_INTERVAL);

		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);  
	    am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), StatsShareConst.SUBMIT_SHARE_STATS_INTERVAL, mPendingIntent);
	}	
	
	/**
	 * Builds a PendingIntent matching the one from startSubmitShareStatsService (same service
	 * class and request code 1021) so AlarmManager cancels that alarm.
	 */
	public void stopSubmitAppStatsService()
	{		
		Intent pandingIntent = new Intent(mContext,StatsService.class);
		pandingIntent.putExtra("stats_service_id", 4);
		PendingIntent mPendingIntent = PendingIntent.getService(mContext, 1021, pandingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);  
		am.cancel(mPendingIntent);
	}
	
	public boolean deleteShareStatsListFormDB(ArrayList<ShareStatistics> shareStatsList)
	{
		return ShareStatsDBUtils.getInstance(mContext).deleteShareStatsList(shareStatsList);
	}
	
	public AccountShareResp getmAccountShareResp() {
		return this.mAccountShareResp;
	}
}
