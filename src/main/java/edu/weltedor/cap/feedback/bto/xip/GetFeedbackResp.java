package edu.weltedor.cap.feedback.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.feedback.bto.FeedbackInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

@SignalCode(messageCode = 230002)
public class GetFeedbackResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;

	@ByteField(index = 2)
	private ArrayList<FeedbackInfo> infoList = new ArrayList<FeedbackInfo>();

	public ArrayList<FeedbackInfo> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<FeedbackInfo> infoList) {
		this.infoList = infoList;
	}
}
