package com.fenvevia.clip.sdk;

/**
 * 录音的回调函数，录音结束后，如果有结果返回，则调用此函数进行回调通知
 * 回调参数:1、录音结果; 2、录音结果描述
 * 录音结果包括：AUDIOSERVICE_ERROR_NOSPACE，AUDIOSERVICE_ERROR_TIME_TOO_SHORT，
 * AUDIOSERVICE_ERROR_TIME_TOO_LONG，AUDIOSERVICE_ERROR_RECORDING
 */
public interface IAudioRecordCallback {
	/**
	 * resultCode is -1 with a null clip when prepare fails.
	 */
	public void onRecordFinished(int resultCode, ClipEntity msg);
}
