/*
 * Response under code 211001 that lists PromAppInfo entries at index 2 plus two reserved strings.
 * The list starts out empty, and callers either append with addAdInfo or swap in a whole list.
 */
package edu.weltedor.cap.prom.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.prom.bto.PromAppInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@SignalCode(messageCode = 211001)
public class GetAdsResp extends AbstractXipResponse {

	private static final long serialVersionUID = -2715794289013349853L;

	/**
	 * Because this field starts as an empty ArrayList, addAdInfo works on a fresh instance. After
	 * setAdInfos(null), addAdInfo throws NullPointerException.
	 */
	@ByteField(index = 2)
	private ArrayList<PromAppInfo> adInfos = new ArrayList<PromAppInfo>();

	@ByteField(index = 3)
	private String reserved1;

	@ByteField(index = 4)
	private String reserved2;

	public String getReserved1() {
		return reserved1;
	}

	public void setReserved1(String reserved1) {
		this.reserved1 = reserved1;
	}

	public String getReserved2() {
		return reserved2;
	}

	public void setReserved2(String reserved2) {
		this.reserved2 = reserved2;
	}

	/**
	 * Returns the live list rather than a copy, so changes the caller makes show up in this
	 * response.
	 */
	public ArrayList<PromAppInfo> getAdInfos() {
		return adInfos;
	}

	public void setAdInfos(ArrayList<PromAppInfo> adInfos) {
		this.adInfos = adInfos;
	}

	public void addAdInfo(PromAppInfo adInfo) {
		adInfos.add(adInfo);
	}

	/**
	 * MULTI_LINE_STYLE puts each field on its own line, and the list prints through the elements'
	 * own toString.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.MULTI_LINE_STYLE);
	}

}
