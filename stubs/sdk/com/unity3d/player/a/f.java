// Stand-in for the Unity engine's licence check callback (outside code): a() allow, b() don't allow.
package com.unity3d.player.a;

public interface f {

	void a();

	void b();

	enum a {
		MISSING_PERMISSION
	}
}
