package sdk.com.android.util.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.weltedor.cap.chat.bto.ChannelInfo;
import edu.weltedor.cap.chat.bto.xip.EnterChatRoomResp;
import edu.weltedor.cap.pay.bto.PayInfo;
import edu.weltedor.cap.pay.bto.xip.AliPayReq;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import sdk.com.android.util.MetainfoUtils;

public class XipCodecTest {

	private XipDecoder decoder(String key) {
		XipDecoder decoder = new XipDecoder();
		decoder.setEncryptKey(key);
		decoder.setTypeMetaInfo(MetainfoUtils.createTypeMetainfo(new ArrayList<String>()));
		return decoder;
	}

	@Test
	public void requestAndResponseRoundTripWithKey() throws Exception {
		XipEncoder encoder = new XipEncoder();
		encoder.setEncryptKey("KEY1");
		PayInfo payInfo = new PayInfo();
		payInfo.setAppUserId("用户7");
		payInfo.setProductId(-1);
		payInfo.setAppVersion(300);
		payInfo.setTotalPrice(12);
		payInfo.setMoneyType(101);
		payInfo.setPayType(1);
		payInfo.setZoneId(3);
		AliPayReq req = new AliPayReq();
		req.setPayInfo(payInfo);

		byte[] frame = encoder.encode(req);
		assertEquals(188403, decoder(null).decodeHeader(frame).getMessageCode());
		assertEquals(frame.length, decoder(null).decodeHeader(frame).getLength());
		AliPayReq got = (AliPayReq) decoder("KEY1").decode(frame);
		assertEquals(req.getIdentification(), got.getIdentification());
		PayInfo info = got.getPayInfo();
		assertEquals("用户7", info.getAppUserId());
		assertNull(info.getThirdUserId());
		assertNull(info.getSign());
		assertEquals(Arrays.asList(-1, 300, 12, 101, 1, 3), Arrays.asList(info.getProductId(),
				info.getAppVersion(), info.getTotalPrice(), info.getMoneyType(), info.getPayType(), info.getZoneId()));

		EnterChatRoomResp resp = new EnterChatRoomResp();
		resp.setIdentification(req.getIdentification());
		resp.setErrorCode(0);
		resp.setErrorMessage("ok");
		resp.getAnnouncement().add("公告");
		resp.getAnnouncement().add(null);
		ChannelInfo channel = new ChannelInfo();
		channel.setChannelId(2);
		channel.setChannelName("世界");
		channel.setChannelType(1);
		resp.getChannelInfoList().add(channel);
		resp.setIdentify(1);
		EnterChatRoomResp gotResp = (EnterChatRoomResp) decoder("KEY1").decode(encoder.encode(resp));
		assertEquals(req.getIdentification(), gotResp.getIdentification());
		assertEquals("ok", gotResp.getErrorMessage());
		assertEquals(Arrays.asList("公告", null), gotResp.getAnnouncement());
		assertEquals("世界", gotResp.getChannelInfoList().get(0).getChannelName());
		assertNull(gotResp.getChannelInfoList().get(0).getFontColor());
		assertEquals(1, gotResp.getIdentify());
		assertNull(gotResp.getReserved1());

		// The key changes the body only; the header stays clear.
		byte[] clear = new XipEncoder().encode(resp);
		byte[] crypted = encoder.encode(resp);
		assertArrayEquals(Arrays.copyOf(clear, 28), Arrays.copyOf(crypted, 28));
		assertFalse(Arrays.equals(clear, crypted));
	}

	@Test
	public void zeroOrShortHeaderHasNoLength() {
		assertTrue(decoder(null).decodeHeader(new byte[28]).getLength() <= 0);
		assertTrue(decoder(null).decodeHeader(new byte[5]).getLength() <= 0);
	}
}
