// Stand-in for the pay server: turns the PayInfo of an AliPayReq into an Alipay order it keeps, and
// refuses an order with no product or with a total of 0 or less.
package standin;

import edu.weltedor.cap.pay.bto.PayInfo;
import edu.weltedor.cap.pay.bto.xip.AliPayReq;
import edu.weltedor.cap.pay.bto.xip.AliPayResp;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayServer {
	static final String KEY = "<RELEASE_ENCRYPT_KEY>";

	public final Map<String, PayInfo> orders = new LinkedHashMap<String, PayInfo>();

	public static PayServer register(PlatformServer server) {
		PayServer ps = new PayServer();
		server.handle(AliPayReq.class, KEY, req -> ps.aliPay(req));
		return ps;
	}

	synchronized AliPayResp aliPay(AliPayReq req) {
		PayInfo info = req.getPayInfo();
		AliPayResp resp = new AliPayResp();
		if (info.getProductName() == null || info.getProductName().isEmpty()) {
			resp.setErrorCode(1);
			resp.setErrorMessage("商品信息为空");
		} else if (info.getTotalPrice() <= 0) {
			resp.setErrorCode(2);
			resp.setErrorMessage("订单金额错误");
		} else {
			String payOrderId = "P" + (orders.size() + 1);
			orders.put(payOrderId, info);
			resp.setPayOrderId(payOrderId);
			resp.setOrderInfo("out_trade_no=" + payOrderId + "&app_order_id=" + info.getAppOrderId()
					+ "&subject=" + info.getProductName() + "&total_fee=" + info.getTotalPrice());
			resp.setAliPublicKey("key-" + info.getAppId());
		}
		return resp;
	}
}
