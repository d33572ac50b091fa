package sdk.com.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import edu.weltedor.cap.prom.bto.xip.GetZoneServerReq;
import edu.weltedor.cap.prom.bto.xip.GetZoneServerResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.com.android.net.util.NetworkUtils;
import sdk.com.android.util.constant.Session;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class CommReqUtilsTest {
	private final PlatformServer server = new PlatformServer();

	@After
	public void stop() {
		server.stop();
		Session.updateNetworkAddr = null;
		Session.statisNetworkAddr = null;
	}

	private int reqEtcNetworkAddr() throws InterruptedException {
		final List<Integer> whats = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				whats.add(msg.what);
			}
		};
		CommReqUtils.getInstance(RuntimeEnvironment.getApplication()).reqEtcNetworkAddr(handler);
		for (int i = 0; i < 200 && whats.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return whats.get(0);
	}

	@Test
	public void reqEtcNetworkAddrFillsSessionFromTheAddressService() throws Exception {
		server.start();
		assertEquals(1, reqEtcNetworkAddr());
		assertEquals("update.example", Session.updateNetworkAddr.getHost());
		assertEquals(60200, Session.statisNetworkAddr.getPort());
		assertTrue(NetworkUtils.isAddrEnable(Session.updateNetworkAddr, 0));
		assertEquals(1, server.received(GetZoneServerReq.class).size());

		// an error answer leaves the addresses unset and reports what 2
		Session.updateNetworkAddr = null;
		server.handle(GetZoneServerReq.class, null, req -> {
			GetZoneServerResp resp = new GetZoneServerResp();
			resp.setErrorCode(1);
			return resp;
		});
		assertEquals(2, reqEtcNetworkAddr());
		assertNull(Session.updateNetworkAddr);
	}
}
