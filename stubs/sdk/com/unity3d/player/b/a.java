// Stand-in for the Unity engine's Base64 decoder (outside code), used by e.java for the licence public key.
package com.unity3d.player.b;

import android.util.Base64;

public class a {

	public static byte[] a(String s) throws b {
		try {
			return Base64.decode(s, Base64.DEFAULT);
		} catch (IllegalArgumentException ex) {
			throw new b(ex.getMessage());
		}
	}
}
