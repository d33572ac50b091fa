package edu.weltedor.cap.prom.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;

/**
 * Entry of GetAdsResp.adInfos. Nothing reads an entry yet, so it carries no fields.
 */
public class PromAppInfo implements ByteBean {

}
