/*
 * Requires each subclass to supply its database handle through openDB.
 */
package com.weldenia.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class DBHelper {
  public abstract SQLiteDatabase openDB();
}
