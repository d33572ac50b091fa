// Stand-in for the platform's statistics server (not rebuilt here); see the class comment.
package standin;

import edu.weltedor.cap.statistics.GetTokenReq;
import edu.weltedor.cap.statistics.GetTokenResp;
import edu.weltedor.cap.statistics.app.bto.AppStats;
import edu.weltedor.cap.statistics.app.bto.xip.GetAppLogReq;
import edu.weltedor.cap.statistics.app.bto.xip.GetAppLogResp;
import edu.weltedor.cap.statistics.sale.bto.xip.GetSaleStatisticsReq;
import edu.weltedor.cap.statistics.sale.bto.xip.GetSaleStatisticsResp;
import edu.weltedor.cap.statistics.share.bto.GetShareTokenReq;
import edu.weltedor.cap.statistics.share.bto.GetShareTokenResp;
import edu.weltedor.cap.statistics.share.bto.ShareStatistics;
import edu.weltedor.cap.statistics.share.bto.xip.AccountShareReq;
import edu.weltedor.cap.statistics.share.bto.xip.AccountShareResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the platform's statistics server: it hands out tokens of its own making and
 * stores the app sessions, share counts and activation times uploaded with a token it issued
 * (each token is taken once). An upload with any other token is refused with errorCode 1.
 */
public class StatsServer {

	public static final String KEY = "YOUR_ENCRYPT_KEY";

	public final List<AppStats> appStats = Collections.synchronizedList(new ArrayList<AppStats>());
	public final List<ShareStatistics> shareStats = Collections.synchronizedList(new ArrayList<ShareStatistics>());
	public final List<String> saleActiveTimes = Collections.synchronizedList(new ArrayList<String>());
	private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());

	public static StatsServer register(PlatformServer server) {
		StatsServer stats = new StatsServer();
		server.handle(GetTokenReq.class, KEY, req -> {
			GetTokenResp resp = new GetTokenResp();
			resp.setToken(stats.newToken());
			return resp;
		});
		server.handle(GetShareTokenReq.class, KEY, req -> {
			GetShareTokenResp resp = new GetShareTokenResp();
			resp.setToken(stats.newToken());
			return resp;
		});
		server.handle(GetAppLogReq.class, KEY, req -> {
			GetAppLogResp resp = new GetAppLogResp();
			if (stats.take(req.getToken(), resp)) {
				stats.appStats.addAll(req.getAppStatsList());
			}
			return resp;
		});
		server.handle(AccountShareReq.class, KEY, req -> {
			AccountShareResp resp = new AccountShareResp();
			if (stats.take(req.getToken(), resp)) {
				stats.shareStats.addAll(req.getShareStats());
			}
			return resp;
		});
		server.handle(GetSaleStatisticsReq.class, KEY, req -> {
			GetSaleStatisticsResp resp = new GetSaleStatisticsResp();
			if (stats.take(req.getToken(), resp)) {
				stats.saleActiveTimes.add(req.getActiveTime());
			}
			return resp;
		});
		return stats;
	}

	private String newToken() {
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		return token;
	}

	private boolean take(String token, edu.weltedor.cap.common.xip.AbstractXipResponse resp) {
		if (token != null && tokens.remove(token)) {
			return true;
		}
		resp.setErrorCode(1);
		resp.setErrorMessage("token无效");
		return false;
	}
}
