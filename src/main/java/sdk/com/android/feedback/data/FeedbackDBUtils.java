/*
 * Keeps per-user feedback data in a local SQLite database with two tables: one table holds a
 * contact string per user id, the other holds feedback message rows keyed by user id and create
 * time. One shared instance opens the database on its first getInstance call and keeps it open
 * until close, which also clears the instance so the next getInstance reopens it. Public methods
 * turn model objects into ContentValues, build where clauses from user ids and create times, and
 * pass them to private per-table insert, update, delete and query helpers. Those helpers catch any
 * exception, print it, and return 0 or null instead of throwing.
 */
package sdk.com.android.feedback.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Locale;

import sdk.com.android.feedback.model.FeedbackContent;

public class FeedbackDBUtils {
	
	 public static final String TAG = "FeedbackDBUtils";
	
	 /** 数据库名 */
     public static final String DATABASE_NAME = "NorroroSDK_feedback";

     /**
      * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
      * recreates both tables, so every stored row is lost.
      */
     public static final int DATABASE_VERSION = 1;
     
     public static final String FEEDBACK_CONTACT_TABLE = "feedback_contact_table";

     // Feedback Contact Table Column
     public static final String FEEDBACK_CONTACT_USERID = "feedback_contact_usdeid";
     public static final String FEEDBACK_CONTACT_CONTACT = "feedback_contact_contact";
     
     public static final String FEEDBACK_CONTENT_TABLE = "feedback_content_table";
     
     // Feedback Content Table Column
     public static final String FEEDBACK_CONTENT_USERID = "feedback_content_userid";
     public static final String FEEDBACK_CONTENT_CONTENT = "feedback_content_content";
     public static final String FEEDBACK_CONTENT_CREATE_TIME = "feedback_content_create_time";
     public static final String FEEDBACK_CONTENT_STATUS = "feedback_conteng_status";
     public static final String FEEDBACK_CONTENT_FROM = "feedback_content_from";
     
     /**
      * Created by getInstance and set back to null by close.
      */
     private static FeedbackDBUtils instance = null;

     /**
      * Comes from the first getInstance call; contexts passed to later calls are ignored while the
      * instance exists.
      */
     private Context mContext = null;
     
     private SQLiteDatabase mSQLiteDatabase = null;
     
     private SQLiteOpenHelper mSqlOpenHelper = null;
     
     private FeedbackDBUtils(Context context) {
    	 mContext = context;
     }
     
     /**
      * Synchronized so that two threads cannot both see null here and each create and open their
      * own instance.
      */
     public static synchronized FeedbackDBUtils getInstance(Context context) {
    	 if(instance == null) {
    		 instance = new FeedbackDBUtils(context);
    		 
    		 // Opened exactly once per instance. If open fails, the instance is still returned
    		 // with no database, and the helpers then catch the resulting exception on every call.
    		 instance.open();
    	 }
    	 
		return instance;
     }
     
     /**
      * getWritableDatabase is the call that makes the helper run onCreate for a new database file,
      * or onUpgrade when the stored version is lower. setLocale sets the locale SQLite uses for
      * LOCALIZED collation.
      */
     public void open() {
         try {
        	 mSqlOpenHelper = new FeedbackDataBaseHelper(
        			 mContext, DATABASE_NAME, null, DATABASE_VERSION);
        	 mSQLiteDatabase = mSqlOpenHelper.getWritableDatabase();
        	 mSQLiteDatabase.setLocale(Locale.CHINESE);
         } catch (Exception e) {
             e.printStackTrace();
         }
     }

     /**
      * Close the sqlite database after using database.
      */
     public void close() {
         if (mSQLiteDatabase != null) {
             mSQLiteDatabase.close();
         }
         
         if(mSqlOpenHelper != null){
        	 mSqlOpenHelper.close();
         }
         
         // The next getInstance then builds and opens a fresh instance. Any caller still holding
         // the old reference is left with a closed database.
         instance = null;
     }

     /**
      * Returns the new row id, -1 if SQLite rejects the insert, or 0 if an exception was caught.
      */
     private long insertInFeedbackContactTable(ContentValues initialValues) {
         long ret = 0;
         try {
             ret = mSQLiteDatabase.insert(FEEDBACK_CONTACT_TABLE, null, initialValues);
         } catch (Exception e) {
             e.printStackTrace();
         }
         return ret;
     }
     
     private long insertInFeedbackContentTable(ContentValues initialValues) {
         long ret = 0;
         try {
             ret = mSQLiteDatabase.insert(FEEDBACK_CONTENT_TABLE, null, initialValues);
         } catch (Exception e) {
             e.printStackTrace();
         }
         return ret;
     }
     
     /**
      * The where clause is used as given, with no bind arguments. A null clause deletes every row.
      */
     private int deleteInFeedbackContactTable(String whereClause) {
         int ret = 0;
         try {
             ret = mSQLiteDatabase.delete(FEEDBACK_CONTACT_TABLE, whereClause, null);
         } catch (Exception e) {
             e.printStackTrace();
         }
         return ret;
     }
     
     private int deleteInFeedbackContentTable(String whereClause) {
         int ret = 0;
         try {
             ret = mSQLiteDatabase.delete(FEEDBACK_CONTENT_TABLE, whereClause, null);
         } catch (Exception e) {
             e.printStackTrace();
         }
         return ret;
     }
     
     /**
      * Returns a cursor over the user id and contact columns, which the caller must close, or null
      * if the query threw.
      */
     private Cursor queryInFeedbackContactTable(String selection) {
         Cursor ret = null;
         try {
             ret = mSQLiteDatabase.query(FEEDBACK_CONTACT_TABLE, new String[] { 
            		 FEEDBACK_CONTACT_USERID,
            		 FEEDBACK_CONTACT_CONTACT
            		 },
                     selection,
                     null, null, null, null);
         } catch (Exception e) {
             e.printStackTrace();
         }
         return ret;
     }
     
     private Cursor queryInFeedbackContentTable(String selection) {
         Cursor ret = null;
         try {
             ret = mSQLiteDatabase.query(FEEDBACK_CONTENT_TABLE, new String[] { 
            		 FEEDBACK_CONTENT_USERID,
            		 FEEDBACK_CONTENT_CONTENT,
            		 FEEDBACK_CONTENT_CREATE_TIME,
            		 FEEDBACK_CONTENT_STATUS,
            		 FEEDBACK_CONTENT_FROM
            		 },
                     selection,
                     null, null, null, null);
         } catch (Exception e) {
             e.printStackTrace();
         }
         return ret;
     }
     
     private int updateInFeedbackContactTable(ContentValues initialValues, String whereClause) {
         int ret = 0;
         try {
             ret = mSQLiteDatabase.update(FEEDBACK_CONTACT_TABLE, initialValues, whereClause, null);
         } catch (Exception e) {
             e.printStackTrace();
         }
         return ret;
     }
     
     private int updateInFeedbackContentTable(ContentValues initialValues, String whereClause) {
         int ret = 0;
         try {
             ret = mSQLiteDatabase.update(FEEDBACK_CONTENT_TABLE, initialValues, whereClause, null);
         } catch (Exception e) {
             e.printStackTrace();
         }
         return ret;
     }
     
     /**
      * Maps all five model fields onto the content columns; the create time is stored as text.
      */
     private ContentValues feedbackContent2ContentValues(FeedbackContent info) {
    	 ContentValues initialValues = new ContentValues();
    	 
    	 initialValues.put(FEEDBACK_CONTENT_USERID, info.getUserId());
    	 initialValues.put(FEEDBACK_CONTENT_CONTENT, info.getContent());
    	 initialValues.put(FEEDBACK_CONTENT_CREATE_TIME, info.getCreateTime());
    	 initialValues.put(FEEDBACK_CONTENT_STATUS, info.getStatus());
    	 initialValues.put(FEEDBACK_CONTENT_FROM, info.getFrom());
    	 
    	 return initialValues;
     }
     
     /**
      * Reads the cursor's current row by column name, so the cursor must sit on a valid row and
      * include all five columns, as queryInFeedbackContentTable's projection does.
      */
     private FeedbackContent cursor2FeedbackContent(Cursor c) {
    	 FeedbackContent info = new FeedbackContent();  	 
    	 info.setUserId(c.getInt(c.getColumnIndex(FEEDBACK_CONTENT_USERID)));
    	 info.setContent(c.getString(c.getColumnIndex(FEEDBACK_CONTENT_CONTENT)));
    	 info.setCreateTime(c.getString(c.getColumnIndex(FEEDBACK_CONTENT_CREATE_TIME)));
    	 info.setStatus(c.getInt(c.getColumnIndex(FEEDBACK_CONTENT_STATUS)));
    	 info.setFrom(c.getInt(c.getColumnIndex(FEEDBACK_CONTENT_FROM)));
    	 
    	 return info;
     }
     
     /**
      * The user id goes into an INTEGER column as a long, and the contact goes in as text.
      */
     private ContentValues feedbackContact2ContentValues(long userId, String contact) {
    	 ContentValues initialValues = new ContentValues();
    	 
    	 initialValues.put(FEEDBACK_CONTACT_USERID, userId);
    	 initialValues.put(FEEDBACK_CONTACT_CONTACT, contact);
    	 
    	 return initialValues;
     }
     
     private String cursor2FeedbackContact(Cursor c) {
    	 String ret = c.getString(c.getColumnIndex(FEEDBACK_CONTACT_CONTACT));
    	 
    	 return ret;
     }
     
     /**
      * A user who already has a row gets it updated, so each user keeps one row.
      */
     public void insertContact(long userId, String contact) {
    	 ContentValues initialValues = feedbackContact2ContentValues(userId, contact);
    	 // Tries an update first and inserts only when no row matched. For example, if user 7
    	 // already has a row, the update count is 1 and nothing is inserted.
    	 if(!updateFeedbackContact(userId, contact)) {
    		 insertInFeedbackContactTable(initialValues);
    	 }
     }
     
     public void insertContent(FeedbackContent info) {
    	 ContentValues initialValues = feedbackContent2ContentValues(info);
    	 insertInFeedbackContentTable(initialValues);
     }
     
     public boolean updateFeedbackContact(long userId, String contact) {
    	 boolean ret = false;
    	 
    	 // The where clause quotes the id, e.g. feedback_contact_usdeid='7'. SQLite applies the
    	 // column's INTEGER affinity to the literal, so it still matches the stored number 7.
    	 ContentValues initialValues = feedbackContact2ContentValues(userId, contact);
    	 if(updateInFeedbackContactTable(initialValues, FEEDBACK_CONTACT_USERID + 
    			 "='" + userId + "'") > 0) {
    		 ret = true;
    	 }
    	 
    	 return ret;
     }
     
     /**
      * 修改指定的对话记录.
      * @param info 待修改对话记录
      * @return true 修改成功 false 修改失败
      */
     public boolean updateFeedbackContent(FeedbackContent info) {
    	 boolean ret = false;
    	 
    	 ContentValues initialValues = feedbackContent2ContentValues(info);
    	 // Escape single quotes so the create time cannot break out of the literal
    	 String createTime = String.valueOf(info.getCreateTime()).replace("'", "''");
    	 // Rows are matched on user id and create time together, so every message from that user
    	 // with the same create time is overwritten. The method returns true when at least one row
    	 // changed.
    	 if(updateInFeedbackContentTable(initialValues, FEEDBACK_CONTENT_USERID + 
    			 "='" + info.getUserId() + "' AND " + FEEDBACK_CONTENT_CREATE_TIME + 
    			 "='" + createTime + "'") > 0) {
    		 ret = true;
    	 }
    	 
    	 return ret;
     }
     
     /**
      * Stops at the first item that matches no row and returns the last result. For [a, b, c]
      * where b matches nothing, a is updated, c is never tried, and the result is false. An empty
      * list returns false.
      */
     public boolean updateFeedbackContentList(ArrayList<FeedbackContent> infoList) {
    	 boolean ret = false;
    	 
    	 for(int i = 0; i < infoList.size(); i++) {
    		 ret = updateFeedbackContent(infoList.get(i));
    		 
    		 if(!ret) {
    			 break;
    		 }
    	 }
    	 
    	 return ret;
     }
     
     public String queryFeedbackContact(long userId) {
    	 String contact = null;
    	 
    	 // If several rows match, only the contact from the first one is returned; null means the
    	 // user has no saved contact.
    	 Cursor c = queryInFeedbackContactTable(FEEDBACK_CONTACT_USERID + "='" + userId + "'");
    	 if(c != null && c.getCount() > 0) {
    		 c.moveToFirst();
    		 
    		 contact = cursor2FeedbackContact(c);
    	 }
    	 c.close();
    	 
    	 return contact;
     }
     
     /**
      * The caller owns the returned cursor and must close it. The result is null if the query
      * failed.
      */
     public Cursor fetchAllFeedbackContent(long userId) {
         Cursor ret = null;
         try {
             ret = queryInFeedbackContentTable(
            		 FEEDBACK_CONTENT_USERID + 
            		 "='" + userId + "'");
         } catch (Exception e) {
             e.printStackTrace();
         }

         return ret;
     }
     
     /**
      * Walks the cursor from its first row until it is past the last, turning each row into a
      * FeedbackContent. A user with no rows gets an empty list.
      */
     public ArrayList<FeedbackContent> queryFeedbackContentList(long userId) {
    	 ArrayList<FeedbackContent> ret = new ArrayList<FeedbackContent>();
    	 
    	 Cursor c = fetchAllFeedbackContent(userId);
    	 if(c != null && c.getCount() > 0) {
    		 c.moveToFirst();
    		 
    		 while(!c.isAfterLast()) {
    			 FeedbackContent info = cursor2FeedbackContent(c);
    			 if(info != null) {
    				 ret.add(info);
    			 }
    			 c.moveToNext();
    		 }
    	 }
    	 c.close();
    	 
    	 return ret;
     }

     /**
      * An inner class, so it can use the outer class's table and column constants. onCreate runs
      * only when the database file is new.
      */
     public class FeedbackDataBaseHelper extends SQLiteOpenHelper {
    	 
         public FeedbackDataBaseHelper(Context context, String name,
        		 SQLiteDatabase.CursorFactory factory, int version) {
             super(context, name, factory, version);
         }

         @Override
         public void onCreate(SQLiteDatabase db) {
            
        	 // Nothing in the schema makes the user id unique; insertContact's update-then-insert
        	 // is what keeps one contact row per user.
        	 String sql = "CREATE TABLE " + FEEDBACK_CONTACT_TABLE + " (_id INTEGER PRIMARY KEY"
                    + " AUTOINCREMENT, " + FEEDBACK_CONTACT_USERID + " INTEGER" + ", " 
                    + FEEDBACK_CONTACT_CONTACT + " text); ";
        	 
              try {
                  db.execSQL(sql);
              } catch (Exception e) {
                  e.printStackTrace();
              }
              
              // Each CREATE TABLE runs in its own try block, so a failure on the first table does
              // not stop the second from being created.
              sql = "CREATE TABLE " + FEEDBACK_CONTENT_TABLE + " (_id INTEGER PRIMARY KEY"
                      + " AUTOINCREMENT, " + 
                      FEEDBACK_CONTENT_USERID + " INTEGER" + ", " 
                      + FEEDBACK_CONTENT_CONTENT + " text, "
                      + FEEDBACK_CONTENT_CREATE_TIME + " text, "
                      + FEEDBACK_CONTENT_STATUS + " INTEGER, "
                      + FEEDBACK_CONTENT_FROM + " INTEGER" + ") ";
          	 
                try {
                    db.execSQL(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
         }

         @Override
         public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	 String sql;
        	 
             // Drops each table and rebuilds the schema through onCreate, so an upgrade discards
             // all stored feedback data.
             sql = "drop table if exists " + FEEDBACK_CONTACT_TABLE;
             try {
                 db.execSQL(sql);
                 onCreate(db);
             } catch (Exception e) {
                 e.printStackTrace();
             }
             
             sql = "drop table if exists " + FEEDBACK_CONTENT_TABLE;
             try {
                 db.execSQL(sql);
                 onCreate(db);
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }
     }
}
