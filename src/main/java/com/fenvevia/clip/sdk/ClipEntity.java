package com.fenvevia.clip.sdk;

/**
 * Plain data holder that travels as msg.obj in every handler message. No setter checks its value,
 * so any int or string is accepted.
 */
public class ClipEntity {

	/**
	 * The shown code only ever sets playState to one of these two values.
	 */
	public static final int CLIP_PLAY_STATE_NONE = 0;

	public static final int CLIP_PLAY_STATE_PLAYING = 1;

	public static final int CLIP_TYPE_RECEIVED = 0;

	public static final int CLIP_TYPE_SENT = 1;
	
	public static final int CONTENT_WORDS = 0;
	public static final int CONTENT_AUDIO = 1; 
	public static final int CONTENT_VIDEO = 2; 
	public static final int CONTENT_IMAGE = 3;
	public static final int CONTENT_OTHER = 4; 
	
	/**
	 * The upload thread sets FAILED when a transfer ends below 100 percent.
	 */
	public static final int UPLOAD_STATE_SUECCESS = 0;
	public static final int UPLOAD_STATE_FAILED = 1;
	
	private String fullName; //文件全路径
	private String clipName; //文件名
	private String localPath; //本地路径
	private String url;       //服务器端文件URL路径
	private int clipType;     //录音类型：发出或者收到
	private int playState;    //录音播放状态
	/**
	 * Reset to 0 each time local playback starts.
	 */
	private int playedTime;   //开始播放时间
	/**
	 * In milliseconds: the player's duration during playback, and the elapsed time in reports
	 * while recording.
	 */
	private int playDuration;
	/**
	 * Recording length in milliseconds, measured with SystemClock.elapsedRealtime().
	 */
	private int recordTime;
	private int direction;   //是播放/录制，还是上传下载
	private int uploadState; //录音上传状态
	/**
	 * Compared against 100 to decide whether a transfer completed.
	 */
	private int percent; //传输进度百分比
	private int ownerId;
	private int targetId;
	private int subType; //语音文件格式
	/**
	 * Latest MediaRecorder.getMaxAmplitude() value from the periodic report.
	 */
	private int amplitude; //录音振幅
	
	public String getLocalPath() {
		return localPath;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public String getClipName() {
		return clipName;
	}
	public void setClipName(String clipName) {
		this.clipName = clipName;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public int getClipType() {
		return clipType;
	}
	public void setClipType(int clipType) {
		this.clipType = clipType;
	}
	//URL路径
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getPlayDuration() {
		return playDuration;
	}
	public void setPlayDuration(int playDuration) {
		this.playDuration = playDuration;
	}
	public int getPlayState() {
		return playState;
	}
	public void setPlayState(int playState) {
		this.playState = playState;
	}
	public int getPlayedTime() {
		return playedTime;
	}
	public void setPlayedTime(int playedTime) {
		this.playedTime = playedTime;
	}
	public int getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(int recordTime) {
		this.recordTime = recordTime;
	}
	public int getDirection() {
		return direction;
	}
	public void setDirection(int direction) {
		this.direction = direction;
	}
	public int getUploadState() {
		return uploadState;
	}
	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}
	public int getPercent() {
		return percent;
	}
	public void setPercent(int percent) {
		this.percent = percent;
	}
	public int getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}
	public int getTargetId() {
		return targetId;
	}
	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}
	public int getSubType() {
		return subType;
	}
	public void setSubType(int subType) {
		this.subType = subType;
	}
	public int getAmplitude() {
		return amplitude;
	}
	public void setAmplitude(int amplitude) {
		this.amplitude = amplitude;
	}
}
