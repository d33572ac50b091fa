/*
 * Data carried from openRecharge through the Handler to openPlatformRecharge.
 */
package com.norroro.jrgamelib.Platform;

import java.util.Map;

public class RechargeParm {
	public String serverID;
	public String userId;
	public String orderId;
	public float amount;
	public Map<String, String> customParms;
}
