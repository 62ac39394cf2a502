/*
 * Creates and versions the app's SQLite file through one shared SQLiteOpenHelper. The first call
 * to getDatabaseHelperInstance builds it, and later calls return that same object whatever context
 * they pass. On first creation it makes the cart, vendor and tbl_operator tables.
 */
package com.weldenia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
  private static final int DATABASE_VERSION = 2;
  public static final String DATABASE_NAME = "justdelivr.db";

  private static DatabaseHelper databaseHelperInstance;
  private static final String TAG = DatabaseHelper.class.getSimpleName();

  /**
   * Synchronized so two threads racing on the first call cannot each build a helper.
   */
  public static synchronized DatabaseHelper getDatabaseHelperInstance(Context context) {
    if (databaseHelperInstance == null) {
      databaseHelperInstance = new DatabaseHelper(context);
    }
    return databaseHelperInstance;
  }

  private DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    Log.d(TAG, "DatabaseHelper Constructor called");
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(CartDao.CREATE_CART_TABLE);
    db.execSQL("CREATE TABLE vendor(product_vendor_id TEXT PRIMARY KEY, product_vendor TEXT, product_created_at TEXT, product_shipping_amount TEXT, vendor_rating TEXT, vendor_supercategory TEXT, product_vendor_mov TEXT)");
    db.execSQL("CREATE TABLE tbl_operator(operator TEXT, code TEXT PRIMARY KEY,category TEXT)");

  }

  /**
   * SQLiteOpenHelper calls this when the file's stored version is below DATABASE_VERSION; it runs
   * only the tbl_operator statement and leaves cart and vendor as they are.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.d(TAG, "DatabaseHelper onUpgrade called");
    db.execSQL("CREATE TABLE tbl_operator(operator TEXT, code TEXT PRIMARY KEY,category TEXT)");
  }

  public static int getDataBaseVersion() {
    return DATABASE_VERSION;
  }

}
