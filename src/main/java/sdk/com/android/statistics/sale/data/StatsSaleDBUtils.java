package sdk.com.android.statistics.sale.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 基于数据库的销量统计工具
 * The table holds one row, the device's sale state.
 */
public class StatsSaleDBUtils {

	public static final String DATABASE_NAME = "NorroroSDK_statistics_sale";
	public static final int DATABASE_VERSION = 1;
	public static final String SALE_STATS_TABLE = "stats_sale_table";

	//表stats_sale_table的字段
	public static final String SALE_STATS_IMSI = "sale_stats_imsi";
	public static final String SALE_STATS_STATE = "sale_stats_state";
	public static final String SALE_STATS_USE_TIME = "sale_stats_use_time";
	public static final String SALE_STATS_ACTIVE_TIME = "sale_stats_active_time";

	private static StatsSaleDBUtils instance = null;
	private SQLiteDatabase mSQLiteDatabase = null;

	private StatsSaleDBUtils(Context context) {
		try {
			mSQLiteDatabase = new SaleStatsDataBaseHelper(context).getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized StatsSaleDBUtils getInstance(Context context) {
		if (instance == null) {
			instance = new StatsSaleDBUtils(context);
		}
		return instance;
	}

	/**
	 * 创建stats_sale数据表
	 */
	private class SaleStatsDataBaseHelper extends SQLiteOpenHelper {

		public SaleStatsDataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + SALE_STATS_TABLE + "(" + SALE_STATS_IMSI + " text, "
					+ SALE_STATS_STATE + " INTEGER, " + SALE_STATS_USE_TIME + " INTEGER, "
					+ SALE_STATS_ACTIVE_TIME + " text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists " + SALE_STATS_TABLE);
			onCreate(db);
		}
	}

	private ContentValues saleStats2ContentValues(StatsSaleInfo info) {
		ContentValues values = new ContentValues();
		values.put(SALE_STATS_IMSI, info.getIMSI());
		values.put(SALE_STATS_STATE, info.getState());
		values.put(SALE_STATS_USE_TIME, info.getUseTime());
		values.put(SALE_STATS_ACTIVE_TIME, info.getActiveTime());
		return values;
	}

	public void insertSaleStatsInfo(StatsSaleInfo info) {
		mSQLiteDatabase.insert(SALE_STATS_TABLE, null, saleStats2ContentValues(info));
	}

	/**
	 * 更新唯一的一条数据
	 */
	public void updateSaleStatsInfo(StatsSaleInfo info) {
		mSQLiteDatabase.update(SALE_STATS_TABLE, saleStats2ContentValues(info), null, null);
	}

	public ArrayList<StatsSaleInfo> querySaleStatsInfoList() {
		ArrayList<StatsSaleInfo> ret = new ArrayList<StatsSaleInfo>();
		Cursor c = mSQLiteDatabase.query(SALE_STATS_TABLE, null, null, null, null, null, null);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			StatsSaleInfo info = new StatsSaleInfo();
			info.setIMSI(c.getString(c.getColumnIndex(SALE_STATS_IMSI)));
			info.setState(c.getInt(c.getColumnIndex(SALE_STATS_STATE)));
			info.setUseTime(c.getLong(c.getColumnIndex(SALE_STATS_USE_TIME)));
			info.setActiveTime(c.getString(c.getColumnIndex(SALE_STATS_ACTIVE_TIME)));
			ret.add(info);
		}
		c.close();
		return ret;
	}
}
