/*
 * Sends feedback requests to the feedback server and stores feedback entries in the local database
 * through one shared instance. Each send method builds a request from account and terminal info
 * and encodes it with the XIP encoder. It then opens a fresh network service and posts the event.
 * In the callback it closes the service, decodes the reply into a field and sends message what 1
 * for success or 2 for failure to the caller's Handler. The caller then reads the decoded reply
 * through the matching getter. The insert methods turn a local question or server answers into
 * FeedbackContent rows.
 */
package sdk.com.android.feedback.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import edu.weltedor.cap.feedback.bto.FeedbackInfo;
import edu.weltedor.cap.feedback.bto.xip.GetFeedbackReq;
import edu.weltedor.cap.feedback.bto.xip.GetFeedbackResp;
import edu.weltedor.cap.feedback.bto.xip.SubmitFeedbackReq;
import edu.weltedor.cap.feedback.bto.xip.SubmitFeedbackResp;
import edu.weltedor.common.serialization.protocol.meta.MsgCode2TypeMetainfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import sdk.com.android.config.JrSDKConfig;
import sdk.com.android.feedback.data.FeedbackDBUtils;
import sdk.com.android.feedback.listener.JrFeedbackSDK;
import sdk.com.android.feedback.model.FeedbackContent;
import sdk.com.android.net.INetworkEvent;
import sdk.com.android.net.NetworkAddr;
import sdk.com.android.net.NetworkEvent;
import sdk.com.android.net.NetworkFactoty;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.listener.NetworkCallBackListener;
import sdk.com.android.util.AppInfoUtils;
import sdk.com.android.util.Logger;
import sdk.com.android.util.MetainfoUtils;
import sdk.com.android.util.PhoneInfoUtils;
import sdk.com.android.util.codec.XipDecoder;
import sdk.com.android.util.codec.XipEncoder;

public class FeedbackUtils {
    
    public static final String TAG = "FeedbackUtils";
    
    private static FeedbackUtils mInstance;
    
    private NetworkAddr mNetworkAddr;
    private FeedbackDBUtils mFeedbackDBUtils;
    
    private GetFeedbackResp mGetFeedbackResp;
    private SubmitFeedbackResp mSubmitFeedbackResp;
    
    /**
     * Static so the private constructor can read it; getInstance writes it before constructing.
     */
    private static Context mContext;

    private XipEncoder encoder = new XipEncoder();
    private XipDecoder decoder = new XipDecoder();
    /**
     * Built from the listed package so the decoder can map incoming messages to the response
     * classes cast in the callbacks.
     */
    private MsgCode2TypeMetainfo typeMetaInfo = null; 
    
    private FeedbackUtils() {
        Set<String> packages = new HashSet<String>();
        packages.add("edu.weltedor.cap.feedback.bto.xip.*");
        typeMetaInfo = MetainfoUtils.createTypeMetainfo(packages);
        decoder.setTypeMetaInfo(typeMetaInfo);
        // Decoder and encoder get the same key, so replies are decoded with the key requests are
        // encoded with.
        decoder.setEncryptKey("CHANGEME");
        encoder.setEncryptKey("CHANGEME");
        // If initAddress throws, mNetworkAddr stays null and getNetworkAddr tries again later.
        initAddress();
        mFeedbackDBUtils = FeedbackDBUtils.getInstance(mContext);
    }

    public static FeedbackUtils getInstance(Context context) {
        // Every call replaces the stored context, even once the instance exists; only the first
        // call's context reaches FeedbackDBUtils.
        mContext = context;
        if (mInstance == null) {
            mInstance = new FeedbackUtils();
        }
        return mInstance;
    }
    
    public NetworkAddr getNetworkAddr() {
        // Lazy retry covers the case where the constructor's initAddress left the address null.
        if (mNetworkAddr == null) {
            initAddress();
        }
        return mNetworkAddr;
    }
    
    private void initAddress() {
        try {
            if (JrSDKConfig.isDebugMode) {
                mNetworkAddr = new NetworkAddr(FeedbackConstants.DEVELOP_HOST, FeedbackConstants.DEVELOP_PORT);
            } else {
                mNetworkAddr = new NetworkAddr(FeedbackConstants.RELEASE_HOST, FeedbackConstants.RELEASE_PORT);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public NetworkService getNetworkService() {
        // A new service is taken from the factory for each request and pointed at the current
        // address; the send methods terminate it themselves.
        NetworkService mNetworkService = NetworkFactoty.getNetManager(0);
        mNetworkService.setNetworkAddr(getNetworkAddr());
        return mNetworkService;
    }
    
    public void sendSubmitFeedbackReq(final Handler handler, String content, String contact) {
        
        // One Message per request, filled with what 1 or 2 and sent once on whichever path
        // finishes.
        final Message msg = new Message();
        final SubmitFeedbackReq req  = new SubmitFeedbackReq();
        req.setUserId(JrFeedbackSDK.getInstance().getAcctInfo().getUserId());
        req.setTerminalInfo(PhoneInfoUtils.getTerminalInfo(mContext));
        req.setZoneId(JrFeedbackSDK.getInstance().getAcctInfo().getZoneId());
        req.setContent(content);
        req.setContact(contact);
        try {
            // If the package name is not found, the version is left unset and the request is still
            // sent.
            req.setAppVersion(AppInfoUtils.getPackageVersionName(mContext));
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        final NetworkService service = getNetworkService();
        INetworkEvent event = new NetworkEvent();
        try {
            event.setEventId(req.getIdentification());
            event.setMessageBody(encoder.encode(req));
            // The connection is opened before postEvent; the listener closes it once the response
            // arrives.
            service.establishConnection();
            service.postEvent(event, new NetworkCallBackListener() {
                
                @Override
                public void onNetResponse(INetworkEvent event) {
                    
                    Logger.error(TAG, "event:"+event.getErrorInfo());
                    // Terminated before decoding so the connection closes on both success and
                    // error replies.
                    service.terminate();
                    
                    try {
                        // Error number 0 means success: the reply is decoded into the shared
                        // field, then what is set to 1. Any other error number gives what 2 and
                        // leaves the field unchanged.
                        if (event.getErrorNo() == 0) {
                            mSubmitFeedbackResp = (SubmitFeedbackResp) decoder.decode(event.getMessageBody());
                            
                            msg.what = 1;
                        } else {
                            msg.what = 2;
                        }
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        // A decode or cast failure is reported as what 2, and the field keeps
                        // whatever reply it held before.
                        e.printStackTrace();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }
            });
        } catch (Exception e) {
            // Encoding, connecting or posting failed, so the service is closed and what 2 is
            // reported at once, with no callback.
            e.printStackTrace();
            service.terminate();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }
    
    /**
     * Same flow as sendSubmitFeedbackReq, but the request carries only user id and terminal info
     * and the reply lands in mGetFeedbackResp.
     */
    public void sendGetFeedbackReq(final Handler handler) {
        final Message msg = new Message();
        final GetFeedbackReq req  = new GetFeedbackReq();
        req.setUserId(JrFeedbackSDK.getInstance().getAcctInfo().getUserId());
        req.setTerminalInfo(PhoneInfoUtils.getTerminalInfo(mContext));
        INetworkEvent event = new NetworkEvent();
        final NetworkService service = getNetworkService();
        try {
            event.setEventId(req.getIdentification());
            event.setMessageBody(encoder.encode(req));
            service.establishConnection();
            service.postEvent(event, new NetworkCallBackListener() {
                
                @Override
                public void onNetResponse(INetworkEvent event) {
                    
                    Logger.error(TAG, "event:"+event.getErrorInfo());
                    service.terminate();
                    
                    try {
                        if (event.getErrorNo() == 0) {
                            mGetFeedbackResp = (GetFeedbackResp) decoder.decode(event.getMessageBody());
                            
                            msg.what = 1;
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
        }
    }
    
    /**
     * Formats the time with the yyyy-MM-dd HH:mm pattern in the default time zone, so seconds are
     * dropped: 30 and 59 seconds past the same minute give the same text. Status starts at 0, from
     * comes from the caller, and the stored object is returned.
     */
    public FeedbackContent insertQuestionToDB(String content, long milliseconds, int from) {
        
        FeedbackContent info = new FeedbackContent();
        Date curDate = new Date(milliseconds);
        SimpleDateFormat formatter = new SimpleDateFormat(FeedbackConstants.FEEDBACK_DATE_FORMAT);
        String createTime = formatter.format(curDate);
        info.setUserId(JrFeedbackSDK.getInstance().getAcctInfo().getUserId());
        info.setContent(content);
        info.setCreateTime(createTime);
        info.setStatus(0);
        info.setFrom(from);
        
        mFeedbackDBUtils.insertContent(info);
        
        return info;
    }
    
    /**
     * Copies each server FeedbackInfo into a row with status 0 and from 1, keeping the server's
     * createTime text unchanged. Rows come back in input order, and an empty list gives an empty
     * result.
     */
    public ArrayList<FeedbackContent> insertAnswerToDB(ArrayList<FeedbackInfo> infoList) {
        
        ArrayList<FeedbackContent> contentList = new ArrayList<FeedbackContent>();
        
        for (FeedbackInfo feedbackInfo : infoList) {
            FeedbackContent feedbackContent = new FeedbackContent();
            
            feedbackContent.setUserId(feedbackInfo.getUserId());
            feedbackContent.setContent(feedbackInfo.getContent());
            feedbackContent.setCreateTime(feedbackInfo.getCreateTime());
            feedbackContent.setStatus(0);
            feedbackContent.setFrom(1);
            
            mFeedbackDBUtils.insertContent(feedbackContent);
            contentList.add(feedbackContent);
        }
        
        return contentList;
    }
    
    /**
     * Last decoded submit reply: null until a submit succeeds, then replaced by each later
     * success.
     */
    public SubmitFeedbackResp getSubmitFeedbackResp() {
        return mSubmitFeedbackResp;
    }
    
    /**
     * Last decoded get reply, with the same null and overwrite rules as the submit reply.
     */
    public GetFeedbackResp getGetFeedbackResp() {
        return mGetFeedbackResp;
    }

}
