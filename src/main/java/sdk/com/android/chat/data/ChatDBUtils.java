/*
 * Keeps one shared SQLite database for the chat SDK, with two tables: one of shielded accounts and
 * one of key/value configuration rows. getInstance builds the single instance and calls open(),
 * which creates the helper and the writable database. Every query, insert, update and delete
 * method then works on that one database field, so open() must have succeeded first. Boolean flags
 * are stored as the text "true" or "false" and read back with Boolean.parseBoolean. addShieldAcct
 * and addCfg look a row up before writing, which keeps one row per name or per key.
 */
package sdk.com.android.chat.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Locale;

import sdk.com.android.chat.model.ChatAccount;

public class ChatDBUtils {

	/**
	 * Created and opened on the first getInstance call; the context passed to later calls is
	 * ignored.
	 */
	private static ChatDBUtils instance = null;

	/**
	 * Set by open(); every data method below reads and writes through this field.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;

	private Context mContext;

	private SQLiteOpenHelper mSqlOpenHelper;

	/**
	 * Synchronized so that two threads calling this for the first time still build and open only
	 * one instance.
	 */
	public static synchronized ChatDBUtils getInstance(Context context) {
		if (null == instance) {
			instance = new ChatDBUtils(context);
			instance.open();
		}
		return instance;
	}

	public ChatDBUtils(Context context) {
		mContext = context;
	}

	public void open() {
		try {
			// The helper runs onCreate when the database file is new, and onUpgrade when
			// DATABASE_VERSION is higher than the stored version.
			mSqlOpenHelper = new ChatDataBaseHelper(mContext, DATABASE_NAME,
					null, DATABASE_VERSION);
			mSQLiteDatabase = mSqlOpenHelper.getWritableDatabase();
			mSQLiteDatabase.setLocale(Locale.CHINESE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pair with endTransaction; the writes made between the two calls form one transaction.
	 */
	public void beginTransaction() {
		mSQLiteDatabase.beginTransaction();
	}

	/**
	 * Marks the transaction successful and ends it in finally, so the writes commit; if marking
	 * throws, the transaction is still ended, without the success mark.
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

	/**
	 * Closing the helper closes its database; the singleton field keeps pointing at this instance.
	 */
	public void close() {
		if (mSqlOpenHelper != null) {
			mSqlOpenHelper.close();
		}
	}

	// ************************************************************
	// 常量
	public static final String DATABASE_NAME = "NorroroSDK_chat";
	/**
	 * Raising this makes onUpgrade run on databases created with the lower version.
	 */
	public static final int DATABASE_VERSION = 1;

	/**
	 * Shield table columns; the two flag columns hold "true" or "false" as text.
	 */
	public static final String CHAT_SHIELD_TABLE = "chat_shield_table";
	public static final String CHAT_ACCOUNT_ID = "chat_account_id";
	public static final String CHAT_ACCOUNT_NAME = "chat_account_name";
	public static final String CHAT_ACCOUNT_IS_SHIELD = "chat_account_is_shield";
	public static final String CHAT_ACCOUNT_IS_FRIEND = "chat_account_is_friend";

	public static final String CHAT_CONFIG_TABLE = "chat_cfg_table";
	public static final String CHAT_CONFIG_KEY = "chat_cfg_key";
	public static final String CHAT_CONFIG_VALUE = "chat_cfg_value";

	public static final String CHAT_CONFIG_KEY_HOST = "chat_config_key_host";
	public static final String CHAT_CONFIG_KEY_PORT = "chat_config_key_port";

	/**
	 * The name acts as the key: a row is inserted only when none has this name yet, while
	 * insertShieldAcct itself writes with no check.
	 */
	public void addShieldAcct(ChatAccount acct) {
		ChatAccount tmp = queryShieldAcctByName(acct.getName());
		if (null == tmp)
			insertShieldAcct(acct);
	}

	/**
	 * Inserts with no duplicate check; the shield flag is always "true", and the friend flag
	 * becomes "true" or "false" through String.valueOf.
	 */
	public void insertShieldAcct(ChatAccount acct) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(CHAT_ACCOUNT_ID, Long.valueOf(acct.getId()));
		initialValues.put(CHAT_ACCOUNT_NAME, acct.getName());
		initialValues.put(CHAT_ACCOUNT_IS_SHIELD, "true");
		initialValues.put(CHAT_ACCOUNT_IS_FRIEND, String.valueOf(acct.isFriend()));

		try {
			mSQLiteDatabase.insert(CHAT_SHIELD_TABLE, null, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when at least one row was removed, so two rows sharing a name are both deleted.
	 * A null name becomes the text "null" through String.valueOf and only matches that literal
	 * text.
	 */
	public boolean deleteShieldAcctByName(String name) {
		boolean ret = false;
		int row = 0;
		try {
			row = mSQLiteDatabase.delete(CHAT_SHIELD_TABLE,
					CHAT_ACCOUNT_NAME + "=?",
					new String[] { String.valueOf(name) });
			if (row > 0) {
				ret = true;
			} else {
				ret = false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Only rows whose shield flag is the text 'true' are returned; an empty table gives an empty
	 * list, and null comes back only when the cursor is null.
	 */
	public ArrayList<ChatAccount> queryAllShieldAccts() {
		ArrayList<ChatAccount> ret = new ArrayList<ChatAccount>();

		Cursor c = mSQLiteDatabase.query(CHAT_SHIELD_TABLE, new String[] {
				CHAT_ACCOUNT_ID, CHAT_ACCOUNT_NAME, CHAT_ACCOUNT_IS_FRIEND },
				CHAT_ACCOUNT_IS_SHIELD + "='true'", null, null, null, null);
		if (null == c) {
			return null;
		}
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ChatAccount r = new ChatAccount();
				r.setId(c.getInt(c.getColumnIndex(CHAT_ACCOUNT_ID)));
				r.setName(c.getString(c.getColumnIndex(CHAT_ACCOUNT_NAME)));
				r.setShield(true);
				// parseBoolean gives true only for "true", ignoring case; null or any other text
				// gives false.
				r.setFriend(Boolean.parseBoolean(c.getString(c
						.getColumnIndex(CHAT_ACCOUNT_IS_FRIEND))));
				ret.add(r);
				c.moveToNext();
			}
		}
		c.close();
		return ret;
	}

	/**
	 * When several rows share the name, only the first row's values are used; the result is null
	 * when no row matches.
	 */
	public ChatAccount queryShieldAcctByName(String acctName) {
		ChatAccount ret = null;

		Cursor c = mSQLiteDatabase
				.query(true,
						CHAT_SHIELD_TABLE,
						new String[] { CHAT_ACCOUNT_ID, CHAT_ACCOUNT_NAME,
								CHAT_ACCOUNT_IS_FRIEND },
						CHAT_ACCOUNT_NAME + "=?",
						new String[] { String.valueOf(acctName) }, null,
						null, null, null);

		if (null == c) {
			return null;
		}
		if (c.getCount() > 0) {

			c.moveToFirst();

			ret = new ChatAccount();
			ret.setId(c.getInt(c.getColumnIndex(CHAT_ACCOUNT_ID)));
			ret.setName(c.getString(c.getColumnIndex(CHAT_ACCOUNT_NAME)));
			ret.setShield(true);
			ret.setFriend(Boolean.parseBoolean(c.getString(c
					.getColumnIndex(CHAT_ACCOUNT_IS_FRIEND))));
		}
		c.close();
		return ret;
	}

	/**
	 * 根据key 返回value
	 */
	public String queryCfgValueByKey(String key) {
		// A missing key returns the same empty string as a key stored with an empty value.
		String ret = "";
		Cursor c = mSQLiteDatabase.query(true, CHAT_CONFIG_TABLE,
				new String[] { CHAT_CONFIG_VALUE }, CHAT_CONFIG_KEY + "=?",
				new String[] { String.valueOf(key) }, null, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			ret = c.getString(c.getColumnIndex(CHAT_CONFIG_VALUE));
		}
		c.close();
		return ret;
	}

	/**
	 * 增加相应的记录 先根据key 查查看 如果有 则更新 如果没有 则添加
	 */
	public void addCfg(String key, String value) {
		// The config table has no unique constraint on the key column, so this lookup is what
		// keeps a single row per key.
		Cursor c = mSQLiteDatabase.query(CHAT_CONFIG_TABLE, new String[] { CHAT_CONFIG_KEY }, CHAT_CONFIG_KEY + "=?",
				new String[] { String.valueOf(key) }, null, null, null);
		boolean exists = c.getCount() > 0;
		c.close();
		// Only a key with no row at all is inserted, even if its stored value is empty.
		if (!exists) {
			insertCfg(key, value);
		} else {
			updateCfg(key, value);
		}
	}

	/**
	 * 插入相应的记录
	 */
	public void insertCfg(String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put(CHAT_CONFIG_KEY, key);
		cv.put(CHAT_CONFIG_VALUE, value);
		// insert returns the new row id, or -1 when the insert fails; the value is only printed.
		long b = mSQLiteDatabase.insert(CHAT_CONFIG_TABLE, null, cv);
		System.out.println(b);
	}

	/**
	 * 更新相应的记录
	 */
	public void updateCfg(String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put(CHAT_CONFIG_KEY, key);
		cv.put(CHAT_CONFIG_VALUE, value);
		// Updates every row with this key; the key column is rewritten with the same value.
		mSQLiteDatabase.update(CHAT_CONFIG_TABLE, cv, CHAT_CONFIG_KEY + "=?",
				new String[] { String.valueOf(key) });
	}

	/*
	 * 创建表
	 */
	public class ChatDataBaseHelper extends SQLiteOpenHelper {

		public ChatDataBaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Both tables get an autoincrement _id; the account id, name and flags are plain
			// columns with no uniqueness rule.
			String sql = "CREATE TABLE IF NOT EXISTS " + CHAT_SHIELD_TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ CHAT_ACCOUNT_ID + " INTERGER, " + CHAT_ACCOUNT_NAME
					+ " text, " + CHAT_ACCOUNT_IS_SHIELD + " text, "
					+ CHAT_ACCOUNT_IS_FRIEND + " text" + ")";
			db.execSQL(sql);

			sql = "CREATE TABLE IF NOT EXISTS " + CHAT_CONFIG_TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ CHAT_CONFIG_KEY + " text, " + CHAT_CONFIG_VALUE + " text"
					+ ")";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only the shield table is dropped, so its rows are lost. onCreate rebuilds it, and IF
			// NOT EXISTS leaves the config table and its rows in place.
			String sql = "drop table if exists " + CHAT_SHIELD_TABLE;
			db.execSQL(sql);
			onCreate(db);
		}
	}
}
