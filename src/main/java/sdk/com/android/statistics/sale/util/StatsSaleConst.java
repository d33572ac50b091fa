/*
 * Constants shared by the sale statistics code: the file name of the saved record, its time
 * format, three record states and the scheduling values for the check alarm.
 */
package sdk.com.android.statistics.sale.util;

public class StatsSaleConst {  
	public final static String SALE_STATS_FILENAME = "sale_stats_info";
	
	public final static String SALESTATS_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	public final static int SALE_STATS_STATE_UNACTIVE = 0;			//未激活
	
	public final static int SALE_STATS_STATE_NEEDUPLOAD = 1;		//待激活
	
	public final static int SALE_STATS_STATE_ACTIVE = 2;			//已激活
	
	
	
	/**
	 * Three hours in milliseconds: 3 × 3600 × 1000 = 10,800,000.
	 */
	public final static int CHECK_SALESTATS_ACTIVE_TIME = 3 * 3600 * 1000;
	
	
	public final static int CHECK_SALESTATS_INTERVAL =5;
	
	public final static int CHECK_SALESTATS_FIRST_INTERVAL = 1;			//unit:minute
	
	
	public final static int CHECK_SALESTATS_REQUEST_CODE = 1001;	
	
	
}
