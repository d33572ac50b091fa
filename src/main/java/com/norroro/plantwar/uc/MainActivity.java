/*
 * Main game activity that creates the platform helper and a screen wake lock once, then ties both
 * to the lifecycle: each resume acquires the lock and forwards to the helper, each pause releases
 * the lock and forwards the pause.
 */
package com.norroro.plantwar.uc;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.norroro.jrgamelib.Platform.PlatformFunction;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * Static, so each new activity instance replaces the helper.
	 */
	private static PlatformFunction m_platform;
	private WakeLock m_WakeLock;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		m_platform = new UCPlatformFunction();
		m_platform.onCreate(this);

		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// This dim wake lock keeps the screen on only between onResume and onPause.
		m_WakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "==KeepScreenOn==");
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		m_WakeLock.acquire();
		m_platform.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_WakeLock.release();
		m_platform.onPause(this);
	}

}
