/*
 * Keeps resource records and key/value update settings in one SQLite database, with a single
 * shared connection. getInstance builds the object and opens it once. After that, every query and
 * write goes through the one writable database that open stores. Resource rows are matched by path
 * and settings rows by key. Since the schema allows duplicates of either, addRes and insertCfg
 * check for an existing row before they insert.
 */
package sdk.com.android.Update.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sdk.com.android.Update.model.UpdateResource;

public class UpdateDBUtils {

	// --------------------------------- 常量

	// 配置数据库
	public static final String DATABASE_NAME = "Norroro";
	/**
	 * Passed to the helper; when it is above the stored version, onUpgrade runs.
	 */
	public static final int DATABASE_VERSION = 3;

	// 资源表
	public static final String RESOURCE_TABLE = "resource";

	// 更新配置表
	public static final String UPDATE_CONFIG_TABLE = "update_cfg_table";

	// --------------------------------- 字段
	// 资源表字段
	public static final String RES_NAME = "res_name";
	public static final String RES_PATH = "res_path";
	public static final String RES_VER = "res_ver";

	// 更新配置表字段
	public static final String UPDATE_CONFIG_KEY = "update_cfg_key";
	public static final String UPDATE_CONFIG_VALUE = "update_cfg_value";

	// --------------------------------- update_cfg_table表字段Key
	public static final String UPDATE_KEY_UPDATE_CRC_NOON = "update_key_update_crc_noon";
	public static final String UPDATE_KEY_UPDATE_CRC_NIGHT = "update_key_update_crc_night";
	public static final String UPDATE_KEY_RESOURCE_VERSION = "update_key_resource_version";
	public static final String UPDATE_KEY_IS_FIRST_INSTALL = "update_key_is_first_install";
	public static final String UPDATE_KEY_HAS_COPY_RES = "update_key_has_copy_res";

	/**
	 * Both fields are set only by open; every data method uses mSQLiteDatabase without a null
	 * check.
	 */
	private SQLiteOpenHelper mSqlOpenHelper;
	private SQLiteDatabase mSQLiteDatabase = null;
	private Context mContext;

	/**
	 * Created lazily under the class lock by getInstance, which is the only path here that also
	 * calls open.
	 */
	private static UpdateDBUtils instance = null;

	public static synchronized UpdateDBUtils getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateDBUtils(context);
			instance.open();
		}
		return instance;
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public UpdateDBUtils(Context context) {
		this.mContext = context;
	}

	/**
	 * 数据库打开，通过Helper创建可写的数据库连接
	 */
	public void open() {
		try {
			mSqlOpenHelper = new UpdateDataBaseHelper(mContext, DATABASE_NAME,
					null, DATABASE_VERSION);
			mSQLiteDatabase = mSqlOpenHelper.getWritableDatabase();
			// Sets the locale used for collation, such as ORDER BY on text, in this connection.
			mSQLiteDatabase.setLocale(Locale.CHINESE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		if (mSqlOpenHelper != null) {
			mSqlOpenHelper.close();
		}
	}

	/**
	 * 开启事务
	 */
	public void beginTransaction() {
		// Pair each call with endTransaction on the same thread; the two methods share the single
		// connection.
		mSQLiteDatabase.beginTransaction();
	}

	/**
	 * 结束事务
	 */
	public void endTransaction() {
		try {
			// Marks the transaction successful with no condition, so work done between the begin
			// and end calls is committed, not rolled back.
			mSQLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSQLiteDatabase.endTransaction();
		}
	}


	/**
	 * 添加资源记录
	 * 
	 * @param resPath
	 *            资源路径
	 * @param resName
	 *            资源名
	 * @param resVer
	 *            资源版本
	 */
	public void addRes(String resPath, String resName, int resVer) {
		// Inserts only when no row has this path. For example, if "a/b" is already stored at
		// version 2, addRes("a/b", name, 5) leaves it at version 2; use updateRes to change it.
		UpdateResource res = queryResByPath(resPath);
		if (res == null) {
			insertRes(resPath, resName, resVer);
		}
	}

	/**
	 * 
	 * 数据库操作：插入资源
	 * 
	 * @param resPath 资源路径
	 * @param resName 资源名称
	 * @param resVer 资源版本
	 */
	public void insertRes(String resPath, String resName, int resVer) {

		ContentValues initialValues = new ContentValues();
		// 添加数据
		initialValues.put(RES_PATH, resPath);
        initialValues.put(RES_NAME, resName);
        initialValues.put(RES_VER, resVer);

        try {
            // SQLiteDatabase.insert reports a failed insert by returning -1, which is ignored
            // here, so the caller gets no sign of failure.
            mSQLiteDatabase.insert(RESOURCE_TABLE, null, initialValues);
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}

	/**
	 * 通过资源路径来删除相应记录
	 * 
	 * @param resPath
	 * @return
	 */
	public boolean deleteRes(String resPath) {

		// The count of deleted rows is compared with 0, so this is true when one or more rows with
		// this path were removed. A null path becomes the text "null" through String.valueOf.
		return mSQLiteDatabase.delete(RESOURCE_TABLE, RES_PATH + "=?",
				new String[] { String.valueOf(resPath) }) > 0;
	}

	/**
	 * 通过资源路径来查找相应记录（返回一个Cursor）
	 * 
	 * @param resPath
	 * @return
	 * @throws SQLException
	 */
	public Cursor fetchData(String resPath) throws SQLException {

		// A distinct query over the three columns. The caller owns the cursor and must close it.
		Cursor mCursor =

		mSQLiteDatabase.query(true, RESOURCE_TABLE, new String[] { RES_NAME,
				RES_PATH, RES_VER }, RES_PATH + "=?",
				new String[] { String.valueOf(resPath) },
				null, null, null, null);
		if (mCursor != null) {
			// Leaves the cursor on its first row, or after the end when nothing matches.
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * 查找所有记录
	 * 
	 */
	public Cursor fetchAllData() {

		// Returns every resource row with the cursor before its first row; the caller closes it.
		return mSQLiteDatabase.query(RESOURCE_TABLE, new String[] { RES_NAME,
				RES_PATH, RES_VER }, null, null, null, null, null);
	}

	/**
	 * 查找所有资源记录
	 * @return 返回一个UpdateResource的List
	 */
    public List<UpdateResource> queryResList() {
    	List<UpdateResource> ret = new ArrayList<UpdateResource>();

    	Cursor c = fetchAllData();
        int count = c.getCount();
        // An empty table skips the loop and yields an empty list, never null.
        if (count > 0) {
            c.moveToFirst();

            while (!c.isAfterLast()) {
                UpdateResource r = new UpdateResource();
                r.setName(c.getString(c.getColumnIndex(RES_NAME)));
                r.setPath(c.getString(c.getColumnIndex(RES_PATH)));
                r.setVer(c.getInt(c.getColumnIndex(RES_VER)));

                ret.add(r);

                c.moveToNext();
            }
        }
        c.close();

        return ret;
    }

    /**
     * 根据资源路径Path查找该资源
     * @param path 资源路径
     * @return
     */
    public UpdateResource queryResByPath(String path) {

        UpdateResource ret = null;

        // fetchData already moved to the first row; the moveToFirst below repeats this without
        // harm.
        Cursor c = fetchData(path);
        int count = c.getCount();
        // When duplicate paths exist, only the first row returned is used; with no match the
        // result stays null.
        if (count > 0) {
            c.moveToFirst();

            ret = new UpdateResource();
            ret.setName(c.getString(c.getColumnIndex(RES_NAME)));
            ret.setPath(c.getString(c.getColumnIndex(RES_PATH)));
            ret.setVer(c.getInt(c.getColumnIndex(RES_VER)));

        }
        c.close();

        return ret;
    }
	
	/**
	 * 通过资源路径来更新相应记录
	 * 
	 * @param resPath
	 * @param resName
	 * @param resVer
	 */
	public void updateRes(String resPath, String resName, int resVer) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(RES_PATH, resPath);
		initialValues.put(RES_NAME, resName);
		initialValues.put(RES_VER, resVer);

		// Changes every row with this path and inserts nothing when none match. Writing the path
		// column again keeps the match key the same.
		mSQLiteDatabase.update(RESOURCE_TABLE, initialValues, RES_PATH + "=?",
				new String[] { String.valueOf(resPath) });
	}

	/**
	 * 根据key查找对应的配置值Value
	 * 
	 * @param key 查找值的key
	 * @return
	 */
	public String queryCfgValueByKey(String key){
		String ret = "";
		Cursor c = mSQLiteDatabase.query(true, UPDATE_CONFIG_TABLE, new String[] { UPDATE_CONFIG_VALUE }, UPDATE_CONFIG_KEY + "=?",
				new String[] { String.valueOf(key) },
                null, null, null, null);
        int count = c.getCount();
        // A missing key gives an empty string, the same result as a key whose stored value is
        // empty.
        if(count > 0){
            c.moveToFirst();
            ret = c.getString(c.getColumnIndex(UPDATE_CONFIG_VALUE));
        }
        c.close();
		return ret;
	}
	
	/**
	 * 设置key-value的配置值，有相同的key则执行更新动作。
	 * 
	 * @param key
	 * @param value
	 */
	public void insertCfg(String key, String value){
		// Checks only whether the key exists; the insert or update that follows is a separate
		// statement.
		Cursor c = mSQLiteDatabase.query(UPDATE_CONFIG_TABLE, new String[] { UPDATE_CONFIG_KEY }, UPDATE_CONFIG_KEY + "=?",
				new String[] { String.valueOf(key) }, null, null, null);
		boolean exists = c.getCount() > 0;
		c.close();
		// Only a key with no row at all takes the insert branch, even if its stored value is empty.
		if(!exists){
			ContentValues cv = new ContentValues();
	        cv.put(UPDATE_CONFIG_KEY, key);
	        cv.put(UPDATE_CONFIG_VALUE, value);
	        mSQLiteDatabase.insert(UPDATE_CONFIG_TABLE, null, cv);
		}else{
			updateCfg(key, value);
		}
		
	}

    /**
     * 更新配置值
     */
    public void updateCfg(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put(UPDATE_CONFIG_KEY, key);
        cv.put(UPDATE_CONFIG_VALUE, value);
        // Every row stored under this key gets the new value.
        mSQLiteDatabase.update(UPDATE_CONFIG_TABLE, cv, UPDATE_CONFIG_KEY + "=?",
                new String[] { String.valueOf(key) });
    }

	/**
	 * 数据库帮助类
	 */
	public class UpdateDataBaseHelper extends SQLiteOpenHelper {

		public UpdateDataBaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// CREATE TABLE
			String sql = "CREATE TABLE IF NOT EXISTS " + RESOURCE_TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ RES_NAME + " text, " + RES_PATH + " text, "
					+ RES_VER + " INTEGER)";
			// No unique constraint exists on path or key, so duplicates are kept out only by the
			// checks in addRes and insertCfg.
			db.execSQL(sql);

			sql = "CREATE TABLE IF NOT EXISTS " + UPDATE_CONFIG_TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ UPDATE_CONFIG_KEY + " text, " + UPDATE_CONFIG_VALUE + " text)";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Because of IF NOT EXISTS, existing tables keep their columns and rows; only a
			// missing table is created.
			onCreate(db);
		}
	}
}
