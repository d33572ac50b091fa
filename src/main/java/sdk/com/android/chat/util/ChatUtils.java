/*
 * Manages the chat server connection through a lazily built singleton. It reads the host and port
 * from ChatDBUtils, opens one NetworkService, encodes requests with the XipEncoder and decodes
 * answers with the XipDecoder. Entering a room, sending a chat and receiving pushes all go through
 * that one service, so a connection must be established first; the push registrations create one
 * themselves when none exists. Results reach the caller as a Message sent to the given Handler:
 * what 1 carries the decoded response in a Bundle held in msg.obj, and what 2 carries error text
 * under "bundle_error". reqQuitChatRoom and onDestroy tear the service down.
 */
package sdk.com.android.chat.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import edu.weltedor.cap.chat.bto.xip.ChatNotify;
import edu.weltedor.cap.chat.bto.xip.ChatReq;
import edu.weltedor.cap.chat.bto.xip.ChatResp;
import edu.weltedor.cap.chat.bto.xip.EnterChatRoomReq;
import edu.weltedor.cap.chat.bto.xip.EnterChatRoomResp;
import edu.weltedor.cap.chat.bto.xip.GMNotify;
import edu.weltedor.cap.chat.bto.xip.QuitChatRoomReq;
import edu.weltedor.cap.download.bto.TerminalInfo;

import sdk.com.android.chat.data.ChatDBUtils;
import sdk.com.android.chat.listener.JrChatEnterInfo;
import sdk.com.android.config.JrSDKConfig;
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

public class ChatUtils {

    private static ChatUtils mInstance = null;
    private static Context mContext = null;

    private NetworkAddr chatNetworkAddr;
    private NetworkService chatNetworkService;
    /** Counts established connections, so a late quit answer leaves a newer room's connection alone. */
    private int connectionCount;
    private TerminalInfo mTerminalInfo = null;

    /**
     * Field initializers run inside the constructor before its body, so they read the static
     * mContext that getInstance assigns just before constructing. The constructor then sets its
     * key on the objects obtained here.
     */
    private XipEncoder encoder = CommReqUtils.getInstance(mContext).getEncode();
    private XipDecoder decoder = CommReqUtils.getInstance(mContext).getDecoder();

    private ChatUtils() {

        // The same key goes to both the encoder and the decoder. It is chosen once per instance by
        // the debug flag at construction time.
        if (JrSDKConfig.isDebugMode) {
            decoder.setEncryptKey("DBG_KEY0");
            encoder.setEncryptKey("DBG_KEY0");
        } else {
            decoder.setEncryptKey("REL_KEY0");
            encoder.setEncryptKey("REL_KEY0");
        }

    }

    public static ChatUtils getInstance(Context mContext) {
        // The context is replaced on every call, even when the singleton already exists, so later
        // address, path and terminal lookups use the most recently passed context. It must be
        // assigned before construction because the field initializers read it.
        ChatUtils.mContext = mContext;
        if (mInstance == null) {
            mInstance = new ChatUtils();
        }

        return mInstance;
    }

    /**
     * 获取聊天模块服务器地址
     *
     * @return 返回服务器地址
     */
    public NetworkAddr getChatNetworkAddr() {
        // The address is built on first use and cached for the life of the singleton.
        if (chatNetworkAddr == null) {
            initAddress();
        }
        return chatNetworkAddr;
    }

    private void initAddress() {
        // Both values come from stored config rows. Integer.parseInt throws NumberFormatException
        // when the port value is null or not numeric, and nothing here catches that.
        chatNetworkAddr = new NetworkAddr(ChatDBUtils.getInstance(mContext).queryCfgValueByKey("chat_config_key_host"), Integer.parseInt(ChatDBUtils.getInstance(mContext).queryCfgValueByKey("chat_config_key_port")));
    }

    public boolean establishChatConnection() {

        // Any previous service is terminated before a new one is fetched, so this instance holds
        // at most one chat connection.
        if (chatNetworkService != null) {
            chatNetworkService.terminate();
        }

        chatNetworkService = NetworkFactoty.getStaticNetManager(1);
        // The count rises before the connect attempt, so even a failed attempt makes a pending
        // quit answer for the earlier connection be ignored.
        connectionCount++;
        chatNetworkService.setNetworkAddr(getChatNetworkAddr());

        // On NetworkException, the new service stays assigned but unconnected and false is
        // returned. Callers that ignore the result, such as the push registrations, go on with
        // that service.
        try {
            chatNetworkService.establishConnection();
        } catch (NetworkException e) {
            Logger.e(ChatUtils.class.getName(), "建立失败！");
            return false;
        }

        return true;
    }

    public void establishChatPushConnection(final Handler handler) {
        // A connection is created only when none exists; otherwise the existing one is reused. The
        // listener attaches to whichever service is current at this call.
        if (chatNetworkService == null) {
            establishChatConnection();
        }

        chatNetworkService.addPushNetworkCkListener(new NetworkCallBackListener() {

            @Override
            public void onNetResponse(INetworkEvent event) {

                Message msg = new Message();
                Bundle b = new Bundle();
                ChatNotify resp = null;

                try {
                    // The cast to ChatNotify throws for a body that decodes to another type, and
                    // the catch then drops that push without sending a message. If both push
                    // listeners see the same pushes, this keeps chat pushes away from the GM
                    // handler.
                    resp = (ChatNotify) decoder.decode(event.getMessageBody());
                    msg.what = 1;
                    b.putSerializable(ChatConstants.CHAT_BUNDLE_RESP_CHAT_PUSH, resp);
                    msg.obj = b;
                    handler.sendMessage(msg);
                    Logger.e(ChatUtils.class.getName(), "push size= " + resp.getChatMsgList().size());
                } catch (Exception e) {
                }

            }
        });
    }


    public void establishGMNotifyConnection(final Handler handler) {
        if (chatNetworkService == null) {
            establishChatConnection();
        }

        chatNetworkService.addPushNetworkCkListener(new NetworkCallBackListener() {

            @Override
            public void onNetResponse(INetworkEvent event) {

                Message msg = new Message();
                Bundle b = new Bundle();
                GMNotify resp = null;

                try {
                    // The flow is the same as the chat push listener, also using what 1, but only
                    // bodies that decode to GMNotify reach this handler, under
                    // CHAT_BUNDLE_RESP_GM_NOTIFY.
                    resp = (GMNotify) decoder.decode(event.getMessageBody());
                    msg.what = 1;
                    b.putSerializable(ChatConstants.CHAT_BUNDLE_RESP_GM_NOTIFY, resp);
                    msg.obj = b;
                    handler.sendMessage(msg);
                    Logger.e(ChatUtils.class.getName(), "gm msg= " + resp.getMessage());
                } catch (Exception e) {
                }

            }
        });
    }


    public TerminalInfo getTerminalInfo() {
        // Built from the device once and cached, so the context current at the first call decides
        // it.
        if (mTerminalInfo == null) {
            mTerminalInfo = PhoneInfoUtils.getTerminalInfo(mContext);
        }

        return mTerminalInfo;
    }

    public String getTempRecorderPath() {

        // Only builds the path string from the package name and channel id; no directory is
        // created here.
        return "/sdcard/.com.android.app/" + mContext.getPackageName() + "/" + PhoneInfoUtils.getChannelId(mContext) + "/chat/voice/tmp";
    }


    /**
     * 请求进入游戏大厅聊天室
     *
     * @param handler 相应主线程的handler
     */
    public void reqEnterChatRoom(final Handler handler, JrChatEnterInfo enterInfo) {
        EnterChatRoomReq req = new EnterChatRoomReq();
        req.setAppToken(enterInfo.getAppToken());
        req.setAppId(PhoneInfoUtils.getAppId(mContext));
        req.setChannelGroupId(enterInfo.getChannelGroupId());
        req.setPlayerInfoStr(enterInfo.getPlayInfoStr());
        req.setSignature(enterInfo.getSignature());

        // One Message and one Bundle are made per request and captured by the callback, which
        // fills them and sends once. The outer catch uses them when encoding or posting throws.
        final Message msg = new Message();
        final Bundle b = new Bundle();

        INetworkEvent event = new NetworkEvent();
        try {
            // If chatNetworkService is null, postEvent throws NullPointerException, which the
            // outer catch turns into a what 2 "发送失败！" message. A connection must therefore exist
            // before this call.
            event.setEventId(req.getIdentification());
            event.setMessageBody(encoder.encode(req));
            chatNetworkService.postEvent(event, new NetworkCallBackListener() {

                @Override
                public void onNetResponse(INetworkEvent event) {
                    try {
                        // There are three outcomes. A transport error (non-zero errorNo) or a
                        // server error (non-zero errorCode in the response) gives what 2 with both
                        // text and code. A failed decode or cast gives what 2 with text only and
                        // no "bundle_error_code". Only errorCode 0 gives what 1 with the response.
                        if (event.getErrorNo() != 0) {
                            msg.what = 2;
                            b.putString("bundle_error", event.getErrorInfo());
                            b.putInt("bundle_error_code", event.getErrorNo());
                        } else {
                            EnterChatRoomResp resp = (EnterChatRoomResp) decoder.decode(event.getMessageBody());
                            if (resp.getErrorCode() == 0) {
                                msg.what = 1;
                                b.putSerializable(ChatConstants.CHAT_BUNDLE_RESP_ENTER_CHAT_ROOM, resp);
                            } else {
                                b.putString("bundle_error", resp.getErrorMessage());
                                b.putInt("bundle_error_code", resp.getErrorCode());
                                msg.what = 2;
                            }
                        }
                        msg.obj = b;
                        handler.sendMessage(msg);
                    } catch (Exception e1) {
                        msg.what = 2;
                        b.putString("bundle_error", "数据解析错误！");
                        msg.obj = b;
                        handler.sendMessage(msg);
                    }
                }
            });

        } catch (Exception e) {
            msg.what = 2;
            b.putString("bundle_error", "发送失败！");
            msg.obj = b;
            handler.sendMessage(msg);
        }
    }

    /**
     * 请求发送聊天信息
     *
     * @param handler 相应主线程的handler
     */
    public void reqSendChat(final Handler handler, long userId, int channelId, int chatType, String content, String targetNickName, int duration) {
        ChatReq req = new ChatReq();
        req.setSrcUserId(userId);
        req.setChannelId(channelId);
        req.setChatType(chatType);
        req.setChatMsg(content);
        req.setDstNickName(targetNickName);
        // duration is sent as the speech time. The reply handling below mirrors reqEnterChatRoom,
        // with the ChatResp stored under CHAT_BUNDLE_RESP_CHAT on success.
        req.setSpeechTime(duration);

        final Message msg = new Message();
        final Bundle b = new Bundle();
        INetworkEvent event = new NetworkEvent();

        try {
            event.setEventId(req.getIdentification());
            event.setMessageBody(encoder.encode(req));
            chatNetworkService.postEvent(event, new NetworkCallBackListener() {
                @Override
                public void onNetResponse(INetworkEvent event) {
                    try {
                        if (event.getErrorNo() != 0) {
                            msg.what = 2;
                            b.putString("bundle_error", event.getErrorInfo());
                            b.putInt("bundle_error_code", event.getErrorNo());

                        } else {
                            ChatResp resp = (ChatResp) decoder.decode(event.getMessageBody());
                            if (resp.getErrorCode() == 0) {
                                msg.what = 1;
                                b.putSerializable(ChatConstants.CHAT_BUNDLE_RESP_CHAT, resp);
                            } else {
                                b.putString("bundle_error", resp.getErrorMessage());
                                b.putInt("bundle_error_code", resp.getErrorCode());
                                msg.what = 2;
                            }
                        }
                        msg.obj = b;
                        handler.sendMessage(msg);
                    } catch (Exception e1) {
                        msg.what = 2;
                        b.putString("bundle_error", "数据解析错误！");
                        msg.obj = b;
                        handler.sendMessage(msg);
                    }

                }

            });


        } catch (Exception e) {
            msg.what = 2;
            b.putString("bundle_error", "发送失败！");
            msg.obj = b;
            handler.sendMessage(msg);

        }
    }

    /**
     * 退出大厅聊天；回复（或连接出错）后断开连接
     */
    public void reqQuitChatRoom(long userId, String gameToken) {
        QuitChatRoomReq req = new QuitChatRoomReq();
        req.setUserId(userId);
        req.setAppToken(gameToken);

        INetworkEvent event = new NetworkEvent();
        // Snapshot of the connection count. For example, quitting while the count is 3 and then
        // entering a new room raises it to 4. The late quit answer then sees 3 != 4 and leaves the
        // new service running instead of calling onDestroy.
        final int connection = connectionCount;

        try {
            event.setEventId(req.getIdentification());
            event.setMessageBody(encoder.encode(req));
            chatNetworkService.postEvent(event, new NetworkCallBackListener() {
                @Override
                public void onNetResponse(INetworkEvent event) {
                    // The event's error fields are not inspected, so a success or an error answer
                    // both disconnect, as long as no newer connection was made.
                    if (connection == connectionCount) {
                        onDestroy();
                    }
                }
            });

        } catch (Exception e) {
            // If encoding or posting fails, the connection is torn down at once without comparing
            // counts.
            onDestroy();
        }
    }

    public void onDestroy() {
        // The null check makes repeated calls harmless. Nulling the field lets
        // establishChatConnection and the push registrations build a fresh service afterwards.
        if (chatNetworkService != null) {
            chatNetworkService.terminate();
            chatNetworkService = null;
        }

    }
}
