// Stand-in for the feedback server: keeps each question it is sent and hands each user the answers
// the service staff left for them (answer()), once.
package standin;

import edu.weltedor.cap.feedback.bto.FeedbackInfo;
import edu.weltedor.cap.feedback.bto.xip.GetFeedbackReq;
import edu.weltedor.cap.feedback.bto.xip.GetFeedbackResp;
import edu.weltedor.cap.feedback.bto.xip.SubmitFeedbackReq;
import edu.weltedor.cap.feedback.bto.xip.SubmitFeedbackResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackServer {
	static final String KEY = "CHANGEME";

	public final List<SubmitFeedbackReq> questions = new ArrayList<SubmitFeedbackReq>();
	private final Map<Long, ArrayList<FeedbackInfo>> waiting = new HashMap<Long, ArrayList<FeedbackInfo>>();

	public static FeedbackServer register(PlatformServer server) {
		FeedbackServer fs = new FeedbackServer();
		server.handle(SubmitFeedbackReq.class, KEY, req -> fs.submit(req));
		server.handle(GetFeedbackReq.class, KEY, req -> fs.get(req));
		return fs;
	}

	/** The service staff answer a user. */
	public synchronized void answer(long userId, String content, String createTime) {
		FeedbackInfo info = new FeedbackInfo();
		info.setUserId(userId);
		info.setContent(content);
		info.setCreateTime(createTime);
		waiting.computeIfAbsent(userId, k -> new ArrayList<FeedbackInfo>()).add(info);
	}

	synchronized SubmitFeedbackResp submit(SubmitFeedbackReq req) {
		questions.add(req);
		return new SubmitFeedbackResp();
	}

	synchronized GetFeedbackResp get(GetFeedbackReq req) {
		GetFeedbackResp resp = new GetFeedbackResp();
		ArrayList<FeedbackInfo> answers = waiting.remove(req.getUserId());
		if (answers != null) {
			resp.setInfoList(answers);
		}
		return resp;
	}
}
