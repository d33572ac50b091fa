/*
 * A single shared object that links the chat screens to the message server and the local message
 * table. The first getInstance call builds it: the constructor takes the encoder and decoder from
 * CommReqUtils, sets the shared key on both, and picks the server address by debug mode. The
 * record builders stamp zone and user ids from JrMessageSDK's current enter info before inserting
 * into MessageDBUtils. Each send method encodes one request, posts it on a NetworkService,
 * terminates that service when the reply arrives, and reports to the caller's Handler with what 1
 * on success or what 2 on failure.
 */
package sdk.com.android.message.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.cap.message.bto.MessageInfo;
import edu.weltedor.cap.message.bto.xip.GetBuddyMsgNotifyReq;
import edu.weltedor.cap.message.bto.xip.GetBuddyMsgNotifyResp;
import edu.weltedor.cap.message.bto.xip.GetBuddyMsgReq;
import edu.weltedor.cap.message.bto.xip.GetBuddyMsgResp;
import edu.weltedor.cap.message.bto.xip.SendBuddyMsgReq;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import sdk.com.android.R;
import sdk.com.android.config.JrSDKConfig;
import sdk.com.android.message.data.MessageDBUtils;
import sdk.com.android.message.listener.JrMessageSDK;
import sdk.com.android.message.model.MsgInfo;
import sdk.com.android.net.INetworkEvent;
import sdk.com.android.net.NetworkAddr;
import sdk.com.android.net.NetworkEvent;
import sdk.com.android.net.NetworkFactoty;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.exception.NetworkException;
import sdk.com.android.net.listener.NetworkCallBackListener;
import sdk.com.android.util.CommReqUtils;
import sdk.com.android.util.Logger;
import sdk.com.android.util.PhoneInfoUtils;
import sdk.com.android.util.codec.XipDecoder;
import sdk.com.android.util.codec.XipEncoder;

public class MsgUtils {
	public static final String TAG = "MsgUtils";

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static MsgUtils mInstance = null;
	/**
	 * Static and replaced on every getInstance call, so all methods use the most recently passed
	 * Context.
	 */
	private static Context mContext = null;

	/**
	 * Filled on the first getTerminalInfo call; getAppId and getChannelId do not read this cache.
	 */
	private TerminalInfo mTerminalInfo = null;/* 终端信息 */
	/**
	 * Stays null if initAddress fails, and getMsgNetworkAddr then tries again.
	 */
	private NetworkAddr msgNetworkAddr;/* 服务器连接地址 */

	private MessageDBUtils mMessageDBUtils;

	private XipEncoder encoder;
	private XipDecoder decoder;

	/**
	 * Runs only once, after getInstance has stored mContext. The gameId 2 and zoneId 1 written
	 * here override whatever the enter info held before, if one is set yet.
	 */
	private MsgUtils() {
		mMessageDBUtils = MessageDBUtils.getInstance(mContext);
		encoder = CommReqUtils.getInstance(mContext).getEncode();
		decoder = CommReqUtils.getInstance(mContext).getDecoder();

		// The same key goes on both sides so that encoded requests and decoded replies use it.
		encoder.setEncryptKey(MsgConstants.MSG_CRTPT_KEY);
		decoder.setEncryptKey(MsgConstants.MSG_CRTPT_KEY);

		// The address is set here so getNetworkService can use it right away.
		initAddress();
		if (JrMessageSDK.getInstance().getEnterInfo() != null) {
			JrMessageSDK.getInstance().getEnterInfo().setGameId(2);
			JrMessageSDK.getInstance().getEnterInfo().setZoneId(1);
		}
	}

	public static MsgUtils getInstance(Context context) {
		// The Context is stored before the null check, so a later call with another Context
		// changes the Context an existing instance uses.
		mContext = context;
		if (mInstance == null) {
			mInstance = new MsgUtils();
		}

		return mInstance;
	}

	public NetworkAddr getMsgNetworkAddr() {
		// This retries only when the constructor's initAddress left the field null.
		if (msgNetworkAddr == null) {
			initAddress();
		}
		return msgNetworkAddr;
	}

	public NetworkService getNetworkService() {
		// Each call gets a service from the factory and points it at the message server. Callers
		// connect it, and the send methods terminate it after one reply.
		NetworkService mNetworkService = NetworkFactoty.getNetManager(0);
		mNetworkService.setNetworkAddr(getMsgNetworkAddr());
		return mNetworkService;
	}

	/**
	 * 创建服务器连接地址
	 */
	private void initAddress() {
		try {
			// Debug mode selects the develop host and port pair; otherwise the release pair is
			// used.
			if (JrSDKConfig.isDebugMode) {
				msgNetworkAddr = new NetworkAddr(MsgConstants.DEVELOP_HOST, MsgConstants.DEVELOP_PORT);

			} else {
				msgNetworkAddr = new NetworkAddr(MsgConstants.RELEASE_HOST, MsgConstants.RELEASE_PORT);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取终端信息
	 */
	public TerminalInfo getTerminalInfo() {
		if (mTerminalInfo == null) {
			mTerminalInfo = PhoneInfoUtils.getTerminalInfo(mContext);
		}
		return mTerminalInfo;
	}

	/**
	 * 获取游戏ID
	 */
	public String getAppId() {
		// This looks up the terminal info again on every call instead of using mTerminalInfo.
		return PhoneInfoUtils.getTerminalInfo(mContext).getAppId();
	}

	/**
	 * 获取渠道ID
	 */
	public String getChannelId() {
		return PhoneInfoUtils.getTerminalInfo(mContext).getChannelId();
	}

	/**
	 * 获取声音临时临时录音文件路径
	 */
	public String getTempRecorderPath() {
		StringBuilder builder = new StringBuilder();
		// For package "com.foo", the result is "/sdcard/.com.android.app/com.foo/msg/voice/tmp".
		builder.append("/sdcard/.com.android.app/");
		builder.append(mContext.getPackageName()).append("/msg/voice").append("/tmp");
		return builder.toString();
	}

	/**
	 * 保存用户发送的聊天信息(文字)
	 * 
	 * @param content
	 * @param milliseconds
	 * @param from
	 * @param type
	 */
	public MsgInfo insertMsgInfoToDB(String content, long milliseconds, int from, int type) {
		MsgInfo info = new MsgInfo();

		Date curDate = new Date(milliseconds);
		// The time is formatted in the device's time zone and seconds are dropped. For example, 0
		// ms in UTC becomes "1970-01-01 00:00".
		String createTime = new SimpleDateFormat(MsgConstants.MSG_DATE_FORMAT).format(curDate);
		// The zone and both user ids come from the current enter info, not from the arguments. A
		// null enter info throws NullPointerException here, before anything is stored.
		info.setZoneId(JrMessageSDK.getInstance().getEnterInfo().getZoneId());
		info.setBuddyUserId(JrMessageSDK.getInstance().getEnterInfo().getDstUserId());
		info.setUserId(JrMessageSDK.getInstance().getEnterInfo().getSrcUserId());
		// This overload sets no duration, unlike the MsgInfo overload.
		info.setType(type);
		info.setText(content);
		info.setFrom(from);
		info.setTime(createTime);

		// The returned object is the same one that was inserted.
		mMessageDBUtils.insertMessageContent(info);
		return info;
	}

	/**
	 * 保存用户消息记录至本地数据库
	 * 
	 * @param newMsgInfo
	 *            新的消息记录,存放了新消息的 文本内容, 声音、视频时长 等信息, 记录是来自 自己还是好友
	 * @param milliseconds
	 *            消息记录发送/接收的时间
	 * @return 返回更新了数据库记录后的 MsgInfo 实例
	 */
	public MsgInfo insertMsgInfoToDB(MsgInfo newMsgInfo, long milliseconds) {
		// Only type, text, from and duration are copied from newMsgInfo. A new object is built and
		// returned, and the argument is left unchanged.
		MsgInfo info = new MsgInfo();

		Date curDate = new Date(milliseconds);
		String createTime = new SimpleDateFormat(MsgConstants.MSG_DATE_FORMAT).format(curDate);
		info.setZoneId(JrMessageSDK.getInstance().getEnterInfo().getZoneId());
		info.setBuddyUserId(JrMessageSDK.getInstance().getEnterInfo().getDstUserId());
		info.setUserId(JrMessageSDK.getInstance().getEnterInfo().getSrcUserId());
		info.setType(newMsgInfo.getType());
		info.setText(newMsgInfo.getText());
		info.setFrom(newMsgInfo.getFrom());
		info.setTime(createTime);
		info.setDuration(newMsgInfo.getDuration());

		mMessageDBUtils.insertMessageContent(info);
		return info;
	}

	/**
	 * 保存获取到的信息到数据库
	 * 
	 * @param infoList
	 */
	public ArrayList<MsgInfo> insertBuddyMsgToDB(ArrayList<MessageInfo> infoList) {
		ArrayList<MsgInfo> msgInfoList = new ArrayList<MsgInfo>();
		MsgInfo newMsgInfo;
		// An empty list inserts nothing and returns an empty list. A null list throws
		// NullPointerException.
		for (MessageInfo messageInfo : infoList) {
			newMsgInfo = new MsgInfo();
			newMsgInfo.setZoneId(JrMessageSDK.getInstance().getEnterInfo().getZoneId());
			// Received messages are always marked as from the buddy.
			newMsgInfo.setFrom(MsgConstants.MSG_FROM_BUDDY);
			// The ids are swapped relative to the message: its destination becomes userId and its
			// sender becomes buddyUserId. This makes these rows match the rows insertMsgInfoToDB
			// writes for the same conversation.
			newMsgInfo.setUserId(messageInfo.getDstUserId());
			newMsgInfo.setBuddyUserId(messageInfo.getSrcUserId());
			newMsgInfo.setText(messageInfo.getMsgContent());
			// The server's time string is stored as given, not reformatted with MSG_DATE_FORMAT.
			newMsgInfo.setTime(messageInfo.getMsgTime());
			newMsgInfo.setType(messageInfo.getType());
			newMsgInfo.setDuration(messageInfo.getDuration());
			Logger.d(TAG, "messageInfo.getDstUserId()=" + messageInfo.getDstUserId());
			Logger.d(TAG, "messageInfo.getSrcUserId()=" + messageInfo.getSrcUserId());
			Logger.d(TAG, "messageInfo.getMsgContent()=" + messageInfo.getMsgContent());
			Logger.d(TAG, "messageInfo.getMsgTime()=" + messageInfo.getMsgTime());
			Logger.d(TAG, "messageInfo.getType()=" + messageInfo.getType());

			// Rows are inserted one at a time, and the returned list keeps the input order.
			mMessageDBUtils.insertMessageContent(newMsgInfo);
			msgInfoList.add(newMsgInfo);
		}
		return msgInfoList;
	}

	/**
	 * 获取带语音图标的字符串
	 */
	public SpannableString getVoiceString(Context context, int position, int emoWidth, int emoHeight) {
		String padding = "\t\t\t\t";
		// The text is 4 tabs, then "[voice]", then 4 tabs, for a length of 15.
		String text = padding + "[voice]" + padding;
		SpannableString ss = new SpannableString(text);

		Drawable drawable = null;
		// Position 0 selects the left icon; any other value selects the right icon.
		if (position == 0) {
			drawable = context.getResources().getDrawable(R.drawable.jr_chat_voice_left);
		} else {
			drawable = context.getResources().getDrawable(R.drawable.jr_chat_voice_right);
		}

		// A width or height of -1 falls back to the drawable's own size in that dimension. Any
		// other value is used as given.
		drawable.setBounds(0, 0, -1 == emoWidth ? drawable.getIntrinsicWidth() : emoWidth, -1 == emoHeight ? drawable
				.getIntrinsicHeight() : emoHeight);
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		// The span runs from 4 to 15 − 4 = 11, so the icon replaces exactly the 7 characters of
		// "[voice]" and the tabs remain as spacing.
		ss.setSpan(span, padding.length(), text.length() - padding.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		return ss;
	}

	/**
	 * 根据录音时长得到的语音时长字符串
	 * 
	 * @param lastTime
	 *            录音时长，以ms为单位
	 * @return (123")
	 */
	public String getDurationString(int lastTime) {
		// Integer division truncates, so 1999 ms gives "1\"" and anything under 1000 ms gives
		// "0\"".
		int second = lastTime / 1000;
		return second + "\"";
	}

	/**
	 * 获取在线好友消息
	 * 
	 * @param service
	 * @param handler
	 */
	public void sendGetBuddyMsgReq(final NetworkService service, final Handler handler) {
		Logger.e(TAG, "sendGetBuddyMsgReq");
		// This one Message is filled and sent either from the reply callback or from the catch
		// below.
		final Message msg = new Message();

		GetBuddyMsgReq req = new GetBuddyMsgReq();
		// These calls are outside the try, so a null enter info throws to the caller instead of
		// being reported as what 2.
		req.setGameId(JrMessageSDK.getInstance().getEnterInfo().getGameId());
		req.setAppId(getAppId());
		req.setZoneId(JrMessageSDK.getInstance().getEnterInfo().getZoneId());
		req.setUserId(JrMessageSDK.getInstance().getEnterInfo().getSrcUserId());
		req.setToken(JrMessageSDK.getInstance().getEnterInfo().getGameToken());
		req.setDstUserId(JrMessageSDK.getInstance().getEnterInfo().getDstUserId());

		INetworkEvent event = new NetworkEvent();

		try {
			event.setEventId(req.getIdentification());

			// The event carries the request's identification as its id and the keyed encoding as
			// its body.
			event.setMessageBody(encoder.encode(req));

			service.postEvent(event, new NetworkCallBackListener() {

				@Override
				public void onNetResponse(INetworkEvent event) {
					Logger.error(TAG, "event:" + event.getErrorInfo());
					// The service is terminated before decoding, so each service carries a single
					// request and reply.
					service.terminate();
					try {
						if (event.getErrorNo() == 0) {
							// A reply that does not decode to GetBuddyMsgResp throws
							// ClassCastException, which is caught and reported as what 2.
							msg.obj = (GetBuddyMsgResp) decoder.decode(event.getMessageBody());
							msg.what = 1;
						} else {
							// On failure obj stays null, so handlers must check what before
							// reading obj.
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
			// If encoding or posting throws, the service is closed here and the failure reaches
			// the same handler as what 2.
			service.terminate();
			msg.what = 2;
			handler.sendMessage(msg);
		}

	}

	/**
	 * 发送消息
	 * 
	 * @param service
	 * @param handler
	 * @param msgInfo
	 */
	public void sendSendBuddyMsgReq(final NetworkService service, final Handler handler, final MsgInfo msgInfo) {
		Logger.e(TAG, "sendSendBuddyMsgReq");
		final Message msg = new Message();

		// The request takes content, type and duration from msgInfo. The user ids, zone, game and
		// token come from the enter info, not from msgInfo's own user ids.
		SendBuddyMsgReq req = new SendBuddyMsgReq();
		req.setGameId(JrMessageSDK.getInstance().getEnterInfo().getGameId());
		req.setAppId(getAppId());
		req.setZoneId(JrMessageSDK.getInstance().getEnterInfo().getZoneId());
		req.setUserId(JrMessageSDK.getInstance().getEnterInfo().getSrcUserId());
		req.setToken(JrMessageSDK.getInstance().getEnterInfo().getGameToken());
		req.setDstUserId(JrMessageSDK.getInstance().getEnterInfo().getDstUserId());
		req.setMsgContent(msgInfo.getText());
		req.setType(msgInfo.getType());
		req.setDuration(msgInfo.getDuration());

		INetworkEvent event = new NetworkEvent();

		try {
			event.setEventId(req.getIdentification());

			event.setMessageBody(encoder.encode(req));

			service.postEvent(event, new NetworkCallBackListener() {

				@Override
				public void onNetResponse(INetworkEvent event) {
					Logger.d(TAG, "event:" + event.getErrorInfo());
					service.terminate();
					try {
						Logger.d(TAG, "event.getErrorNo()" + event.getErrorNo());
						if (event.getErrorNo() == 0) {
							// The caller's msgInfo is changed in place; the success flag records
							// the outcome on that object.
							msgInfo.setSendSuccess(true);

							msg.what = 1;
						} else {
							msgInfo.setSendSuccess(false);
							msg.what = 2;
						}

					} catch (Exception e) {
						Logger.e(TAG, e.getMessage());
						msgInfo.setSendSuccess(false);
						msg.what = 2;
					} finally {
						// The finally block attaches the same msgInfo and sends the message on
						// every path, including when logging or errorNo throws.
						msg.obj = msgInfo;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e1) {
			Logger.e(TAG, e1.getMessage());
			service.terminate();
			// If encoding or posting throws, the failure flag and the handler message are set
			// here, because the callback will not run.
			msgInfo.setSendSuccess(false);
			msg.what = 2;
			msg.obj = msgInfo;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 获取新留言通知的req
	 * 
	 * @param service
	 * @param handler
	 */
	public void sendGetBuddyMsgNotifyReq(final NetworkService service, final Handler handler) {
		Logger.e(TAG, "sendGetBuddyMsgNotifyReq");
		final Message msg = new Message();

		INetworkEvent event = new NetworkEvent();

		try {
			// Unlike the other two requests, this one carries no dstUserId because it asks about all
			// buddies. Without an enter info it fails as what 2.
			GetBuddyMsgNotifyReq req = new GetBuddyMsgNotifyReq();
			req.setGameId(JrMessageSDK.getInstance().getEnterInfo().getGameId());
			req.setAppId(getAppId());
			req.setZoneId(JrMessageSDK.getInstance().getEnterInfo().getZoneId());
			req.setUserId(JrMessageSDK.getInstance().getEnterInfo().getSrcUserId());
			req.setToken(JrMessageSDK.getInstance().getEnterInfo().getGameToken());

			event.setEventId(req.getIdentification());

			event.setMessageBody(encoder.encode(req));

			service.postEvent(event, new NetworkCallBackListener() {

				@Override
				public void onNetResponse(INetworkEvent event) {
					Logger.error(TAG, "event:" + event.getErrorInfo());
					service.terminate();
					try {
						Logger.e(TAG, "event.getErrorNo()" + event.getErrorNo());
						if (event.getErrorNo() == 0) {
							GetBuddyMsgNotifyResp mGetBuddyMsgNotifyResp = (GetBuddyMsgNotifyResp) decoder
									.decode(event.getMessageBody());
							// obj receives only the buddy message list, not the whole response.
							msg.obj = mGetBuddyMsgNotifyResp.getBuddyMsgList();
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
	 * 验证是否有好友的留言
	 * 
	 * @param handler
	 */
	public void getBuddyMessageNotify(final Handler handler) {
		NetworkService service = getNetworkService();
		try {
			// A failed connection is only printed. The request is still attempted on the same
			// service, and any exception thrown while encoding or posting reaches the handler as
			// what 2.
			service.establishConnection();
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		sendGetBuddyMsgNotifyReq(service, handler);
	}

}
