/*
 * Response under code 298001 whose only field is a list of ZoneServerBto at index 2.
 */
package edu.weltedor.cap.prom.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.prom.bto.ZoneServerBto;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

@SignalCode(messageCode = 298001)
public class GetZoneServerResp extends AbstractXipResponse {

	private static final long serialVersionUID = 5456322025213832860L;

	/**
	 * Unlike GetAdsResp this list is not initialized, so it stays null until setZoneServerList is
	 * called, and toString then shows <null>.
	 */
	@ByteField(index = 2)
	private ArrayList<ZoneServerBto> zoneServerList;

	public ArrayList<ZoneServerBto> getZoneServerList() {
		return zoneServerList;
	}

	public void setZoneServerList(ArrayList<ZoneServerBto> zoneServerList) {
		this.zoneServerList = zoneServerList;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.SHORT_PREFIX_STYLE);
	}

}
