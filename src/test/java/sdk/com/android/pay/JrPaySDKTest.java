package sdk.com.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import edu.weltedor.cap.pay.bto.PayInfo;
import edu.weltedor.cap.pay.bto.xip.AliPayReq;
import sdk.com.android.R;
import sdk.com.android.activity.LooperWait;
import sdk.com.android.pay.activity.PayHomeActivity;
import sdk.com.android.pay.activity.PayRateActivity;
import sdk.com.android.pay.alipay.AlixPay;
import sdk.com.android.pay.listener.JrOrderInfo;
import sdk.com.android.pay.listener.JrPaySDK;
import standin.PayServer;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class JrPaySDKTest {
	private Activity game;
	private PlatformServer server;
	private PayServer pay;

	@Before
	public void setUp() throws Exception {
		server = new PlatformServer();
		pay = PayServer.register(server);
		server.start();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		JrPaySDK.getInstance().init(game);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Launches pay as the game does and opens the page it starts. */
	private Activity launch(JrOrderInfo order) {
		JrPaySDK.getInstance().launchPay(order);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(PayHomeActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PayHomeActivity.class, intent).setup().get();
	}

	private Activity openRate(String productName) {
		Activity home = launch(new JrOrderInfo("u9", "t9", "tok", "A-77", -1, productName, 10, 0, 0, 1, "sig", "充值"));
		assertEquals("注：1元=10" + productName, ((TextView) home.findViewById(R.id.jr_tv_tip)).getText().toString());
		home.findViewById(R.id.jr_ll_alipay).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(PayRateActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(101, intent.getIntExtra("pay_bundle_pay_type", 0));
		return Robolectric.buildActivity(PayRateActivity.class, intent).setup().get();
	}

	private void send(Activity rate, String amount) {
		((EditText) rate.findViewById(R.id.jr_et_input)).setText(amount);
		rate.findViewById(R.id.jr_btn_send).performClick();
	}

	@Test
	public void homeShowsPriceAndHandsGamesOrderStraightToAlipay() {
		JrOrderInfo order = new JrOrderInfo("u1", "t1", "tok", "A-1", 7, "宝石", 6, 1, 6, 2, "sig", "一袋宝石");
		order.setOrderInfoStr("trade=A-1&fee=6");
		order.setAliPublicKey("game-key");
		Activity home = launch(order);
		assertEquals("您需支付6元", ((TextView) home.findViewById(R.id.jr_tv_tip)).getText().toString());

		home.findViewById(R.id.jr_ll_alipay).performClick();
		assertEquals("trade=A-1&fee=6", AlixPay.getLastOrderInfo());
		assertEquals("game-key", AlixPay.getLastPublicKey());
		assertTrue(pay.orders.isEmpty());
		home.findViewById(R.id.jr_btn_back).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void rechargeTakesAmountAsksPayServerAndHandsItsOrderToAlipay() throws Exception {
		Activity rate = openRate("金币");
		send(rate, "30");
		LooperWait.until(() -> String.valueOf(AlixPay.getLastOrderInfo()).startsWith("out_trade_no="));

		PayInfo sent = ((AliPayReq) server.received(AliPayReq.class).get(0)).getPayInfo();
		assertEquals(30, sent.getTotalPrice());
		assertEquals(101, sent.getMoneyType());
		assertEquals("A-77", sent.getAppOrderId());
		assertEquals("金币", sent.getProductName());
		assertEquals("out_trade_no=P1&app_order_id=A-77&subject=金币&total_fee=30", AlixPay.getLastOrderInfo());
		assertEquals("key-" + sent.getAppId(), AlixPay.getLastPublicKey());
	}

	@Test
	public void missingOrderIsToldAndHomeCloses() {
		Activity empty = launch(null);
		assertEquals("订单信息为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());
	}

	@Test
	public void amountChecksAndServerRefusalAreShown() throws Exception {
		Activity rate = openRate("金币");
		for (String bad : new String[] { "", "12.5" }) {
			send(rate, bad);
			assertEquals("请输入正确格式的金额", ShadowToast.getTextOfLatestToast());
		}
		for (String bad : new String[] { "0", "-3" }) {
			send(rate, bad);
			assertEquals("金额必须为1元的整数倍", ShadowToast.getTextOfLatestToast());
		}
		assertTrue(server.received(AliPayReq.class).isEmpty());

		Activity noProduct = openRate(null);
		send(noProduct, "5");
		LooperWait.until(() -> "商品信息为空".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(pay.orders.isEmpty());
	}
}
