/*
 * Stores app usage records in a local SQLite table with one row per session, keyed by its start
 * time string. A lazily created singleton opens the database on the first getInstance, and close()
 * drops the singleton so that the next getInstance opens it again. Each public method converts
 * between AppStats and table rows through two private mappers. The run time is stored scrambled
 * with the start time as its key and is unscrambled on read. Rows that fail to unscramble are
 * dropped from query results. Database errors are caught and logged, and the call returns its
 * default value.
 */
package sdk.com.android.statistics.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import edu.weltedor.cap.statistics.app.bto.AppStats;

import java.util.ArrayList;
import java.util.Locale;

import sdk.com.android.statistics.util.StatsUtils;

/**
 * 基于数据库的应用统计工具
 * 
 */
public class AppStatsDBUtils {

	/**
	 * 数据库名字
	 */
	public static final String DATABASE_NAME="NorroroSDK_statistics_app";
	/**
	 * 数据库版本
	 */
	public static final int DATABASE_VERSION=1;
	/**
	 * 表stats_app_table
	 */
	public static final String APP_STATS_TABLE="stats_app_table";
	
	//表stats_app_table的字段
	public static final String APP_STATS_START_TIME = "app_stats_start_time";
	public static final String APP_STATS_APPID = "app_stats_appid";
	public static final String APP_STATS_PACKAGENAME = "app_stats_packagename";
	public static final String APP_STATS_VER = "app_stats_ver";
	public static final String APP_STATS_END_TIME="app_stats_end_time";
	public static final String APP_STATS_RUN_TIME="app_stats_run_time";
	public static final String APP_STATS_CLOSESTATUS="app_stats_closestatus";
	public static final String APP_STATS_LOG = "app_stats_log";
	
	private static AppStatsDBUtils instance = null;
	private Context mContext = null;
	private SQLiteDatabase mSQLiteDatabase = null;
	private SQLiteOpenHelper mSqlOpenHelper = null;
	private AppStatsDBUtils(Context context) {
		mContext = context;
	}
	/**
	 * Synchronized so that two threads cannot both build and open an instance. The Context from
	 * the first call is the one that is kept.
	 */
	public static synchronized AppStatsDBUtils getInstance(Context context) {
		if (instance == null) {
			instance = new AppStatsDBUtils(context);
			instance.open();
		}
		return instance;
	}
	
	/**
	 * 打开数据库，建立表
	 */
	public void open(){
		try{
			mSqlOpenHelper=new AppStatsDataBaseHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
			// If opening fails, mSQLiteDatabase stays null. The helpers below then catch the
			// failure and return 0 or null.
			mSQLiteDatabase = mSqlOpenHelper.getWritableDatabase();
			mSQLiteDatabase.setLocale(Locale.CHINESE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 关闭数据库
	 */
	public void close() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}
		if (mSqlOpenHelper != null) {
			mSqlOpenHelper.close();
		}
		// Clearing the singleton makes the next getInstance build a new helper and reopen the
		// database.
		instance = null;
	}
	
	/**
	 * 创建app_stats数据表
	 *
	 */
	public class AppStatsDataBaseHelper extends SQLiteOpenHelper{

		public AppStatsDataBaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Because the start time is the primary key, inserting a second record with an
			// existing start time fails instead of adding a row.
			String sql="CREATE TABLE " + APP_STATS_TABLE + "(" +
					APP_STATS_START_TIME + " text PRIMARY KEY, " + 
					APP_STATS_APPID + " text, " +
					APP_STATS_PACKAGENAME+" text, "+
					APP_STATS_VER+" text, "+
					APP_STATS_END_TIME+" text, "+
					APP_STATS_RUN_TIME+" INTEGER, "+
					APP_STATS_CLOSESTATUS+" INTEGER, "+
					APP_STATS_LOG+" text"+
					") ";
			try{
				db.execSQL(sql);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops the table and recreates it, so all stored records are lost.
			String sql="drop table if exists " + APP_STATS_TABLE;
			try{
				db.execSQL(sql);
				onCreate(db);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 向数据表中插入一条数据
	 * @param initialValues 插入内容
	 * @return row ID，错误时返回-1
	 */
	private long insertInAppStatsTable(ContentValues initialValues){
		// Starts at 0, not -1. A caught exception therefore returns 0, while a conflict reported
		// by SQLite returns -1.
		long ret=0;
		try{
			ret=mSQLiteDatabase.insert(APP_STATS_TABLE, null, initialValues);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 删除数据表中的数据
	 * @param whereClause 删除条件
	 * @param whereArgs 删除条件中?的参数
	 * @return 受影响的数据条数，当whereClause为null时，返回0
	 */
	private int deleteInAppStatsTable(String whereClause, String[] whereArgs){
		int ret=0;
		try{
			ret=mSQLiteDatabase.delete(APP_STATS_TABLE, whereClause, whereArgs);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 查询数据表中的数据
	 * @param selection 参数化查询条件，若为null表示查询所有
	 * @param selectionArgs 查询条件中?的参数
	 * @return Cursor
	 */
	private Cursor queryInAppStatsTable(String selection, String[] selectionArgs){
		Cursor ret = null;
		try {
			// The projection lists every column, so cursor2AppStats can read all of them by name.
			ret = mSQLiteDatabase.query(APP_STATS_TABLE, new String[] {
					APP_STATS_START_TIME, APP_STATS_APPID,
					APP_STATS_PACKAGENAME, APP_STATS_VER,
					APP_STATS_END_TIME,APP_STATS_RUN_TIME,
					APP_STATS_CLOSESTATUS,APP_STATS_LOG }, selection, selectionArgs, null, null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 更新数据表
	 * @param initialValues 更新内容
	 * @param whereClause 更新条件
	 * @param whereArgs 更新条件中?的参数
	 * @return 受影响的数据条数
	 */
	private int updateInAppStatsTable(ContentValues initialValues,String whereClause,String[] whereArgs){
		int ret=0;
		try{
			ret=mSQLiteDatabase.update(APP_STATS_TABLE, initialValues, whereClause, whereArgs);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * AppStats转ContentValues
	 * @param info
	 * @return
	 */
	private ContentValues appStats2ContentValues(AppStats info){
		ContentValues initialValues = new ContentValues();
		//这一步骤使用时间进行数据加密
		int runTime = StatsUtils.statsDateEncrypt((int) info.getRunTime(),
				info.getStartTime());
		initialValues.put(APP_STATS_START_TIME, info.getStartTime());
		initialValues.put(APP_STATS_APPID, info.getAppid());
		initialValues.put(APP_STATS_PACKAGENAME, info.getPackagename());
		initialValues.put(APP_STATS_VER, info.getVer());
		initialValues.put(APP_STATS_END_TIME, info.getEndTime());
		initialValues.put(APP_STATS_RUN_TIME, runTime);
		initialValues.put(APP_STATS_CLOSESTATUS, info.getCloseStatus());
		initialValues.put(APP_STATS_LOG, info.getLog());
		return initialValues;
	}
	
	/**
	 * Cursor转AppStats
	 * @param c
	 * @return
	 */
	private AppStats cursor2AppStats(Cursor c){
		AppStats info=new AppStats();
		String startTime = c.getString(c.getColumnIndex(APP_STATS_START_TIME));
		int runTime = c.getInt(c.getColumnIndex(APP_STATS_RUN_TIME));
		// A result of -1 means the stored value does not decode under this start time, so no
		// record is built.
		int decryption = StatsUtils.statsDataDecrypt(runTime, startTime);
		//这里runTime使用的时候进行数据解密处理
		if (-1 == decryption) {
			info = null;
		} else {
			info.setStartTime(startTime);
			// Unlike the other columns, this one uses the throwing lookup. It cannot fail here
			// because the column is in the projection.
			info.setAppid(c.getString(c.getColumnIndexOrThrow(APP_STATS_APPID)));
			info.setPackagename(c.getString(c.getColumnIndex(APP_STATS_PACKAGENAME)));
			info.setVer(c.getString(c.getColumnIndex(APP_STATS_VER)));
			info.setEndTime(c.getString(c.getColumnIndex(APP_STATS_END_TIME)));
			info.setRunTime(decryption);
			info.setCloseStatus(c.getInt(c.getColumnIndex(APP_STATS_CLOSESTATUS)));
			info.setLog(c.getString(c.getColumnIndex(APP_STATS_LOG)));
		}
		return info;
	}
	
	/**
	 * 插入一条AppStats到数据表
	 * @param info
	 */
	public void insertAppStats(AppStats info){
		ContentValues initialValues=appStats2ContentValues(info);
		insertInAppStatsTable(initialValues);
	}
	
	/**
	 * 更新一条AppStats
	 * @param info
	 */
	public boolean updateAppStats(AppStats info){
		boolean ret=false;
		ContentValues initialValues=appStats2ContentValues(info);
		// Rows are matched by start time, so the record's start time identifies which row is
		// overwritten and cannot itself be changed here.
		if(updateInAppStatsTable(initialValues, APP_STATS_START_TIME+"=?", new String[] { info.getStartTime() })>0){
			ret=true;
		}
		return ret;
	}
	
	/**
	 * 更新AppStats数据列表
	 * @param infoList
	 */
	public boolean updateAppStatsList(ArrayList<AppStats> infoList){
		boolean ret=false;
		// Stops at the first record that matches no row. For [a, b, c] where b has no row, a is
		// updated, c is skipped and false is returned. An empty list also returns false.
		for(int i=0;i<infoList.size();i++){
			ret=updateAppStats(infoList.get(i));
			if(ret==false){
				break;
			}
		}
		return ret;
	}
	
	/**
	 * 删除一条AppStats数据
	 * @param info
	 */
	public boolean deleteAppStats(AppStats info){
		boolean ret=false;
		// True only if at least one row with this start time was removed.
		if(deleteInAppStatsTable(APP_STATS_START_TIME+"=?", new String[] { info.getStartTime() })>0){
			ret= true;
		}
		return ret;
	}
	
	/**
	 * 删除数据
	 * @param infoList
	 * @return
	 */
	public boolean deleteAppStatsList(ArrayList<AppStats> infoList){
		boolean ret=false;
		// Same early stop as the update loop. Rows deleted before a miss stay deleted, and an
		// empty list returns false.
		for(int i=0;i<infoList.size();i++){
			ret=deleteAppStats(infoList.get(i));
			if(ret==false){
				break;
			}
		}
		return ret;
	}
	
	/**
	 * 查询一条AppStats数据
	 * 匹配条件为app_stats_start_time字段
	 * @param info
	 * @return
	 */
	public AppStats queryAppStats(AppStats info){
		AppStats ret=null;
		Cursor c = queryInAppStatsTable(APP_STATS_START_TIME + "=?",
				new String[] { info.getStartTime() });
		// Null is returned when no row matches or the row's run time fails to decode.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			ret = cursor2AppStats(c);
		}
		c.close();
		return ret;
	}
	
	/**
	 * 返回所有数据
	 * @return
	 */
	public Cursor fetchAllData(){
		Cursor ret=null;
		try{
			ret = queryInAppStatsTable(null, null);//null为返回所有符合的数据
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 查询返回所有的AppStats数据
	 * @return
	 */
	public ArrayList<AppStats> queryAppStatsList(){
		ArrayList<AppStats> ret=new ArrayList<AppStats>();
		AppStats info=null;
		Cursor c = fetchAllData();
		if(c!=null && c.getCount()>0){
			// Walks every row and skips any that fail to decode, so the result can be shorter than
			// the cursor.
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
				info=cursor2AppStats(c);
				if(info!=null)
					ret.add(info);
			}
		}
		c.close();
		return ret;
	}
	
	/**
	 * 通过关闭状态查询所有的数据
	 * @param closeState
	 * @return
	 */
	public Cursor fetchAllDataByCloseState(int closeState) {
		Cursor ret = null;
		try {
			// The number is quoted, but the column has INTEGER affinity, so SQLite converts the
			// literal before comparing and integer rows still match.
			ret = queryInAppStatsTable(APP_STATS_CLOSESTATUS + "='"
					+ closeState + "'", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 通过关闭状态查询所有数据
	 * 
	 * @param closeState
	 * @return
	 */
	public ArrayList<AppStats> queryAppStatsListByCloseState(int closeState) {
		ArrayList<AppStats> ret = new ArrayList<AppStats>();
		AppStats info = null;
		Cursor c = fetchAllDataByCloseState(closeState);
		if (c != null && c.getCount() > 0) {
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				// Rows that fail to decode are skipped here as well.
				info = cursor2AppStats(c);
				if (info != null)
					ret.add(info);
			}
		}
		c.close();
		return ret;
	}
}
