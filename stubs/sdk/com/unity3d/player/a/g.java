// Stand-in for the Unity engine's licence request and response validator (outside code). It verifies nothing and
// never reports allow: each response is handed to the policy and reported as don't allow.
package com.unity3d.player.a;

import java.security.PublicKey;

public class g {

	private final i policy;
	private final f callback;
	private final int nonce;
	private final String packageName;

	public g(i policy, b deviceLimiter, f callback, int nonce, String packageName, String versionCode) {
		this.policy = policy;
		this.callback = callback;
		this.nonce = nonce;
		this.packageName = packageName;
	}

	public f a() {
		return callback;
	}

	public int b() {
		return nonce;
	}

	public String c() {
		return packageName;
	}

	public void a(PublicKey publicKey, int responseCode, String signedData, String signature) {
		policy.a(responseCode, signedData);
		callback.b();
	}
}
