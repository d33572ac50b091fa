package sdk.com.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.weltedor.cap.pay.bto.PayInfo;
import edu.weltedor.cap.pay.bto.xip.AliPayReq;
import edu.weltedor.cap.pay.bto.xip.AliPayResp;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.com.android.net.exception.NetworkException;
import sdk.com.android.net.listener.NetworkCallBackListener;
import sdk.com.android.util.CommReqUtils;
import sdk.com.android.util.codec.XipDecoder;
import sdk.com.android.util.codec.XipEncoder;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
	private static final String KEY = "<RELEASE_ENCRYPT_KEY>";

	private final PlatformServer server = new PlatformServer();

	@After
	public void stop() {
		server.stop();
	}

	private void answerAliPay() {
		server.handle(AliPayReq.class, KEY, req -> {
			AliPayResp resp = new AliPayResp();
			resp.setOrderInfo("order=" + req.getPayInfo().getAppOrderId());
			return resp;
		});
	}

	private BlockingQueue<INetworkEvent> post(NetworkService service, String orderId) throws Exception {
		PayInfo payInfo = new PayInfo();
		payInfo.setAppOrderId(orderId);
		AliPayReq req = new AliPayReq();
		req.setPayInfo(payInfo);
		XipEncoder encoder = CommReqUtils.getInstance(null).getEncode();
		encoder.setEncryptKey(KEY);
		INetworkEvent event = new NetworkEvent();
		event.setEventId(req.getIdentification());
		event.setMessageBody(encoder.encode(req));
		BlockingQueue<INetworkEvent> events = new LinkedBlockingQueue<INetworkEvent>();
		service.postEvent(event, listener(events));
		return events;
	}

	private static NetworkCallBackListener listener(final BlockingQueue<INetworkEvent> events) {
		return new NetworkCallBackListener() {
			@Override
			public void onNetResponse(INetworkEvent event) {
				events.add(event);
			}
		};
	}

	private static AliPayResp decode(BlockingQueue<INetworkEvent> events) throws Exception {
		INetworkEvent event = events.poll(10, TimeUnit.SECONDS);
		assertEquals(event.getErrorInfo(), 0, event.getErrorNo());
		XipDecoder decoder = CommReqUtils.getInstance(null).getDecoder();
		decoder.setEncryptKey(KEY);
		return (AliPayResp) decoder.decode(event.getMessageBody());
	}

	@Test
	public void httpRequestIsAnsweredThroughTheListener() throws Exception {
		answerAliPay();
		server.start();
		NetworkService service = NetworkFactoty.getNetManager(NetworkService.CONN_TYPE_HTTP);
		try {
			service.establishConnection();
			fail("no address");
		} catch (NetworkException expected) {
		}
		service.setNetworkAddr(new NetworkAddr("pay.example", 60200));
		service.establishConnection();
		assertEquals("order=A1", decode(post(service, "A1")).getOrderInfo());

		// a request the server does not answer comes back as the HTTP status
		server.handle(AliPayReq.class, KEY, req -> null);
		assertEquals(500, post(service, "A2").poll(10, TimeUnit.SECONDS).getErrorNo());
		service.terminate();
	}

	@Test
	public void tcpExchangeAndServerPush() throws Exception {
		answerAliPay();
		int port = server.startTcp(0);
		NetworkService service = NetworkFactoty.getNetManager(NetworkService.CONN_TYPE_TCP);
		BlockingQueue<INetworkEvent> pushes = new LinkedBlockingQueue<INetworkEvent>();
		service.addPushNetworkCkListener(listener(pushes));
		service.setNetworkAddr(new NetworkAddr("release.chat-server.example", port));
		service.establishConnection();
		assertEquals("order=B1", decode(post(service, "B1")).getOrderInfo());
		assertEquals("order=B2", decode(post(service, "B2")).getOrderInfo());

		AliPayResp notify = new AliPayResp();
		notify.setOrderInfo("pushed");
		server.push(notify, KEY);
		assertEquals("pushed", decode(pushes).getOrderInfo());
		assertTrue(pushes.isEmpty());
		service.terminate();
	}
}
