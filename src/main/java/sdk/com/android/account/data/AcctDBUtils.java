/*
 * Stores account login records and mobile-registration error records in a local SQLite database,
 * reached through one shared instance. getInstance builds the object and calls open once; open
 * creates the nested helper and keeps the writable database that every other method uses. The add
 * methods look a row up by its key first and then choose insert or update, so each user name, or
 * each error code and mobile pair, keeps one row. Query methods copy cursor rows into model
 * objects and close the cursor before returning.
 */
package sdk.com.android.account.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Locale;

import sdk.com.android.account.model.AcctLoginInfo;
import sdk.com.android.account.model.AcctMobileRegErrorInfo;

public class AcctDBUtils {
	/**
	 * The one shared object, created lazily in getInstance; it stays set even after close.
	 */
	private static AcctDBUtils instance = null;

	public static final int OPER_ERROR = -1;

	public static final String DATABASE_NAME = "NorroroSDK_Account";
	/**
	 * Passed to the helper; raising it makes SQLiteOpenHelper run onUpgrade on a database stored
	 * with a lower version.
	 */
	public static final int DATABASE_VERSION = 1;

	// 帐号登录信息表
	public static final String ACCT_LOGIN_TABLE = "acct_login_table";
	/**
	 * Declared UNIQUE in onCreate, which is why a lookup by user name yields at most one row.
	 */
	public static final String ACCT_LOGIN_USERNAME = "acct_login_username";
	public static final String ACCT_LOGIN_PW = "acct_login_password";
	/**
	 * Stored as the text "true" or "false", made by joining a boolean to an empty string, and read
	 * back with Boolean.parseBoolean, so any other stored text reads as false.
	 */
	public static final String ACCT_LOGIN_IS_AUTO_LOGIN = "acct_login_is_auto_login";
	
	//移动帐号注册错误信息表
	public static final String ACCT_MOBILE_REG_ERROR_TABLE = "acct_mobile_reg_error_table";
	/**
	 * Declared INTEGER, while the update and queries below compare it with a quoted literal;
	 * SQLite applies the column's integer affinity to that literal, so code 5 still matches '5'.
	 */
	public static final String ACCT_MOBILE_REG_ERROR_CODE = "acct_mobile_reg_error_code";
	public static final String ACCT_MOBILE_REG_ERROR_MSG = "acct_mobile_reg_error_msg";
	public static final String ACCT_MOBILE_REG_HAS_SEND = "acct_mobile_reg_has_send";
	public static final String ACCT_MOBILE_REG_NUM = "acct_mobile_reg_num";

	/**
	 * Synchronized so two threads cannot both see null and build two instances. Only the first
	 * context is kept; context arguments on later calls are ignored.
	 */
	public static synchronized AcctDBUtils getInstance(Context context) {
		if (instance == null) {
			instance = new AcctDBUtils(context);
			instance.open();
		}
		return instance;
	}

	private SQLiteDatabase mSQLiteDatabase = null;
	private SQLiteOpenHelper mSqlOpenHelper;
	private Context mContext;

	/**
	 * Only stores the context; every data method needs open to have run first, since
	 * mSQLiteDatabase stays null until then.
	 */
	public AcctDBUtils(Context context) {
		this.mContext = context;
	}

	/**
	 * getWritableDatabase creates the database file and runs onCreate on first use. Any exception
	 * is printed and swallowed, which leaves mSQLiteDatabase null.
	 */
	public void open() {
		try {
			mSqlOpenHelper = new AccountDataBaseHelper(mContext,
					DATABASE_NAME, null, DATABASE_VERSION);
			mSQLiteDatabase = mSqlOpenHelper.getWritableDatabase();
			// Sets the locale SQLite uses for LOCALIZED collation on this connection.
			mSQLiteDatabase.setLocale(Locale.CHINESE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the helper and then the database. getInstance does not reopen afterwards, because
	 * instance is still non-null.
	 */
	public void close() {
		if (mSqlOpenHelper != null) {
			mSqlOpenHelper.close();
		}

		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}
	}

	/**
	 * 添加用户登录信息数据
	 * 
	 * @param loginInfo
	 */
	public void addAcctLoginInfo(AcctLoginInfo loginInfo) {
		// The user-name lookup picks the branch: saving "bob" twice leaves one row holding the
		// second password and auto-login flag.
		AcctLoginInfo ret = queryAcctLoginInfoByUserName(loginInfo
				.getUserName());
		if (ret == null) {
			insertAcctLoginInfo(loginInfo);
		} else {
			updateAcctLoginInfo(loginInfo);
		}
	}

	/**
	 * 添加用户数据
	 * 
	 * @param loginInfo
	 */
	public void insertAcctLoginInfo(AcctLoginInfo loginInfo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ACCT_LOGIN_USERNAME, loginInfo.getUserName());
		initialValues.put(ACCT_LOGIN_PW, loginInfo.getPassword());
		initialValues.put(ACCT_LOGIN_IS_AUTO_LOGIN, "" + loginInfo.isAutoLogin());

		try {
			// The row id that insert returns is ignored; a uniqueness clash on the user name is
			// not reported to the caller.
			mSQLiteDatabase.insert(ACCT_LOGIN_TABLE, null, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过登录用户名删除用户数据
	 * 
	 * @param userName
	 * @return 成功返回真，失败返回假
	 */
	public boolean deleteAcctLoginInfoByUserName(String userName) {
		try {
			// True only when at least one row is removed. A null userName becomes the text "null"
			// through String.valueOf, so it matches only a user literally named "null".
			return mSQLiteDatabase
					.delete(ACCT_LOGIN_TABLE, ACCT_LOGIN_USERNAME + "=?",
							new String[] { String.valueOf(userName) }) > 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 查询所有用户数据
	 * 
	 * @return 用户数据集合
	 */
	public ArrayList<AcctLoginInfo> queryAllAcctLoginInfos() {
		// Stays null only when the cursor is null; a table with no rows yields an empty list, not
		// null.
		ArrayList<AcctLoginInfo> list = null;
		ArrayList<AcctLoginInfo> ret = new ArrayList<AcctLoginInfo>();

		Cursor c = mSQLiteDatabase.query(ACCT_LOGIN_TABLE, new String[] {
				ACCT_LOGIN_USERNAME, ACCT_LOGIN_PW, ACCT_LOGIN_IS_AUTO_LOGIN },
				null, null, null, null, null);

		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				// Walks from the first row until past the last one, building one AcctLoginInfo per
				// row.
				while (!c.isAfterLast()) {
					AcctLoginInfo r = new AcctLoginInfo();
					r.setUserName(c.getString(c
							.getColumnIndex(ACCT_LOGIN_USERNAME)));
					r.setPassword(c.getString(c
							.getColumnIndex(ACCT_LOGIN_PW)));
					r.setAutoLogin(Boolean.parseBoolean(c.getString(c
							.getColumnIndex(ACCT_LOGIN_IS_AUTO_LOGIN))));

					ret.add(r);
					c.moveToNext();
				}
			}
			c.close();
			list = ret;
		}
		return list;
	}

	/**
	 * 通过与用户名称查询用户数据
	 * 
	 * @param userName
	 * @return 用户数据
	 */
	public AcctLoginInfo queryAcctLoginInfoByUserName(String userName) {
		AcctLoginInfo ret = null;

		// The distinct flag has no effect here, because the unique user name already limits the
		// result to one row; only the first row is read.
		Cursor c = mSQLiteDatabase.query(true, ACCT_LOGIN_TABLE, new String[] {
				ACCT_LOGIN_USERNAME, ACCT_LOGIN_PW, ACCT_LOGIN_IS_AUTO_LOGIN },
				ACCT_LOGIN_USERNAME + "=?",
				new String[] { String.valueOf(userName) }, null, null,
				null, null);

		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();

				ret = new AcctLoginInfo();
				ret.setUserName(c.getString(c
						.getColumnIndex(ACCT_LOGIN_USERNAME)));
				ret.setPassword(c.getString(c
						.getColumnIndex(ACCT_LOGIN_PW)));
				ret.setAutoLogin(Boolean.parseBoolean(c.getString(c
						.getColumnIndex(ACCT_LOGIN_IS_AUTO_LOGIN))));
			}
			c.close();
		}
		return ret;
	}

	/**
	 * 更新用户数据
	 * 
	 * @param loginInfo
	 * @return 成功返回真，失败返回假
	 */
	public boolean updateAcctLoginInfo(AcctLoginInfo loginInfo) {

		int rows = 0;
		ContentValues initialValues = new ContentValues();
		initialValues.put(ACCT_LOGIN_USERNAME, loginInfo.getUserName());
		initialValues.put(ACCT_LOGIN_PW, loginInfo.getPassword());
		initialValues.put(ACCT_LOGIN_IS_AUTO_LOGIN, "" + loginInfo.isAutoLogin());

		try {
			rows = mSQLiteDatabase.update(ACCT_LOGIN_TABLE, initialValues,
					ACCT_LOGIN_USERNAME + "=?",
					new String[] { String.valueOf(loginInfo.getUserName()) });
			// False when no row has this user name; update never inserts, which is why
			// addAcctLoginInfo checks first.
			return rows > 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除帐号登录信息表记录
	 */
	public void deleteAllAcctLoginInfo() {
		String sql = "delete from '" + ACCT_LOGIN_TABLE + "'" + ";"
				+ "select * from sqlite_sequence;"
				+ "update sqlite_sequence set seq=0" + " where name="
				+ ACCT_LOGIN_USERNAME;
		mSQLiteDatabase.execSQL(sql);
	}
	
	
	
	//-----------录入手机注册号码错误-------------------
	
	public void addMobileRegError(AcctMobileRegErrorInfo errorInfo) {
		// The key is the code and mobile together: the same code for two different numbers gives
		// two rows.
		AcctMobileRegErrorInfo ret = queryMobileRegErrorByCodeAndNum(errorInfo
				.getErrorCode(), errorInfo.getMobile());
		if (ret == null) {
			insertMobileRegError(errorInfo);
		} else {
			updateMobileRegError(errorInfo);
		}
	}

	public void insertMobileRegError(AcctMobileRegErrorInfo erroInfo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ACCT_MOBILE_REG_ERROR_CODE, erroInfo.getErrorCode());
		initialValues.put(ACCT_MOBILE_REG_ERROR_MSG, erroInfo.getErrorMsg());
		initialValues.put(ACCT_MOBILE_REG_NUM, erroInfo.getMobile());
		initialValues.put(ACCT_MOBILE_REG_HAS_SEND, "" + erroInfo.isHasSend());

		try {
			mSQLiteDatabase
					.insert(ACCT_MOBILE_REG_ERROR_TABLE, null, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateMobileRegError(AcctMobileRegErrorInfo erroInfo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ACCT_MOBILE_REG_ERROR_CODE, erroInfo.getErrorCode());
		initialValues.put(ACCT_MOBILE_REG_ERROR_MSG, erroInfo.getErrorMsg());
		initialValues.put(ACCT_MOBILE_REG_NUM, erroInfo.getMobile());
		initialValues.put(ACCT_MOBILE_REG_HAS_SEND, "" + erroInfo.isHasSend());

		// The code goes into the WHERE text as a quoted literal and the mobile as a bound
		// argument. When nothing matches, nothing changes, and the row count is not returned.
		mSQLiteDatabase.update(ACCT_MOBILE_REG_ERROR_TABLE, initialValues,
				ACCT_MOBILE_REG_ERROR_CODE + "='" + erroInfo.getErrorCode()
						+ "' and " + ACCT_MOBILE_REG_NUM + "=?",
				new String[] { String.valueOf(erroInfo.getMobile()) });
	}
	
	public ArrayList<AcctMobileRegErrorInfo> queryMobileRegErrors() {
		// Unlike queryAllAcctLoginInfos, returns null both for a null cursor and for an empty
		// table, so callers must check for null.
		ArrayList<AcctMobileRegErrorInfo> ret = null;

		Cursor c = mSQLiteDatabase.query(true, ACCT_MOBILE_REG_ERROR_TABLE,
				new String[] { ACCT_MOBILE_REG_ERROR_CODE,
						ACCT_MOBILE_REG_ERROR_MSG, ACCT_MOBILE_REG_HAS_SEND,
						ACCT_MOBILE_REG_NUM }, null, null, null, null, null,
				null);

		if (c != null) {
			if (c.getCount() > 0) {
				ret = new ArrayList<AcctMobileRegErrorInfo>();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					AcctMobileRegErrorInfo info = new AcctMobileRegErrorInfo();

					// Read with getInt, matching the INTEGER column type.
					info
							.setErrorCode(c
									.getInt(c
											.getColumnIndex(ACCT_MOBILE_REG_ERROR_CODE)));
					info
							.setErrorMsg(c.getString(c
									.getColumnIndex(ACCT_MOBILE_REG_ERROR_MSG)));
					info.setMobile(c.getString(c
							.getColumnIndex(ACCT_MOBILE_REG_NUM)));
					info.setHasSend(Boolean.parseBoolean(c.getString(c
							.getColumnIndex(ACCT_MOBILE_REG_HAS_SEND))));

					ret.add(info);
					c.moveToNext();
				}
			}
			c.close();
		}
		return ret;
	}

	/**
	 * Matches on the code alone; when several mobiles share a code, returns whichever row the
	 * cursor yields first.
	 */
	public AcctMobileRegErrorInfo queryMobileRegErrorByCode(int regErrorCode) {
		AcctMobileRegErrorInfo ret = null;

		Cursor c = mSQLiteDatabase.query(true, ACCT_MOBILE_REG_ERROR_TABLE,
				new String[] { ACCT_MOBILE_REG_ERROR_CODE,
						ACCT_MOBILE_REG_ERROR_MSG, ACCT_MOBILE_REG_HAS_SEND,
						ACCT_MOBILE_REG_NUM }, ACCT_MOBILE_REG_ERROR_CODE
						+ "='" + regErrorCode + "'", null, null, null, null,
				null);

		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();

				ret = new AcctMobileRegErrorInfo();
				ret.setErrorCode(c.getInt(c
						.getColumnIndex(ACCT_MOBILE_REG_ERROR_CODE)));
				ret.setErrorMsg(c.getString(c
						.getColumnIndex(ACCT_MOBILE_REG_ERROR_MSG)));
				ret.setMobile(c.getString(c
						.getColumnIndex(ACCT_MOBILE_REG_NUM)));
				ret.setHasSend(Boolean.parseBoolean(c.getString(c
						.getColumnIndex(ACCT_MOBILE_REG_HAS_SEND))));
			}
			c.close();
		}
		return ret;
	}
	
	/**
	 * The lookup that addMobileRegError uses to choose between insert and update; yields null when
	 * no row has both values.
	 */
	public AcctMobileRegErrorInfo queryMobileRegErrorByCodeAndNum(int regErrorCode,String num) {
		AcctMobileRegErrorInfo ret = null;

		Cursor c = mSQLiteDatabase.query(true, ACCT_MOBILE_REG_ERROR_TABLE,
				new String[] { ACCT_MOBILE_REG_ERROR_CODE,
						ACCT_MOBILE_REG_ERROR_MSG, ACCT_MOBILE_REG_HAS_SEND,
						ACCT_MOBILE_REG_NUM }, ACCT_MOBILE_REG_ERROR_CODE
						+ "='" + regErrorCode + "' and "+ACCT_MOBILE_REG_NUM+"=?",
				new String[] { String.valueOf(num) }, null, null, null,
				null);

		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();

				ret = new AcctMobileRegErrorInfo();
				ret.setErrorCode(c.getInt(c
						.getColumnIndex(ACCT_MOBILE_REG_ERROR_CODE)));
				ret.setErrorMsg(c.getString(c
						.getColumnIndex(ACCT_MOBILE_REG_ERROR_MSG)));
				ret.setMobile(c.getString(c
						.getColumnIndex(ACCT_MOBILE_REG_NUM)));
				ret.setHasSend(Boolean.parseBoolean(c.getString(c
						.getColumnIndex(ACCT_MOBILE_REG_HAS_SEND))));
			}
			c.close();
		}
		return ret;
	}

	/**
	 * An inner class, so its methods read the outer class's table and column constants directly.
	 */
	public class AccountDataBaseHelper extends SQLiteOpenHelper {

		public AccountDataBaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * SQLiteOpenHelper calls this only when the database file does not exist yet; each table
		 * gets an autoincrementing _id key.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "";

			// ----Create Account Login Info table----
			sql = "CREATE TABLE "
					+ ACCT_LOGIN_TABLE
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ ACCT_LOGIN_USERNAME + " text UNIQUE, "
					+ ACCT_LOGIN_PW + " text, "
					+ ACCT_LOGIN_IS_AUTO_LOGIN + " text" + ")";
			db.execSQL(sql);
			
			//---Create Account Mobile Reg Errorinfo----------------
			sql = "CREATE TABLE "
				+ ACCT_MOBILE_REG_ERROR_TABLE
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ACCT_MOBILE_REG_ERROR_CODE + " INTEGER, "
				+ ACCT_MOBILE_REG_ERROR_MSG + " text, "
				+ ACCT_MOBILE_REG_HAS_SEND + " text, "
				+ ACCT_MOBILE_REG_NUM + " text" + ")";
			db.execSQL(sql);
		}

		/**
		 * Runs when DATABASE_VERSION exceeds the stored version; the dropped login rows are not
		 * carried over.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			String sql = "";
			// -- Dropping the table if existed --
			sql = "drop table if exists " + ACCT_LOGIN_TABLE;

			db.execSQL(sql);

			try {
				onCreate(db);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
	}

	
	
}
