// Stands in for the platform's chat room server (not rebuilt): the chat handlers on PlatformServer's TCP listener.
// It holds one channel group (its channels and notices) and the room's members: players who entered over TCP and
// players a test seats in the room. Lines from the client go to the other members' inboxes; lines said by seated
// players and GM notices are pushed to the client.
package standin;

import edu.weltedor.cap.chat.bto.ChannelInfo;
import edu.weltedor.cap.chat.bto.ChatMsg;
import edu.weltedor.cap.chat.bto.PlayerInfo;
import edu.weltedor.cap.chat.bto.xip.ChatNotify;
import edu.weltedor.cap.chat.bto.xip.ChatReq;
import edu.weltedor.cap.chat.bto.xip.ChatResp;
import edu.weltedor.cap.chat.bto.xip.EnterChatRoomReq;
import edu.weltedor.cap.chat.bto.xip.EnterChatRoomResp;
import edu.weltedor.cap.chat.bto.xip.GMNotify;
import edu.weltedor.cap.chat.bto.xip.QuitChatRoomReq;
import edu.weltedor.cap.chat.bto.xip.QuitChatRoomResp;
import edu.weltedor.cap.common.ReservedParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatServer {
	/** The key the chat client uses in release mode. */
	public static final String KEY = "REL_KEY0";

	private final PlatformServer server;
	private final int channelGroupId;
	private final ArrayList<ChannelInfo> channels;
	private final ArrayList<String> notices;
	/** Members by nick name, and the lines each has been sent. */
	private final Map<String, PlayerInfo> members = new ConcurrentHashMap<>();
	private final Map<String, List<ChatMsg>> inboxes = new ConcurrentHashMap<>();

	private ChatServer(PlatformServer server, int channelGroupId, ArrayList<ChannelInfo> channels,
			ArrayList<String> notices) {
		this.server = server;
		this.channelGroupId = channelGroupId;
		this.channels = channels;
		this.notices = notices;
	}

	public static ChatServer register(PlatformServer server, int channelGroupId, ArrayList<ChannelInfo> channels,
			ArrayList<String> notices) {
		ChatServer chat = new ChatServer(server, channelGroupId, channels, notices);
		server.handle(EnterChatRoomReq.class, KEY, chat::enter);
		server.handle(ChatReq.class, KEY, chat::chat);
		server.handle(QuitChatRoomReq.class, KEY, req -> {
			chat.members.values().removeIf(p -> p.getUserId() == req.getUserId());
			return new QuitChatRoomResp();
		});
		return chat;
	}

	private EnterChatRoomResp enter(EnterChatRoomReq req) {
		EnterChatRoomResp resp = new EnterChatRoomResp();
		if (req.getChannelGroupId() != channelGroupId) {
			resp.setErrorCode(1);
			resp.setErrorMessage("聊天室不存在");
			return resp;
		}
		JSONObject info;
		try {
			info = new JSONObject(req.getPlayerInfoStr());
		} catch (JSONException e) {
			resp.setErrorCode(2);
			resp.setErrorMessage("玩家信息错误");
			return resp;
		}
		PlayerInfo player = join(info.optLong("userId"), info.optString("nickName"), info.optString("vip", "0"));
		player.setBlocked(info.optInt("blocked"));
		resp.setAnnouncement(notices);
		resp.setChannelInfoList(channels);
		resp.setBlocked(player.getBlocked());
		return resp;
	}

	private ChatResp chat(ChatReq req) {
		ChatResp resp = new ChatResp();
		PlayerInfo src = null;
		for (PlayerInfo p : members.values()) {
			if (p.getUserId() == req.getSrcUserId()) {
				src = p;
			}
		}
		String dst = req.getDstNickName();
		if (src == null || (dst != null && !dst.isEmpty() && !members.containsKey(dst))) {
			resp.setErrorCode(1);
			resp.setErrorMessage(src == null ? "您不在聊天室中" : "对方不在线");
			return resp;
		}
		ChatMsg msg = line(src, req.getChannelId(), req.getChatType(), req.getChatMsg(), req.getSpeechTime());
		for (String nick : members.keySet()) {
			if (!nick.equals(src.getNickName()) && (dst == null || dst.isEmpty() || dst.equals(nick))) {
				inbox(nick).add(msg);
			}
		}
		return resp;
	}

	/** Seats a player in the room (another player, not connected). */
	public PlayerInfo join(long userId, String nickName, String vip) {
		PlayerInfo player = new PlayerInfo();
		player.setUserId(userId);
		player.setNickName(nickName);
		ReservedParameter p = new ReservedParameter();
		p.setKey("vip");
		p.setValue(vip);
		player.getReservedList().add(p);
		members.put(nickName, player);
		return player;
	}

	/** A seated member says a line on a channel: it is pushed to the connected client. */
	public void say(String nickName, int channelId, int chatType, String text, int speechTime) throws Exception {
		ChatNotify notify = new ChatNotify();
		notify.getChatMsgList().add(line(members.get(nickName), channelId, chatType, text, speechTime));
		server.push(notify, KEY);
	}

	/** Pushes a GM notice (ChatConstants.CHAT_GM_ACTION_*). */
	public void gm(int action, String message) throws Exception {
		GMNotify notify = new GMNotify();
		notify.setAction(action);
		notify.setMessage(message);
		server.push(notify, KEY);
	}

	public List<ChatMsg> inbox(String nickName) {
		return inboxes.computeIfAbsent(nickName, n -> new CopyOnWriteArrayList<>());
	}

	public boolean isMember(String nickName) {
		return members.containsKey(nickName);
	}

	private static ChatMsg line(PlayerInfo src, int channelId, int chatType, String text, int speechTime) {
		ChatMsg msg = new ChatMsg();
		msg.setSrcChaterPlayerInfo(src);
		msg.setChannelId(channelId);
		msg.setChatType(chatType);
		msg.setChatMsg(text);
		msg.setSpeechTime(speechTime);
		return msg;
	}
}
