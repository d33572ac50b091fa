package edu.weltedor.cap.statistics.app.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * One app session: start and end time (yyyy-MM-dd HH:mm:ss), run time in ms, close status
 * (0 unclosed, 1 closed, 2 exception) and the close log.
 */
public class AppStats implements ByteBean {

	private static final long serialVersionUID = 1L;

	@ByteField(index = 0, description = "开始时间")
	private String startTime;

	@ByteField(index = 1, description = "应用id")
	private String appid;

	@ByteField(index = 2, description = "应用包名")
	private String packagename;

	@ByteField(index = 3, description = "应用版本")
	private String ver;

	@ByteField(index = 4, description = "结束时间")
	private String endTime;

	@ByteField(index = 5, description = "运行时间(毫秒)")
	private long runTime;

	@ByteField(index = 6, description = "关闭状态")
	private int closeStatus;

	@ByteField(index = 7, description = "关闭日志")
	private String log;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public long getRunTime() {
		return runTime;
	}

	public void setRunTime(long runTime) {
		this.runTime = runTime;
	}

	public int getCloseStatus() {
		return closeStatus;
	}

	public void setCloseStatus(int closeStatus) {
		this.closeStatus = closeStatus;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}
}
