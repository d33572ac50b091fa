// Stand-in for the Unity engine's licence policy (outside code): it keeps the last response code and never allows.
package com.unity3d.player.a;

public class i {

	int lastResponse = -1;

	public void a(int responseCode, String responseData) {
		lastResponse = responseCode;
	}

	public boolean a() {
		return false;
	}
}
