// Stand-in for the Unity engine's licence result listener (outside code): the remote licensing service answers
// through the binder stub a, which e.java implements.
package com.unity3d.player.a;

import android.os.Binder;

public interface c {

	abstract class a extends Binder {
		public abstract void a(int responseCode, String signedData, String signature);
	}
}
