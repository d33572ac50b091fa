package sdk.com.android.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import edu.weltedor.cap.feedback.bto.xip.SubmitFeedbackReq;
import sdk.com.android.R;
import sdk.com.android.activity.LooperWait;
import sdk.com.android.activity.ManagedDialogShadow;
import sdk.com.android.feedback.activity.FeedbackCustomActivity;
import sdk.com.android.feedback.activity.FeedbackSubmitActivity;
import sdk.com.android.feedback.data.FeedbackDBUtils;
import sdk.com.android.feedback.listener.JrFeedbackSDK;
import sdk.com.android.feedback.model.FeedbackContent;
import sdk.com.android.feedback.util.FeedbackUtils;
import standin.FeedbackServer;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogShadow.class)
public class JrFeedbackSDKTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		// The SDK's singletons outlive a test; each test starts from a fresh database helper.
		for (Class<?> c : new Class<?>[] { FeedbackUtils.class, FeedbackDBUtils.class }) {
			Field f = c.getDeclaredField(c == FeedbackUtils.class ? "mInstance" : "instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		server = new PlatformServer();
		JrFeedbackSDK.getInstance().init(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private <T extends Activity> ActivityController<T> open(Class<T> cls, long userId) {
		JrFeedbackSDK.getInstance().startFeedbackActivity(userId, 3);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	@Test
	public void firstVisitSubmitsSuggestionAndStoresContactSoNextVisitOpensConversation() throws Exception {
		FeedbackServer fs = FeedbackServer.register(server);
		server.start();
		Activity page = open(FeedbackSubmitActivity.class, 501).get();
		((EditText) page.findViewById(R.id.jr_et_feedback_content)).setText("卡顿太多");
		((EditText) page.findViewById(R.id.jr_et_feedback_contact)).setText("qq 12345");
		page.findViewById(R.id.jr_btn_feedback_submit).performClick();
		LooperWait.until(() -> "提交成功，感谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()));

		SubmitFeedbackReq got = fs.questions.get(0);
		assertEquals(501, got.getUserId());
		assertEquals(3, got.getZoneId());
		assertEquals("卡顿太多", got.getContent());
		assertEquals("qq 12345", got.getContact());
		FeedbackDBUtils db = FeedbackDBUtils.getInstance(app);
		assertEquals("qq 12345", db.queryFeedbackContact(501));
		List<FeedbackContent> rows = db.queryFeedbackContentList(501);
		assertEquals(1, rows.size());
		assertEquals("卡顿太多", rows.get(0).getContent());
		assertEquals(0, rows.get(0).getFrom());

		page.findViewById(R.id.jr_btn_feedback_title).performClick();
		assertEquals(FeedbackCustomActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
		// the conversation's button leads back to the submit page, whose question is kept too
		Activity custom = open(FeedbackCustomActivity.class, 501).get();
		custom.findViewById(R.id.jr_btn_feedback_title).performClick();
		Activity again = Robolectric.buildActivity(FeedbackSubmitActivity.class, shadowOf(custom).getNextStartedActivity()).setup().get();
		((EditText) again.findViewById(R.id.jr_et_feedback_content)).setText("又卡了");
		again.findViewById(R.id.jr_btn_feedback_submit).performClick();
		LooperWait.until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(2, db.queryFeedbackContentList(501).size());
	}

	@Test
	public void contactGivenOnASecondSubmitIsStoredSoNextVisitOpensConversation() throws Exception {
		FeedbackServer.register(server);
		server.start();
		String[] contacts = { "", "QQ 445566" };
		for (int i = 0; i < contacts.length; i++) {
			Activity page = open(FeedbackSubmitActivity.class, 504).get();
			((EditText) page.findViewById(R.id.jr_et_feedback_content)).setText("登录不了");
			((EditText) page.findViewById(R.id.jr_et_feedback_contact)).setText(contacts[i]);
			page.findViewById(R.id.jr_btn_feedback_submit).performClick();
			int toasts = i + 1;
			LooperWait.until(() -> ShadowToast.shownToastCount() == toasts);
		}
		assertEquals("QQ 445566", FeedbackDBUtils.getInstance(app).queryFeedbackContact(504));
		JrFeedbackSDK.getInstance().startFeedbackActivity(504, 3);
		assertEquals(FeedbackCustomActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void conversationShowsWelcomePollsAnswersSendsQuestionsAndStopsPollingWhenClosed() throws Exception {
		FeedbackServer fs = FeedbackServer.register(server);
		server.start();
		FeedbackDBUtils.getInstance(app).insertContact(502, "mail@x.example");
		fs.answer(502, "已经修复了", "2026-12-15 20:00");
		ActivityController<FeedbackCustomActivity> ctl = open(FeedbackCustomActivity.class, 502);
		Activity page = ctl.get();
		ListView list = (ListView) page.findViewById(R.id.jr_lv_feedback_list);
		LooperWait.until(() -> list.getAdapter().getCount() == 2);
		assertEquals("您好，欢迎您给我们的产品提各种意见哦~", ((FeedbackContent) list.getAdapter().getItem(0)).getContent());
		assertEquals("已经修复了", ((FeedbackContent) list.getAdapter().getItem(1)).getContent());

		((EditText) page.findViewById(R.id.jr_et_feedback_content)).setText("还是会闪退");
		page.findViewById(R.id.jr_btn_feedback_submit).performClick();
		LooperWait.until(() -> list.getAdapter().getCount() == 3);
		assertEquals("还是会闪退", fs.questions.get(0).getContent());
		assertEquals("mail@x.example", fs.questions.get(0).getContact());
		List<FeedbackContent> rows = FeedbackDBUtils.getInstance(app).queryFeedbackContentList(502);
		assertEquals(3, rows.size());
		assertEquals(1, rows.get(1).getFrom());
		assertEquals(0, rows.get(2).getFrom());
		TextView shown = (TextView) list.getAdapter().getView(2, null, list)
				.findViewById(R.id.jr_tv_feedback_list_user_content);
		assertEquals("还是会闪退", shown.getText().toString());

		page.findViewById(R.id.jr_btn_feedback_title).performClick();
		assertEquals(FeedbackSubmitActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		Field f = FeedbackCustomActivity.class.getDeclaredField("mGetRespThread");
		f.setAccessible(true);
		Thread poller = (Thread) f.get(page);
		ctl.pause().stop().destroy();
		poller.join(2000);
		assertFalse(poller.isAlive());

		ActivityController<FeedbackCustomActivity> again = open(FeedbackCustomActivity.class, 502);
		assertEquals(3, ((ListView) again.get().findViewById(R.id.jr_lv_feedback_list)).getAdapter().getCount());
		again.pause().stop().destroy();
	}

	@Test
	public void emptyContentIsNotSentAndFailedSubmitStoresNothing() throws Exception {
		Activity page = open(FeedbackSubmitActivity.class, 503).get();
		page.findViewById(R.id.jr_btn_feedback_submit).performClick();
		assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());

		// No server answers: the submit fails.
		((EditText) page.findViewById(R.id.jr_et_feedback_content)).setText("有问题");
		((EditText) page.findViewById(R.id.jr_et_feedback_contact)).setText("13800000000");
		page.findViewById(R.id.jr_btn_feedback_submit).performClick();
		LooperWait.until(() -> "提交失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(FeedbackDBUtils.getInstance(app).queryFeedbackContact(503));
		assertEquals(0, FeedbackDBUtils.getInstance(app).queryFeedbackContentList(503).size());
	}
}
