/*
 * Keeps share statistics rows in one local SQLite table through a process-wide singleton that
 * opens the database when it is first obtained. The public add, update, delete and query methods
 * build a where clause from user id, type and result. They pass it to private wrappers that catch
 * exceptions and return 0 or null. Each row's count is passed through StatsUtils together with its
 * type before storage, and is passed back on read, with the plainly stored type used as a check.
 * addShareStats reads a matching row first and then updates or inserts, so repeated calls with one
 * key add to a single row's count.
 */
package sdk.com.android.statistics.share.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import edu.weltedor.cap.statistics.share.bto.ShareStatistics;

import java.util.ArrayList;
import java.util.Locale;

import sdk.com.android.statistics.util.StatsUtils;

public class ShareStatsDBUtils {

	/**
	 * Application context, used by open() to build the helper.
	 */
	private Context mContext = null;
	
	// If version is add , Database upgrade and addition of new tables and colums.
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "NorroroSDK_statistics_share";
	// Share statistics table
	public static final String SHARE_STATS_TABLE = "stats_share_table";
	
	/**
	 * User id, type and result together form the key that every update, delete and query matches
	 * on.
	 */
	public static final String SHARE_STATS_USERID = "share_stats_userid";
	public static final String SHARE_STATS_TYPE = "share_stats_type";
	public static final String SHARE_STATS_COUNT = "share_stats_count";
	public static final String SHARE_STATS_RESULT = "share_stats_result";

	/**
	 * Set by open() and released by close(); every data method reads and writes through
	 * mSQLiteDatabase.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	private SQLiteOpenHelper mSqlOpenHelper = null;

	/**
	 * Creates the single table on first open and rebuilds it when the version changes.
	 */
	public class ShareStatsDataBaseHelper extends SQLiteOpenHelper {

		public ShareStatsDataBaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The four data columns are plain INTEGER with no unique constraint, so one row per
			// key holds only as long as writes go through addShareStats.
			String sql = "CREATE TABLE "
					+ SHARE_STATS_TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
					+ SHARE_STATS_USERID + " INTEGER" + ", " + SHARE_STATS_TYPE
					+ " INTEGER" + ", " + SHARE_STATS_COUNT + " INTEGER" + ", "
					+ SHARE_STATS_RESULT + " INTEGER" + ") ";
			try {
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// onCreate runs only if the drop succeeds, so a failed drop leaves the old table in
			// place.
			String sql = "drop table if exists " + SHARE_STATS_TABLE;
			try {
				db.execSQL(sql);
				onCreate(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private ShareStatsDBUtils(Context context) {
		mContext = context;
	}

	private static ShareStatsDBUtils instance = null;

	/**
	 * Synchronized so that two threads cannot each build and open an instance; the first caller's
	 * context is kept and later contexts are ignored.
	 */
	public synchronized static ShareStatsDBUtils getInstance(Context context) {
		if (instance == null) {
			instance = new ShareStatsDBUtils(context);
			instance.open();
		}
		return instance;
	}

	public void open() {
		try {
			mSqlOpenHelper = new ShareStatsDataBaseHelper(mContext,
					DATABASE_NAME, null, DATABASE_VERSION);
			mSQLiteDatabase = mSqlOpenHelper.getWritableDatabase();
			mSQLiteDatabase.setLocale(Locale.CHINESE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}

		if (mSqlOpenHelper != null) {
			mSqlOpenHelper.close();
		}

		// Clearing the field makes the next getInstance open a new connection, while callers still
		// holding the old reference keep a closed database.
		instance = null;
	}

	/**
	 * Returns the new row id, -1 when SQLite rejects the row, or 0 when an exception is thrown.
	 */
	private long insertInShareStatsTable(ContentValues initialValues) {
		long ret = 0;
		try {
			ret = mSQLiteDatabase
					.insert(SHARE_STATS_TABLE, null, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * whereClause is used as given with no bound arguments; returns the number of rows deleted, or
	 * 0 on exception.
	 */
	private int deleteInShareStatsTable(String whereClause) {
		int ret = 0;
		try {
			ret = mSQLiteDatabase
					.delete(SHARE_STATS_TABLE, whereClause, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Returns null on exception; callers must close any cursor they get back.
	 */
	private Cursor queryInShareStatsTable(String selection) {
		Cursor ret = null;
		try {
			ret = mSQLiteDatabase.query(SHARE_STATS_TABLE, new String[] {
					SHARE_STATS_USERID, SHARE_STATS_TYPE, SHARE_STATS_COUNT,
					SHARE_STATS_RESULT }, selection, null, null, null, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private int updateInShareStatsTable(ContentValues initialValues,
			String whereClause) {
		int ret = 0;
		try {
			ret = mSQLiteDatabase
					.update(SHARE_STATS_TABLE, initialValues, whereClause, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * The share count is stored encrypted together with the share type.
	 */
	private ContentValues shareStats2ContentValues(ShareStatistics statsInfo) {
		ContentValues initialValues = new ContentValues();
		// The count is combined with the type so that cursor2ShareStatistics can check the pair on
		// read; the type is also stored on its own.
		int shareCount = StatsUtils.statsDataEncrypt(statsInfo.getShareCount(),
				statsInfo.getShareType());
		initialValues.put(SHARE_STATS_USERID, statsInfo.getUserId());
		initialValues.put(SHARE_STATS_TYPE, statsInfo.getShareType());
		initialValues.put(SHARE_STATS_COUNT, shareCount);
		initialValues.put(SHARE_STATS_RESULT, statsInfo.getShareResult());

		return initialValues;
	}

	/**
	 * Returns null when the decrypted type does not match the stored type.
	 */
	private ShareStatistics cursor2ShareStatistics(Cursor c) {
		ShareStatistics info = new ShareStatistics();
		int count = c.getInt(c.getColumnIndex(SHARE_STATS_COUNT));
		int type = c.getInt(c.getColumnIndex(SHARE_STATS_TYPE));
		// ret[0] is taken as the count and ret[1] as the type it was stored with.
		int[] ret = StatsUtils.statsDataDecrypt(count);
		// A mismatch drops the row from queryShareStatsList and makes queryShareStats report no
		// match, so addShareStats then inserts a fresh row.
		if (ret[1] != type) {
			info = null;
		} else {
			info.setUserId(c.getInt(c.getColumnIndex(SHARE_STATS_USERID)));
			info.setShareType(type);
			info.setShareCount(ret[0]);
			info.setShareResult(c.getInt(c.getColumnIndex(SHARE_STATS_RESULT)));
		}

		return info;
	}

	public void insertShareStatistics(ShareStatistics statsinfo) {
		ContentValues initialValues = shareStats2ContentValues(statsinfo);
		insertInShareStatsTable(initialValues);
	}

	public boolean updateShareStatistics(ShareStatistics statsinfo) {
		boolean ret = false;
		ContentValues initialValues = shareStats2ContentValues(statsinfo);
		// The values are quoted, but INTEGER column affinity makes SQLite compare them as numbers;
		// returns true when at least one row was changed, and every row that matches gets the same
		// values.
		if (updateInShareStatsTable(
				initialValues,
				SHARE_STATS_USERID + "='" + statsinfo.getUserId() + "' AND "
						+ SHARE_STATS_TYPE + "='" + statsinfo.getShareType()
						+ "' AND " + SHARE_STATS_RESULT + "='"
						+ statsinfo.getShareResult() + "'") > 0) {
			ret = true;
		}

		return ret;
	}

	public boolean updateShareStatsList(ArrayList<ShareStatistics> infoList) {
		boolean ret = false;
		// Stops at the first item that matches no row, so later items are not tried; returns false
		// for an empty list.
		for (int i = 0; i < infoList.size(); i++) {
			ret = updateShareStatistics(infoList.get(i));
			if (!ret) {
				break;
			}
		}
		return ret;
	}

	public boolean deleteShareStats(ShareStatistics statsinfo) {
		boolean ret = false;

		if (deleteInShareStatsTable(SHARE_STATS_USERID + "='"
				+ statsinfo.getUserId() + "' AND " + SHARE_STATS_TYPE + "='"
				+ statsinfo.getShareType() + "' AND " + SHARE_STATS_RESULT
				+ "='" + statsinfo.getShareResult() + "'") > 0) {
			ret = true;
		}
		
		return ret;
	}

	public boolean deleteShareStatsList(ArrayList<ShareStatistics> infoList) {
		boolean ret = false;
		// Same stopping rule as updateShareStatsList: the first item that deletes nothing ends the
		// loop, and an empty list gives false.
		for (int i = 0; i < infoList.size(); i++) {
			ret = deleteShareStats(infoList.get(i));
			if (!ret) {
				break;
			}
		}
		return ret;
	}

	public void deleteAllShareStatsInfo() {
		String sql="delete from 'stats_share_table';select * from sqlite_sequence;update sqlite_sequence set seq=0 where name=stats_share_table";
		// Not wrapped in try/catch, so an SQL error reaches the caller.
		mSQLiteDatabase.execSQL(sql);
	}
	
	public ShareStatistics queryShareStats(ShareStatistics statsinfo) {
		ShareStatistics ret = null;
		Cursor c = null;
		// For user 7, type 2, result 1 the selection is share_stats_userid='7' AND
		// share_stats_type='2' AND share_stats_result='1'; only the first matching row is read.
		c = queryInShareStatsTable(SHARE_STATS_USERID + "='"
				+ statsinfo.getUserId() + "' AND " + SHARE_STATS_TYPE + "='"
				+ statsinfo.getShareType() + "' AND " + SHARE_STATS_RESULT
				+ "='" + statsinfo.getShareResult() + "'");

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			ret = cursor2ShareStatistics(c);
		}
		c.close();
		return ret;
	}

	/**
	 * Cursor over every row in the table; the caller must close it.
	 */
	public Cursor fetchAllData() {
		Cursor c = null;
		try {
			c = queryInShareStatsTable(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}
	
	public ArrayList<ShareStatistics> queryShareStatsList() {
		ArrayList<ShareStatistics> ret = new ArrayList<ShareStatistics>();

		ShareStatistics info = null;
		Cursor c = fetchAllData();

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();

			// Rows that fail the type check are skipped, so the list can be shorter than the
			// table.
			while (!c.isAfterLast()) {
				info = cursor2ShareStatistics(c);
				if (info != null) {
					ret.add(info);
				}
				c.moveToNext();
			}
		}

		c.close();
		return ret;
	}

	/**
	 * Adds the share count to an existing record, or inserts a new one.
	 */
	public void addShareStats(ShareStatistics statsInfo) {
		// With a stored count of 3 and an incoming count of 2, the row is updated to 5; sta
		// carries the same key, so the update hits the row that was read.
		ShareStatistics sta = queryShareStats(statsInfo);
		if (sta != null) {
			sta.setShareCount(sta.getShareCount() + statsInfo.getShareCount());
			updateShareStatistics(sta);
		} else {
			insertShareStatistics(statsInfo);
		}
	}

	public void addShareStatsList(ArrayList<ShareStatistics> infoList) {
		// Each element does its own query and write, with no surrounding transaction.
		for (ShareStatistics iterable_element : infoList) {
			addShareStats(iterable_element);
		}
	}
}
