// Stand-in for the platform's share server: holds each user's bound share accounts, answers
// GetBindShareReq with them and binds (action 0) or unbinds (action 1) on HandleShareReq.
package standin;

import edu.weltedor.cap.share.bto.ShareInfo;
import edu.weltedor.cap.share.bto.xip.GetBindShareReq;
import edu.weltedor.cap.share.bto.xip.GetBindShareResp;
import edu.weltedor.cap.share.bto.xip.HandleShareReq;
import edu.weltedor.cap.share.bto.xip.HandleShareResp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

public class ShareServer {

	/** the key ShareUtils encodes with */
	public static final String KEY = "KEY_HERE";

	/**
	 * Registers the share handlers on server.
	 *
	 * @return the bindings it holds: user id, then share type (0 Sina, 1 QQ Weibo, 2 QQ Connect)
	 */
	public static Map<Long, Map<Integer, ShareInfo>> register(PlatformServer server) {
		final Map<Long, Map<Integer, ShareInfo>> binds = new ConcurrentHashMap<Long, Map<Integer, ShareInfo>>();
		server.handle(GetBindShareReq.class, KEY, req -> {
			GetBindShareResp resp = new GetBindShareResp();
			resp.getInfoList().addAll(user(binds, req.getUserId()).values());
			return resp;
		});
		server.handle(HandleShareReq.class, KEY, req -> {
			HandleShareResp resp = new HandleShareResp();
			ShareInfo info = req.getInfo();
			Map<Integer, ShareInfo> user = user(binds, info.getUserId());
			if (req.getShare_action() == 0) {
				user.put(info.getShareType(), info);
			} else if (user.remove(info.getShareType()) == null) {
				resp.setErrorCode(1);
				resp.setErrorMessage("未绑定");
			}
			return resp;
		});
		return binds;
	}

	private static Map<Integer, ShareInfo> user(Map<Long, Map<Integer, ShareInfo>> binds, long userId) {
		return binds.computeIfAbsent(userId, k -> new ConcurrentSkipListMap<Integer, ShareInfo>());
	}
}
