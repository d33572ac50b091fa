// Stand-in for the Unity engine's Base64 decoding exception (outside code).
package com.unity3d.player.b;

public class b extends Exception {

	public b(String message) {
		super(message);
	}
}
