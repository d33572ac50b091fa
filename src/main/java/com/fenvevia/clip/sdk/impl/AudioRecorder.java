package com.fenvevia.clip.sdk.impl;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.fenvevia.clip.sdk.ClipEntity;
import com.fenvevia.clip.sdk.IAudioClipService;
import com.fenvevia.clip.sdk.IAudioRecordCallback;
import com.fenvevia.clip.sdk.IAudioRecorder;
import com.fenvevia.clip.sdk.util.TcpClient;
import com.fenvevia.clip.sdk.util.Util;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Records AMR-NB audio from the microphone and queues finished files for upload on a worker
 * thread.
 */
public class AudioRecorder implements IAudioRecorder, MediaRecorder.OnErrorListener{
	
	private ClipEntity clipEntity; 	
	private boolean exitThread = false;
	/**
	 * Static queue shared by all instances. All access to it goes through
	 * synchronized(taskUploadList).
	 */
	private static ArrayList<ClipEntity> taskUploadList = new ArrayList<ClipEntity>();
	private TcpClient uploadUtil = new TcpClient();
	
	private Runnable mUploadRunnable = new Runnable() {
		public void run() {
			while(!exitThread) {
				while(taskUploadList.size() > 0) {
					boolean bHaveTask = false;	
					ClipEntity clip = null;
					synchronized( taskUploadList ) {
						if ( taskUploadList.size() > 0 ) {
							clip = taskUploadList.get(0);
							bHaveTask = true;
							taskUploadList.remove(0);
						}
					}
					if (bHaveTask) {
						clip = uploadUtil.upLoadAudioAndVedioFile(clip,mHandler);
						// A transfer ending below 100 percent is marked FAILED and is not queued
						// again.
						if (clip.getPercent() < 100) { clip.setUploadState(ClipEntity.UPLOAD_STATE_FAILED); }
						
					}
				}
				try {
					Thread.sleep(10);
				}catch (InterruptedException e) {
					Log.e("byd s", "mThreadUpload sleep error:" + e.toString());
				}
			}	
		}		
	};

	private Thread mThreadUpload = new Thread(mUploadRunnable);
	public int startRecord(ClipEntity clipEntity, Handler handler) {
		// A null name is reported as NOSPACE and nothing is recorded.
		recordFileName = Util.getRecordFileName(1, clipEntity.getLocalPath());
		if (recordFileName == null) {
			Message msg = new Message();
			msg.what = IAudioClipService.AUDIOSERVICE_ERROR_NOSPACE;
			msg.obj = clipEntity;
			handler.sendMessage(msg);
			return -1;
		}
		 clipEntity.setFullName(recordFileName);
		 // The url starts out as the local file name.
		 clipEntity.setUrl(recordFileName);
		 this.clipEntity = clipEntity;
		 mHandler = handler;
		 recordAudio();	
		return 0;		
	}
	
	/**
	 * Queues the clip for upload only when stopRecording accepts the length (1 to 30 s). The
	 * method always returns 0.
	 */
	public int stopRecord(Handler handler) {
		int iResult;		
		iResult = stopRecording(0);	
		if (iResult == 0) {
							
			Log.e("byd_record", "add on task...");
			synchronized (taskUploadList) {
				//检查下是否有重复
				for (ClipEntity entity : taskUploadList) {
					if (entity.getFullName() == this.clipEntity.getFullName() ) { return 0; }		
				}
				taskUploadList.add(this.clipEntity);
			}
		}
		return 0;
		
	}
	
	private long lRecordStartTime;
	private String recordFileName;
	private MediaRecorder mRecorder = null;
	private Handler mHandler = null;
	private static final String Tag = "AudioRecord";
	private IAudioRecordCallback mRecordCallback;
	private boolean bInRecord;
	
	/**
	 * Setter order follows MediaRecorder's state machine: source, format, file, encoder, then
	 * prepare.
	 */
	private void recordAudio() {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(recordFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);	
		// 30 s cap. Reaching it ends the recording with TIME_TOO_LONG, so the clip is never
		// queued.
		mRecorder.setMaxDuration(30*1000);
		mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener(){
			public void onInfo(MediaRecorder mr, int what, int extra) {
				if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
					stopRecording(IAudioClipService.AUDIOSERVICE_ERROR_TIME_TOO_LONG);
				}
			}
			
		});
		try {
			mRecorder.prepare();
			mRecorder.start();
			bInRecord = true;
			lRecordStartTime = SystemClock.elapsedRealtime();
		} catch (IOException e1) {
			Log.e(Tag, "prepare() failed");	
			if (mRecordCallback != null)
			{
				mRecordCallback.onRecordFinished(-1,null);
			}
			mRecorder.release();
			mRecorder = null;
			bInRecord = true;
			stopRecording(IAudioClipService.AUDIOSERVICE_ERROR_RECORDING);	
		}
	}

	
  /**
   * errorno > 0 overrides the length check, and 0 means a normal stop. Returns 0 only on success,
   * e.g. 800 ms gives TIME_TOO_SHORT and 12000 ms gives RECORD_SUCESS.
   */
  public int  stopRecording(int errorno) {
		long lCurRecordEndTime,
		lRecordedTimeSec;	//本次录音时间
		
		int ret = -1;
		
		lCurRecordEndTime = SystemClock.elapsedRealtime();
		// The value is in milliseconds despite the name.
		lRecordedTimeSec = lCurRecordEndTime - lRecordStartTime;

		if ( mHandler!= null && bInRecord) {
			Message msg;
			clipEntity.setRecordTime((int)lRecordedTimeSec);
			msg = new Message();
			
			//录音流程出现错误是要特殊处理
			if ( errorno > 0 ) { msg.what = errorno; }
			else
			{
				if (lRecordedTimeSec < 1000) { msg.what  = IAudioClipService.AUDIOSERVICE_ERROR_TIME_TOO_SHORT; }
				else if (lRecordedTimeSec > 30000) { msg.what  = IAudioClipService.AUDIOSERVICE_ERROR_TIME_TOO_LONG; }
				else {
					msg.what  = IAudioClipService.AUDIOSERVICE_INFO_RECORD_SUCESS;
					ret = 0;
				}				
			}
			
			msg.obj = clipEntity;
			mHandler.sendMessage(msg);	
		}
			
		// Cleared before the recorder is released, so the report thread stops reading it.
		bInRecord = false;	

		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				Log.e(Tag, "stop() failed:" + e.toString());
			}
			mRecorder.release();
			mRecorder = null;
		}
		
		return ret;
	}
	 
	/**
	 * Starts the report thread and the upload thread. Both end when stopWork is called.
	 */
	AudioRecorder() {		
		//录音期间周期性上报录音时长和振幅
		Thread runningThread = new Thread(new Runnable()  {
			public void run() {
				while (!exitThread) {
					long lCurRecordEndTime = SystemClock.elapsedRealtime(),
						lRecordedTimeSec = lCurRecordEndTime - lRecordStartTime;
					// Reports fire only when elapsed time is an exact multiple of 200 ms, e.g.
					// 1400. A report is skipped if that millisecond is not sampled.
					if (lRecordedTimeSec%200 == 0 && mHandler!= null && bInRecord) {		
						
						Message msg = new Message();
						clipEntity.setPlayDuration((int)lRecordedTimeSec);
						MediaRecorder recorder = mRecorder;
						if (recorder == null) { continue; }
						try {
							clipEntity.setAmplitude(recorder.getMaxAmplitude());
						} catch (IllegalStateException e) {
							// The recorder was stopped while this report was being built.
							continue;
						}
						
						msg.what = IAudioClipService.AUDIOSERVICE_INFO_RECORDING_REPORT;
						msg.obj = clipEntity;
						mHandler.sendMessage(msg);
					}
					// Sampled once a millisecond instead of spinning.
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						Log.e(Tag, "report sleep error:" + e.toString());
					}
				}
			}
		});
		runningThread.start();
		mThreadUpload.start();
	}
	
	public void onError(MediaRecorder recoder, int what, int extra) {
		Log.e(Tag,"onInfo:" + what + "extra:" + extra);

		stopRecord(mHandler);
	}

	/**
	 * Ends the upload and report loops; recording is not stopped.
	 */
	public void stopWork() {
		exitThread = true;
	}
}
