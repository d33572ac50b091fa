/*
 * Stores chat messages between a user and a buddy in one local SQLite table and converts them to
 * and from MsgInfo objects. A lazily created singleton opens the database through the nested
 * helper on its first getInstance call, and close clears it so the next getInstance reopens it.
 * Public methods build a ContentValues or a where clause and pass it to private wrappers, which
 * catch every exception and return 0 or null instead. A message is identified by six columns:
 * user, buddy, zone, time, from and type. List queries drop the voice blob, which
 * queryMessageContentVoice fetches on its own.
 */
package sdk.com.android.message.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Locale;

import sdk.com.android.message.model.MsgInfo;

public class MessageDBUtils {

	public static final String TAG = "MessageDBUtils";

	/**
	 * Creates the table on first open. When DATABASE_VERSION rises, it drops and recreates the
	 * table, so stored messages are lost on upgrade.
	 */
	public class MessageDataBaseHelper extends SQLiteOpenHelper {

		public MessageDataBaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// create Message Center
			String MESSAGE_CONTENT_DATABASE_CREATE = "CREATE TABLE "
					+ MESSAGE_CONTENT_TABLE + " (_id"
					+ " INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
					+ MESSAGE_CONTENT_USERID + " INTEGER" + ", "
					+ MESSAGE_CONTENT_BUDDY_USERID + " INTEGER" + ", "
					+ MESSAGE_CONTENT_ZONEID + " INTEGER" + ", "
					+ MESSAGE_CONTENT_TIME + " text" + ", " + MESSAGE_CONTENT_FROM
					+ " INTEGER" + ", " + MESSAGE_CONTENT_TYPE + " INTEGER" + ", "
					+ MESSAGE_CONTENT_TEXT + " text" + ", " + MESSAGE_CONTENT_DURATION
					+ " INTEGER" + ", " + MESSAGE_CONTENT_VOICE + " BLOB" + ", "
					+ MESSAGE_CONTENT_MAGIC_IMAGE_ID + " INTEGER" + ") ";
			// A failing CREATE is only printed, so open still returns a database with no table.
			// Later queries then fail inside the wrappers, which catch the error.
			try {
				db.execSQL(MESSAGE_CONTENT_DATABASE_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			String sql = null;
			// Drops the whole table rather than migrating it; oldVersion and newVersion are not
			// consulted.
			sql = "drop table if exists " + MESSAGE_CONTENT_TABLE;
			try {
				db.execSQL(sql);
				onCreate(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//数据库管理实例
	private static MessageDBUtils instance = null;
	//执行数据库操作的上下文
	private Context mContext = null;
	//可在其中执行查询和修改SQL数据库
	private SQLiteDatabase mSQLiteDatabase = null;
	//SQLiteDatabase的辅助工具类
	private SQLiteOpenHelper mSqlOpenHelper = null;
	//数据库名称
	public static final String DATABASE_NAME = "NorroroSDK_buddy_message";
	//数据库版本号
	public static final int DATABASE_VERSION = 1;
	//message_content_table
	public static final String MESSAGE_CONTENT_TABLE = "message_content_table";

	public static final String MESSAGE_CONTENT_USERID = "message_content_userid";

	public static final String MESSAGE_CONTENT_BUDDY_USERID = "message_content_buddy_userid";

	public static final String MESSAGE_CONTENT_ZONEID = "message_content_zoneid";

	public static final String MESSAGE_CONTENT_TIME = "message_content_time";

	public static final String MESSAGE_CONTENT_FROM = "message_content_from";

	public static final String MESSAGE_CONTENT_TYPE = "message_content_type";

	public static final String MESSAGE_CONTENT_TEXT = "message_content_text";

	public static final String MESSAGE_CONTENT_DURATION = "message_content_duration";

	public static final String MESSAGE_CONTENT_VOICE = "message_content_voice";

	public static final String MESSAGE_CONTENT_MAGIC_IMAGE_ID = "message_content_image_id";




	/**
	 * 构造方法
	 * @param context 执行数据库操作的上下文
	 */
	private MessageDBUtils(Context context) {
		// Only stores the context. The database is opened separately by open, which getInstance
		// calls right after construction.
		mContext = context;
	}

	/**
	 * 单例,返回监听数据库操实例
	 * @param context 执行数据库操作的上下文
	 * @return 监听数据库操实例
	 */
	public static synchronized MessageDBUtils getInstance(Context context) {
		// Synchronized so two threads cannot both build and open an instance. Any context passed
		// after the first call is ignored until close resets instance.
		if (instance == null) {
			instance = new MessageDBUtils(context);
			instance.open();
		}
		return instance;
	}

	/**
	 * 打开数据库操作
	 */
	public void open() {
		try {
			// Any failure here is printed and leaves mSQLiteDatabase null. The private wrappers
			// then catch the resulting NullPointerException and return 0 or null.
			mSqlOpenHelper = new MessageDataBaseHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
			mSQLiteDatabase = mSqlOpenHelper.getWritableDatabase();
			// Sets the locale the database uses when collating text.
			mSQLiteDatabase.setLocale(Locale.CHINESE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭数据库操作
	 */
	public void close() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}
		if (mSqlOpenHelper != null) {
			mSqlOpenHelper.close();
		}

		// Clearing the singleton lets the next getInstance build and open a new helper. Any
		// reference still held to this object keeps the closed handles.
		instance = null;
	}


	/**
	 * 向消息内容表中插入内容
	 * @param initialValues 待插入的消息内容
	 * @return 新插入行的ID
	 */
	private long insertInMessageContentTable(ContentValues initialValues) {
		// SQLiteDatabase.insert returns -1 when an insert fails, while a thrown exception leaves
		// this at 0, so both values mean nothing was stored.
		long ret = 0;
		try {
			ret = mSQLiteDatabase.insert(MESSAGE_CONTENT_TABLE, null, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 从表中删除内容
	 * @param whereClause 删除的where条件
	 * @param whereArgs where条件中的参数
	 * @return 删除是表中内容个数
	 */
	private int deleteInMessageContentTable(String whereClause, String[] whereArgs) {
		int ret = 0;
		try {
			ret = mSQLiteDatabase.delete(MESSAGE_CONTENT_TABLE, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 从表中查询内容
	 * @param selection 查询的where条件
	 * @param selectionArgs where条件中的参数
	 * @return 查询表内容
	 */
	private Cursor queryInMessageContentTable(String selection, String[] selectionArgs) {
		// The projection lists every column except _id, and cursor2MessageInfo relies on that when
		// it looks each column up by name. Callers must close the returned cursor; null means the
		// query threw.
		Cursor ret = null;
		try {
			ret = mSQLiteDatabase.query(MESSAGE_CONTENT_TABLE,
					new String[]{MESSAGE_CONTENT_USERID, MESSAGE_CONTENT_BUDDY_USERID, MESSAGE_CONTENT_ZONEID, MESSAGE_CONTENT_TIME, MESSAGE_CONTENT_FROM, MESSAGE_CONTENT_TYPE, MESSAGE_CONTENT_TEXT, MESSAGE_CONTENT_DURATION, MESSAGE_CONTENT_VOICE, MESSAGE_CONTENT_MAGIC_IMAGE_ID},
					selection, selectionArgs, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 在表中更新内容
	 * @param initialValues 更新后的内容
	 * @param sql 更新的where条件
	 * @param whereArgs where条件中的参数
	 * @return 更新内容个数
	 */
	private int updateInMessageContentTable(ContentValues initialValues, String sql, String[] whereArgs) {
		int ret = 0;
		try {
			ret = mSQLiteDatabase.update(MESSAGE_CONTENT_TABLE,initialValues, sql, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 将信息的对象转成InitialValues对象
	 * @param info 信息对象
	 * @return InitialValues对象
	 */
	private ContentValues messageInfo2ContentValues(MsgInfo info) {
		ContentValues initialValues = new ContentValues();

		// Every column except _id is set, so an update through updateMessageContent rewrites all
		// fields, including the key columns, with the same values they were matched on.
		initialValues.put(MESSAGE_CONTENT_USERID, info.getUserId());
		initialValues.put(MESSAGE_CONTENT_BUDDY_USERID, info.getBuddyUserId());
		initialValues.put(MESSAGE_CONTENT_ZONEID, info.getZoneId());
		initialValues.put(MESSAGE_CONTENT_TIME, info.getTime());
		initialValues.put(MESSAGE_CONTENT_FROM, info.getFrom());
		initialValues.put(MESSAGE_CONTENT_TYPE, info.getType());
		initialValues.put(MESSAGE_CONTENT_TEXT, info.getText());
		initialValues.put(MESSAGE_CONTENT_DURATION, info.getDuration());
		initialValues.put(MESSAGE_CONTENT_VOICE, info.getVoice());
		initialValues.put(MESSAGE_CONTENT_MAGIC_IMAGE_ID, info.getMagicImageId());

		return initialValues;
	}

	/**
	 * 将查询出的游标转为消息对象
	 * @param c 查询出的游标
	 * @return 消息对象
	 */
	private MsgInfo cursor2MessageInfo(Cursor c) {
		MsgInfo info = new MsgInfo();
		// Reads the cursor's current row, so the caller must position it first. Each column must
		// be in the projection, or getColumnIndex returns -1.
		info.setUserId(c.getInt(c.getColumnIndex(MESSAGE_CONTENT_USERID)));
		info.setBuddyUserId(c.getInt(c.getColumnIndex(MESSAGE_CONTENT_BUDDY_USERID)));
		info.setZoneId(c.getInt(c.getColumnIndex(MESSAGE_CONTENT_ZONEID)));
		info.setTime(c.getString(c.getColumnIndex(MESSAGE_CONTENT_TIME)));
		info.setFrom(c.getInt(c.getColumnIndex(MESSAGE_CONTENT_FROM)));
		info.setType(c.getInt(c.getColumnIndex(MESSAGE_CONTENT_TYPE)));
		info.setText(c.getString(c.getColumnIndex(MESSAGE_CONTENT_TEXT)));
		info.setDuration(c.getInt(c.getColumnIndex(MESSAGE_CONTENT_DURATION)));
		info.setVoice(c.getBlob(c.getColumnIndex(MESSAGE_CONTENT_VOICE)));
		info.setMagicImageId(c.getInt(c.getColumnIndex(MESSAGE_CONTENT_MAGIC_IMAGE_ID)));
		return info;
	}

	/**
	 * 插入消息内容
	 * @param info 消息对象
	 */
	public void insertMessageContent(MsgInfo info) {
		// The new row id from the wrapper is discarded, so a failed insert is not reported to the
		// caller.
		ContentValues initialValues = messageInfo2ContentValues(info);
		insertInMessageContentTable(initialValues);
	}

	/**
	 * 在消息内容表中更新消息对象
	 * @param info 消息对象
	 * @return 更新是否成功
	 */
	public boolean updateMessageContent(MsgInfo info) {
		ContentValues initialValues = messageInfo2ContentValues(info);
		boolean ret = false;
		// Matches rows on their six identifying columns and binds time as a parameter. The integer
		// values are written as quoted literals, which SQLite compares to the INTEGER columns
		// after applying numeric affinity. Returns true if at least one row changed, and every row
		// sharing that key is updated.
		if (updateInMessageContentTable(initialValues, MESSAGE_CONTENT_USERID + "='" + info.getUserId() + "' AND "
				+ MESSAGE_CONTENT_BUDDY_USERID + "='" + info.getBuddyUserId() + "' AND " + MESSAGE_CONTENT_ZONEID
				+ "='" + info.getZoneId() + "' AND "+ MESSAGE_CONTENT_TIME + "=? AND "
				+ MESSAGE_CONTENT_FROM + "='" + info.getFrom() + "' AND " + MESSAGE_CONTENT_TYPE + "='"
				+ info.getType() + "'", new String[]{String.valueOf(info.getTime())}) > 0) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 更新消息对象列表
	 * @param infoList 待更新的消息对象列表
	 * @return 更新是否成功
	 */
	public boolean updateMessageContentList(ArrayList<MsgInfo> infoList) {
		boolean ret = false;
		// Updates one message at a time and stops at the first one that matches no row, returning
		// false. Earlier updates stay applied because there is no transaction. An empty list
		// returns false.
		for (int i = 0; i < infoList.size(); i++) {
			ret = updateMessageContent(infoList.get(i));
			if (false == ret)
				break;
		}
		return ret;
	}

	/**
	 * 删除消息对象
	 * @param info 待删除的消息对象
	 * @return 删除是否成功
	 */
	public boolean deleteMessageInfo(MsgInfo info) {
		boolean ret = false;
		// Uses the same six-column match as updateMessageContent, so every row with that key is
		// removed; true means at least one row was deleted.
		if (deleteInMessageContentTable(MESSAGE_CONTENT_USERID + "='" + info.getUserId() + "' AND "
				+ MESSAGE_CONTENT_BUDDY_USERID + "='" + info.getBuddyUserId() + "' AND " + MESSAGE_CONTENT_ZONEID
				+ "='" + info.getZoneId() + "' AND "+ MESSAGE_CONTENT_TIME + "=? AND "
				+ MESSAGE_CONTENT_FROM + "='" + info.getFrom() + "' AND " + MESSAGE_CONTENT_TYPE + "='"
				+ info.getType() + "'", new String[]{String.valueOf(info.getTime())}) > 0) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 删除表中所有内容
	 */
	public void deleteAllMessageInfo() {
		// Unlike the other operations, this one is not wrapped in a try block, so an SQL error, or
		// a database that open left null, reaches the caller.
		String sql  = "delete from \'"+ MESSAGE_CONTENT_TABLE + "\'" +";" +
				"select * from sqlite_sequence;" +
				"update sqlite_sequence set seq=0 where name="+MESSAGE_CONTENT_TABLE;
		mSQLiteDatabase.execSQL(sql);
	}

	/**
	 * 获取原始声音数据
	 * @param info 消息对象
	 * @return 声音数据，没有查到时为null
	 */
	public byte[] queryMessageContentVoice(MsgInfo info) {
		byte[] voice = null;
		// Uses the same key match as updateMessageContent. When several rows share the key, the
		// voice of the first row returned is used.
		Cursor c = queryInMessageContentTable(
				MESSAGE_CONTENT_USERID + "='" + info.getUserId() + "' AND "
						+ MESSAGE_CONTENT_BUDDY_USERID + "='" + info.getBuddyUserId() + "' AND " + MESSAGE_CONTENT_ZONEID
						+ "='" + info.getZoneId() + "' AND "+ MESSAGE_CONTENT_TIME + "=? AND "
						+ MESSAGE_CONTENT_FROM + "='" + info.getFrom() + "' AND " + MESSAGE_CONTENT_TYPE + "='"
						+ info.getType() + "'", new String[]{String.valueOf(info.getTime())});
		// A null cursor means the query threw, and a count of zero means no match; both leave
		// voice null.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			voice = c.getBlob(c.getColumnIndex(MESSAGE_CONTENT_VOICE));
		}
		if (c != null) {
			c.close();
		}
		return voice;
	}

	/**
	 * 从消息表中查询所有消息内容
	 * @param userId 用户ID
	 * @param buddyUserId 好友用户ID
	 * @param zoneId 区域ID
	 * @return 用户的所有消息内容的Cursor
	 */
	public Cursor fetchAllMessageContent(int userId, int buddyUserId, int zoneId) {
		Cursor ret = null;
		try {
			// Selects every message of one conversation in one zone with no ORDER BY, so row order
			// is whatever SQLite returns. The caller owns the cursor and must close it.
			ret = queryInMessageContentTable(MESSAGE_CONTENT_USERID + "='" + userId + "' AND "
					+ MESSAGE_CONTENT_BUDDY_USERID + "='" + buddyUserId + "' AND " + MESSAGE_CONTENT_ZONEID + "='" + zoneId + "'", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 从表中查询出消息列表，并封装成List
	 * @param userId 用户ID
	 * @param buddyUserId 好友用户ID
	 * @param zoneId 区域ID
	 * @return 包含多个消息列表
	 */
	public ArrayList<MsgInfo> queryMessageContentList(int userId, int buddyUserId, int zoneId) {
		ArrayList<MsgInfo> ret = new ArrayList<MsgInfo>();
		Cursor c = fetchAllMessageContent(userId, buddyUserId, zoneId);
		// Turns every row into a MsgInfo. An empty result or a failed query yields an empty list
		// rather than null.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				MsgInfo info = cursor2MessageInfo(c);
				if (info != null) {
					// List entries carry no audio; queryMessageContentVoice loads one message's
					// voice when it is needed.
					info.setVoice(null);
					ret.add(info);
				}
				c.moveToNext();
			}
		}
		if (c != null) {
			// Closed here because the cursor comes from fetchAllMessageContent and is never handed
			// out.
			c.close();
		}
		return ret;
	}

}
