package com.lorvoro.sdk.entry;

public interface UnReadMsgCountListener {

	public void onUnReadMsgCountChanged(int type, int unReadMsgCount);
}
