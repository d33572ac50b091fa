package sdk.com.android.statistics.sale.data;

import java.io.Serializable;

/**
 * Sale (activation) state of the device: the use time counted so far in ms, the state from
 * StatsSaleConst and the time the device counted as sold. Kept in StatsSaleDBUtils' table and,
 * serialized, on the SD card.
 */
public class StatsSaleInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String IMSI;
	private int state;
	private long useTime;
	private String activeTime;

	public String getIMSI() {
		return IMSI;
	}

	public void setIMSI(String IMSI) {
		this.IMSI = IMSI;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getUseTime() {
		return useTime;
	}

	public void setUseTime(long useTime) {
		this.useTime = useTime;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}
}
