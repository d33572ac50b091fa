/*
 * Keeps key/value configuration strings in a single SQLite table through one shared, lazily opened
 * database handle. getInstance builds the instance and calls open, which creates the helper and
 * the writable database; every query, insert, update and transaction call then goes through that
 * one mSQLiteDatabase field. addCfg is the usual entry point: it reads the current value and then
 * takes the insert or the update path. The column names defined as constants must stay in step
 * with the CREATE TABLE text in the helper.
 */
package sdk.com.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.Locale;

public class DBUtils {
	/**
	 * Stays null if open fails or was never called, and then every later database call throws
	 * NullPointerException.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	private Context mContext;
	private SQLiteOpenHelper mSqlOpenHelper;

	public static final String DATABASE_NAME = "NorroroSDK";
	public static final int DATABASE_VERSION = 1;

	public static final String SDK_CONFIG_TABLE = "sdk_cfg_table";
	public static final String SDK_CONFIG_KEY = "sdk_cfg_key";
	public static final String SDK_CONFIG_VALUE = "sdk_cfg_value";
	
	/**
	 * Only a key string to pass to addCfg or queryCfgValueByKey; the table stores no entry for it
	 * by itself.
	 */
	public static final String SDK_CONFIG_KEY_SYS_MOUNT_POINT = "sdk_config_key_sys_mount_point";
	
	private static DBUtils instance = null;
	
	/**
	 * Synchronized, so only one thread builds and opens the instance; the Context from the first
	 * call is kept for the life of the process and later Contexts are ignored.
	 */
	public static synchronized DBUtils getInstance(Context context) {
		if(instance==null) {
			instance = new DBUtils(context);
            instance.open();
		}
		return instance;
	}
	
	public DBUtils(Context context) {
		mContext = context;
	}
		
	public void open() {
		try {
			mSqlOpenHelper = new ChatDataBaseHelper(mContext, DATABASE_NAME,
					null, DATABASE_VERSION);
			mSQLiteDatabase = mSqlOpenHelper.getWritableDatabase();
			// Sets the locale used for localized text collation in this database.
			mSQLiteDatabase.setLocale(Locale.CHINESE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void beginTransaction() { 
		mSQLiteDatabase.beginTransaction();
	}

	/**
	 * Marks the transaction successful unconditionally, so everything since beginTransaction
	 * commits; the finally block ends the transaction even if marking throws.
	 */
	public void endTransaction() { 
		try {
			mSQLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {  
			e.printStackTrace();
		} finally {
			mSQLiteDatabase.endTransaction();
		}
	}

	public void close() {
		if (mSqlOpenHelper != null) {
			mSqlOpenHelper.close();
		}
	}
	
	/**
	 * Returns the value from the first matching row, or "" when no row matches; a null key becomes
	 * the text "null" through String.valueOf and so only matches that literal key.
	 */
	public String queryCfgValueByKey(String key) {
		String ret = "";
		Cursor c = mSQLiteDatabase.query(true, SDK_CONFIG_TABLE, new String[] {SDK_CONFIG_VALUE}, 
						SDK_CONFIG_KEY+"=?", new String[] {String.valueOf(key)}, null, null, null, null);
		if(c.getCount()>0) {
			c.moveToFirst();
			ret = c.getString(c.getColumnIndex(SDK_CONFIG_VALUE));
		}
		// Closed on both paths so the cursor is not leaked.
		c.close();
		return ret;
	}
	
	/**
	 * <p>插入或修改数据</p>
	 * @param key 键值
	 * @param value 内容
	 * @return 无
	 **/
	public void addCfg(String key, String value){
		// A key whose stored value is empty is treated as missing, so the insert path runs for it
		// as well.
		String tmp = queryCfgValueByKey(key);
		if(TextUtils.isEmpty(tmp)) {
			insertCfg(key, value);
		} else {
			updateCfg(key, value);
		}
	}
	
	/**
	 * <p>插入新数据</p>
	 * @param key 键值
	 * @param value 内容
	 * @return 无
	 **/
	public void insertCfg(String key, String value){
		ContentValues cv = new ContentValues();
		cv.put(SDK_CONFIG_KEY, key);
		cv.put(SDK_CONFIG_VALUE, value);
		mSQLiteDatabase.insert(SDK_CONFIG_TABLE, null, cv);
	}
	
	/**
	 * <p>修改数据</p>
	 * @param key 键值
	 * @param value 内容
	 * @return 无
	 **/
	public void updateCfg(String key, String value){
		ContentValues cv = new ContentValues();
		cv.put(SDK_CONFIG_KEY, key);
		cv.put(SDK_CONFIG_VALUE, value);
		mSQLiteDatabase.update(SDK_CONFIG_TABLE, cv, SDK_CONFIG_KEY + "=?",
			new String[] {String.valueOf(key)});
	}
	
	/**
	 * Inner class; it is only created by open, which passes the fixed name and version.
	 */
	public class ChatDataBaseHelper extends SQLiteOpenHelper {
		public ChatDataBaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS sdk_cfg_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, sdk_cfg_key text, sdk_cfg_value text)";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			String sql = "drop table if exists sdk_cfg_table";
			db.execSQL(sql);
			onCreate(db);
		}
	}
}
