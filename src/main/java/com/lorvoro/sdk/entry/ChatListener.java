package com.lorvoro.sdk.entry;

public interface ChatListener {

	public void onError(int errorCode);

	public void onStartVoice(int time, String msg);

	public void onStopVoice(String msg);
}
