// Stand-in for the buddy message server (not rebuilt here); see the class comment.
package standin;

import edu.weltedor.cap.message.bto.MessageInfo;
import edu.weltedor.cap.message.bto.MessageNotify;
import edu.weltedor.cap.message.bto.xip.GetBuddyMsgNotifyReq;
import edu.weltedor.cap.message.bto.xip.GetBuddyMsgNotifyResp;
import edu.weltedor.cap.message.bto.xip.GetBuddyMsgReq;
import edu.weltedor.cap.message.bto.xip.GetBuddyMsgResp;
import edu.weltedor.cap.message.bto.xip.SendBuddyMsgReq;
import edu.weltedor.cap.message.bto.xip.SendBuddyMsgResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import sdk.com.android.message.util.MsgConstants;

/**
 * Stand-in for the buddy message server (not rebuilt here): holds the messages sent to each user until that user
 * asks for them, answers the waiting count per sender, and stores what a user sends.
 */
public class MessageServer {
	private final ArrayList<MessageInfo> waiting = new ArrayList<MessageInfo>();

	/** Registers the three message requests on the server; the returned holder keeps the messages. */
	public static MessageServer register(PlatformServer server) {
		final MessageServer messages = new MessageServer();
		server.handle(SendBuddyMsgReq.class, MsgConstants.MSG_CRTPT_KEY, req -> {
			messages.post(req.getUserId(), req.getDstUserId(), req.getMsgContent(), req.getType(), req.getDuration());
			return new SendBuddyMsgResp();
		});
		server.handle(GetBuddyMsgReq.class, MsgConstants.MSG_CRTPT_KEY, req -> {
			GetBuddyMsgResp resp = new GetBuddyMsgResp();
			resp.setBuddyMsgList(messages.take(req.getUserId(), req.getDstUserId()));
			return resp;
		});
		server.handle(GetBuddyMsgNotifyReq.class, MsgConstants.MSG_CRTPT_KEY, req -> {
			GetBuddyMsgNotifyResp resp = new GetBuddyMsgNotifyResp();
			resp.setBuddyMsgList(messages.counts(req.getUserId()));
			return resp;
		});
		return messages;
	}

	/** A message from src to dst, waiting until dst asks for src's messages. */
	public synchronized void post(int src, int dst, String content, int type, int duration) {
		MessageInfo info = new MessageInfo();
		info.setSrcUserId(src);
		info.setDstUserId(dst);
		info.setMsgContent(content);
		info.setType(type);
		info.setDuration(duration);
		info.setMsgTime(new SimpleDateFormat(MsgConstants.MSG_DATE_FORMAT).format(new Date()));
		waiting.add(info);
	}

	/** Hands over (and forgets) the messages src left for dst. */
	private synchronized ArrayList<MessageInfo> take(int dst, int src) {
		ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
		for (Iterator<MessageInfo> it = waiting.iterator(); it.hasNext();) {
			MessageInfo info = it.next();
			if (info.getDstUserId() == dst && info.getSrcUserId() == src) {
				list.add(info);
				it.remove();
			}
		}
		return list;
	}

	private synchronized ArrayList<MessageNotify> counts(int dst) {
		Map<Integer, MessageNotify> bySender = new LinkedHashMap<Integer, MessageNotify>();
		for (MessageInfo info : waiting) {
			if (info.getDstUserId() == dst) {
				MessageNotify notify = bySender.get(info.getSrcUserId());
				if (notify == null) {
					notify = new MessageNotify();
					notify.setSrcUserId(info.getSrcUserId());
					notify.setDstUserId(dst);
					bySender.put(info.getSrcUserId(), notify);
				}
				notify.setMsgCount(notify.getMsgCount() + 1);
			}
		}
		return new ArrayList<MessageNotify>(bySender.values());
	}
}
