// Stand-in for the Unity engine's licence device limiter (outside code); e.java only constructs it.
package com.unity3d.player.a;

public class b {
}
