package com.fenvevia.clip.sdk.impl;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenvevia.clip.sdk.ClipEntity;
import com.fenvevia.clip.sdk.IAudioClipService;
import com.fenvevia.clip.sdk.IAudioRecorder;
import com.fenvevia.clip.sdk.util.TcpDownloadClient;
import com.fenvevia.clip.sdk.util.Util;
import com.fenvevia.clip.sdk.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays clips, first downloading on a worker thread when no local copy exists. All status goes to
 * the handler from the latest playAudio call.
 */
public class AudioClipServiceImpl  implements IAudioClipService,  MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {	
	private IAudioRecorder audioRecorder = new AudioRecorder();
	private MediaPlayer mAudioPlayer;
	private ClipEntity playEntity;
	private Handler mHandler;
	private boolean exitThread = false;
	/**
	 * Static, so the queue is shared by every instance. All access to it goes through
	 * synchronized(downloadList).
	 */
	private static ArrayList<ClipEntity> downloadList = new ArrayList<ClipEntity>();
	private Runnable mDownloadRunnable = new Runnable() {
		public void run() {
			while(!exitThread) {
				// This unlocked size() is only a hint; the recheck under the lock decides.
				while(downloadList.size() > 0) {
					boolean bHaveTask = false;	
					ClipEntity clip = null;
					synchronized( downloadList ) {
						if ( downloadList.size() > 0 ) {
							clip = downloadList.get(0);
							downloadList.remove(0);
							bHaveTask = true;
						}
					}
					if (bHaveTask) {				
						// Download and the following playback both run on this worker thread, not
						// on the caller's thread.
						clip = downloadUtil.downloadAudioAndVedioFileEx(clip, mHandler);
						// Only a fully transferred file is played.
						if (clip.getPercent() >= 100) { 
							playLocalAudio(clip,mHandler); 
						}		
					}
				}
				try {
					Thread.sleep(10);
				}catch (InterruptedException e) {
					Log.e("byd s", "mDownload sleep error:" + e.toString());
				}
			}	
		}		
	};
	 private Thread mThreadDownload = null;
	 private TcpDownloadClient downloadUtil = new TcpDownloadClient();
	 
	/**
	 * The download worker starts at construction and runs until ClearData ends its loop.
	 */
	public AudioClipServiceImpl()
	{
		mThreadDownload = new Thread(mDownloadRunnable);
		mThreadDownload.start();
	}
	
	public  void startRecord(ClipEntity clip, Handler handler)
	{
		audioRecorder.startRecord(clip, handler);
	}
	
	public void stopRecord(Handler handler)
	{
		audioRecorder.stopRecord(handler);
	}
	
	/**
	 * Releases any previous player first, so only one plays at a time. Playback itself begins in
	 * onPrepared.
	 */
	private void playLocalAudio(ClipEntity clip, Handler handler) {
		if (mAudioPlayer != null) {
			if (mAudioPlayer.isPlaying()) 
			{mAudioPlayer.stop();}
			mAudioPlayer.release();
			mAudioPlayer = null;
		}

		mAudioPlayer = new MediaPlayer();
		//接收消息
		mAudioPlayer.setOnCompletionListener(this);
		mAudioPlayer.setOnErrorListener(this);
		mAudioPlayer.setOnPreparedListener(this); 
		
		try {
			mAudioPlayer.setVolume(1f, 1f);
			mAudioPlayer.setDataSource(clip.getFullName());
			mAudioPlayer.prepareAsync();
		} catch (IOException e) {
			// On failure the clip keeps its old state and playEntity is not replaced; the handler
			// gets the play error for this clip.
			Message msg = new Message();
			msg.what = IAudioClipService.AUDIOSERVICE_ERROR_PLAY_IO;
			msg.obj = clip;
			handler.sendMessage(msg);
			return ;
		}
		clip.setPlayedTime(0);
		clip.setPlayState(ClipEntity.CLIP_PLAY_STATE_PLAYING);	
		
		playEntity = clip;
	}

	public void onCompletion(MediaPlayer mp) {
		stopAudio(IAudioClipService.AUDIOSERVICE_INFO_PLAY_FINISH);
	}


	/**
	 * A playback error ends the clip as a play error, not as a finished clip.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopAudio(IAudioClipService.AUDIOSERVICE_ERROR_PLAY_IO);
		return true;
	}

	/**
	 * Duration in milliseconds is reported before start() is called.
	 */
	public void onPrepared(MediaPlayer mp) {
		playEntity.setPlayDuration(mp.getDuration());
		Message msg = new Message();
		msg.what = IAudioClipService.AUDIOSERVICE_INFO_PLAYING_REPORT;
		msg.obj = playEntity;
		mHandler.sendMessage(msg);
		mp.start();
	}
	
	/**
	 * An empty url does nothing. The file name is the text after the last '/', e.g. "a/b/c.amr"
	 * gives "c.amr".
	 */
	public void playAudio(ClipEntity clip, Handler handler) {
		boolean localFileExisted = false;
		mHandler = handler;
		Log.e("byd_log", "you enter loccalpath: " + clip.getLocalPath() + ", url: " + clip.getUrl());		
		
		//地址为空
		String url = clip.getUrl();
		if (Utils.isEmpty(url)) {
			return;
		}
		
		// 检查本地文件是否存在（1.系统目录 应该不会是 2.已下载过的文件）
		String fileName;
		int pos = url.lastIndexOf("/");
		fileName = url.substring(pos+1);
		String loccalPath = clip.getLocalPath();
		// Without a local path, the default directory becomes the clip's path.
		if (Utils.isEmpty(loccalPath)) {
			localFileExisted = Util.IsFileExists(Constant.DEFAULT_DIR + "/" + fileName);
			clip.setLocalPath(Constant.DEFAULT_DIR);
		}else {
			localFileExisted = Util.IsFileExists(loccalPath+"/"+fileName);
			if (!localFileExisted) { //本地不存在,检查默认存放目录是否存在
				localFileExisted = Util.IsFileExists(Constant.DEFAULT_DIR+"/"+fileName);
				if (localFileExisted)
					clip.setLocalPath(Constant.DEFAULT_DIR);
			}
		}
		
		clip.setFullName(clip.getLocalPath() + "/" + fileName);
		clip.setClipName(fileName);
		Log.e("byd_log", "will check file:" + clip.getFullName() + "it's exists"+localFileExisted);
		if (localFileExisted == false) {
			
			// Duplicates are checked by file name under the lock, so a file is queued once.
			synchronized ( downloadList ) {
				//已在下载队列中则不重复添加
				for (ClipEntity entity : downloadList) {
					if (fileName.equals(entity.getClipName())) {
						return;
					}		
				}
				downloadList.add(clip);
			}		
		}else{ playLocalAudio(clip,handler); }		
	}

	public void stopAudio() {
		stopAudio(IAudioClipService.AUDIOSERVICE_INFO_PLAY_FINISH);
	}
	
	/**
	 * A message is sent only when a player existed; with no player, nothing is reported.
	 */
	private void stopAudio(int errno) {
		if (mAudioPlayer != null) {
			if (mAudioPlayer.isPlaying()) {
				mAudioPlayer.stop();
			}
			mAudioPlayer.release();
			mAudioPlayer = null;
			
		    if (mHandler != null && playEntity != null) {
		    	Message msg = new Message();
		    	msg.what = errno;
		    	msg.obj = playEntity;
		    	mHandler.sendMessage(msg);
		    }
		}
	}

	public void pauseAudio() {
	}

	/**
	 * Ends the download loop after its current pass and stops the recorder's upload and report
	 * loops. A playing player is left untouched.
	 */
	public void ClearData() {
		exitThread = true;
		audioRecorder.stopWork();
	}

}
