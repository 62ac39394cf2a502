/*
 * Keeps a small local table of rows, each with a label, a value and two text flags, and reports
 * which rows still have a flag of "0". A caller constructs it with a Context, calls open before
 * any read or write, and calls close afterwards. Every data method uses the mDb handle that open
 * sets. insertInTableOption adds rows with the parentname flag at "0". The two fetch methods
 * return cursors over rows whose flag is "0". updateOptionInRightMenuPageFromTable sets lavel to
 * "1" on every row, and deleteOptionInChatListPageFromTable removes rows by value.
 */
package com.weldenia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class JDPushDatabase {

    private static final String DATABASE_NAME = "jdpush.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_OPTION = "table_news";
    private static final String ID = "id";
    private static final String LABEL = "label";
    private static final String NOTIFICATION_ID = "value";
    private static final String RIGHT_MENU_FLAG = "lavel";
    private static final String CHAT_LIST_FLAG = "parentname";



    /**
     * The column names do not tell their use: NOTIFICATION_ID is "value", RIGHT_MENU_FLAG is
     * "lavel" and CHAT_LIST_FLAG is "parentname". Both flag columns hold the text "0" or "1".
     */
    private static final String CREATE_TABLE_NEWS = "CREATE TABLE IF NOT EXISTS " + TABLE_OPTION
            + " (" + ID + "  integer unique primary key autoincrement , " + NOTIFICATION_ID + " text," + LABEL + " text,"
            + CHAT_LIST_FLAG + " text," + RIGHT_MENU_FLAG + " text" + ")";


    private final Context mCtx;
    private DatabaseHelper mDbHelper;
    /**
     * Null until open runs; each data method dereferences it, so calling one before open throws
     * NullPointerException.
     */
    private SQLiteDatabase mDb;




    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_NEWS);


        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            // onCreate uses CREATE TABLE IF NOT EXISTS, so on an upgrade the existing table and
            // its rows stay as they are.
            onCreate(db);
        }
    }


    public JDPushDatabase(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Builds a new helper on each call and opens the database for writing, which creates the table
     * on first use. Returns this, so a caller can write new JDPushDatabase(ctx).open().
     */
    public JDPushDatabase open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
        mDb.close();
    }
   /**
    * parentname is always set to "0", and lavel takes isRightMenuView, which the column note
    * expects to be "0" or "1". Returns the new id, or -1 if the insert fails.
    */
   public long insertInTableOption(String label, String notificationId,String isRightMenuView){
       ContentValues initialValues = new ContentValues();
       initialValues.put(NOTIFICATION_ID, notificationId);
       initialValues.put(LABEL, label);
       initialValues.put(RIGHT_MENU_FLAG, isRightMenuView);
       initialValues.put(CHAT_LIST_FLAG, "0");
      long result= mDb.insert(TABLE_OPTION, null, initialValues);
       Log.e("insertInTableOption result: ",result+" LABEL: "+label+", PAYMENTID: "+notificationId+", LAVELRIGHTMENU: "+0 +", LAVELCHATLIST: "+0);
               return result;
   }
    /**
     * Returns the label rows whose value equals notificationId and whose parentname is "0". The
     * caller owns the cursor and must close it. Its getCount is the count.
     */
    public Cursor fetchChatListViewCountFromTable(String notificationId) {
        return mDb.rawQuery("select label  from " + TABLE_OPTION + " where " + CHAT_LIST_FLAG+ "='0'" + " and " + NOTIFICATION_ID + "=?  ",
                new String[]{String.valueOf(notificationId)});
    }
    /**
     * Returns the label of every row whose lavel is still "0", across all values. The caller
     * closes the cursor and can use getCount as the number of rows.
     */
    public Cursor fetchRightMenuViewCountFromTable() {
        return mDb.rawQuery("select label  from " + TABLE_OPTION + " where " + RIGHT_MENU_FLAG + "='0'", null);
    }
    /**
     * Removes every row whose value equals notificationId, whatever its flags. Returns the number
     * of rows deleted.
     */
    public int deleteOptionInChatListPageFromTable(String notificationId){
       int rowcount= mDb.delete(TABLE_OPTION, NOTIFICATION_ID + "=?", new String[]{String.valueOf(notificationId)});
        Log.e("deleteOptionInChatListPageFromTable result: ",""+rowcount);
        return rowcount;
    }
    public int updateOptionInRightMenuPageFromTable(){
        ContentValues values = new ContentValues();
        values.put(RIGHT_MENU_FLAG, "1");
        // The null where clause marks every row, so fetchRightMenuViewCountFromTable returns
        // nothing until a new row is inserted with lavel "0".
        int rowcount= mDb.update(TABLE_OPTION, values, null, null);
        Log.e("updateOptionInRightMenuPageFromTable result: ",""+rowcount);
        return rowcount;

    }



}
