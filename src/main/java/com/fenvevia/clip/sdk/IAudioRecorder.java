package com.fenvevia.clip.sdk;

import android.os.Handler;

public interface IAudioRecorder {
	/**
	 * Returns 0 once recording starts, or -1 when no file name is available.
	 */
	public int startRecord(ClipEntity clip, Handler handler);
	public void stopWork();
	public int stopRecord(Handler handler);	
}
