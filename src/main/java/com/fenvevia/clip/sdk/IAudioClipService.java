package com.fenvevia.clip.sdk;

import android.os.Handler;

public interface IAudioClipService {
	
	/**
	 * These are the msg.what codes sent to the caller's handler, and msg.obj carries the
	 * ClipEntity. One handler receives all of them, so the values must stay distinct.
	 */
	public static final int  AUDIOSERVICE_INFO_SUCCESS = 0,
				AUDIOSERVICE_INFO_RECORDING_REPORT = 1, //录音时音频振幅报告周期消息
				AUDIOSERVICE_ERROR_NOSPACE = 2, 		//录音文件没有足够空间
				AUDIOSERVICE_ERROR_TIME_TOO_SHORT = 3, //录音时间太短 
				AUDIOSERVICE_ERROR_TIME_TOO_LONG = 4, 	//录音时间太长，超过30秒
				AUDIOSERVICE_ERROR_RECORDING = 5, 		//录音异常，无法录制
				AUDIOSERVICE_INFO_RECORD_SUCESS = 6,   //录音成功
				AUDIOSERVICE_ERROR_UPLOAD_SOCKET = 7, 	//音频文件发送Socket链接错误
				AUDIOSERVICE_ERROR_UPLOAD_IO = 8, 		//音频文件发送Socket输入输出错误
				AUDIOSERVICE_INFO_UPLOAD_REPORT = 9, 	//音频文件发送周期报告消息
				AUDIOSERVICE_INFO_PLAY_FINISH = 10, 	//音频文件播放完成
				AUDIOSERVICE_ERROR_PLAY_SOCKET = 11, 	//音频文件打开/网络链接错误
				AUDIOSERVICE_ERROR_PLAY_IO = 12,     //音频文件网络数据读取错误
				AUDIOSERVICE_INFO_PLAYING_REPORT = 13, //音频文件播放周期报告消息
				AUDIOSERVICE_INFO_DOWNLOADING_REPORT = 14; //音频文件下载周期报告消息
	
	/**
	 * Results arrive asynchronously through the given handler, not as return values.
	 */
	public void startRecord(ClipEntity clip, Handler handler) ;
	public void stopRecord(Handler handler) ;
	public void playAudio(ClipEntity clip, Handler handler) ;
	public void stopAudio();
	public void pauseAudio();
	public void ClearData();
}
