/*
 * Loads operator records from a CSV file in the app's assets into the tbl_operator SQLite table
 * and answers lookups against that table. The constructor opens the database once through openDB,
 * and every method then works on that shared mDatabase handle. importDataFrom turns each CSV
 * record into an OperatorBean and passes the whole list to insertData, which writes it in a single
 * transaction. hasRows tells a caller whether the table already holds data, and getOperatorList
 * and getNameByID read rows back by category and by code.
 */
package com.weldenia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldenia.database.bean.OperatorBean;
import com.opencsv.CSVReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class OperatorDao extends DBHelper {
    private Context mContext = null;
    SQLiteDatabase mDatabase = null;
    public static final String TABLE_NAME = "tbl_operator";
    public static final String OPERATOR = "operator";
    public static final String CODE = "code";
    public static final String CATEGORY = "category";

    public static final String CATEGORY_ANTIVIRUS = "ANTIVIRUS";
    public static final String CATEGORY_CIRCLECODE = "CIRCLECODE";
    public static final String CATEGORY_DATACARD = "DATACARD";
    public static final String CATEGORY_DTH = "DTH";
    public static final String CATEGORY_LANDLINE = "LANDLINE";
    public static final String CATEGORY_POSTPAID = "POSTPAID";
    public static final String CATEGORY_PREPAID = "PREPAID";
    public static final String CATEGORY_ERROR_CODE = "ERROR CODE";


    /**
     * code is the primary key, so a second row with the same code replaces the first when
     * insertData writes with CONFLICT_REPLACE.
     */
    public static final String CREATE_OPERATOR_TABLE = "CREATE TABLE tbl_operator(operator TEXT, code TEXT PRIMARY KEY,category TEXT)";

    public static final String FILE_NAME = "JOLO_operator.csv";

    public OperatorDao(Context context) {
        this.mContext = context;
        // mContext must be assigned before this call, because openDB reads it to reach the
        // database helper.
        this.mDatabase = openDB();
    }

    public void importDataFrom(String path) {
        CSVReader reader = null;
        try {
            // path names an entry inside the app's assets, not a file on the device storage.
            reader = new CSVReader(new InputStreamReader(this.mContext.getAssets().open(path)));
            String[] line;
            ArrayList<OperatorBean> operatorBeanList = new ArrayList<OperatorBean>();
            while ((line = reader.readNext()) != null) {
                try {
                    // A record with fewer than three fields throws on the missing index. That
                    // throw is caught per record, so only that row is skipped and reading goes on;
                    // for example, a two-field line is dropped.
                    OperatorBean operatorBean = new OperatorBean();
                    operatorBean.setOperator(line[0]);
                    operatorBean.setCode(line[1]);
                    operatorBean.setCategory(line[2]);
                    operatorBeanList.add(operatorBean);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            // Rows are written only after the whole file has been read. If a read error ends the
            // loop, the outer catch skips this call and nothing is stored.
            insertData(operatorBeanList);

        } catch (FileNotFoundException e) {
            System.err.println(e.getMessage());
        } catch (IOException e) {
            System.err.println(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns true when the table already holds rows.
    public boolean hasRows() {
        Cursor cursor = null;
        try {
            cursor = mDatabase.query(TABLE_NAME, null, null, null,
                    null, null, null);
            // The query fetches all rows only to count them; any error also ends in false.
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public ArrayList<OperatorBean> getOperatorList(String typeID) {
        ArrayList<OperatorBean> list = new ArrayList<OperatorBean>();
        Cursor cursor = null;
        try {
            // typeID must equal the stored category exactly, such as CATEGORY_PREPAID. Results
            // come back sorted by operator name.
            cursor = mDatabase.query(TABLE_NAME, null, CATEGORY + " = ?", new String[]{typeID}, null, null, OPERATOR + " ASC");
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves the position at the end, so isAfterLast
                // is already true and the loop adds nothing. An empty list is also returned when
                // the query throws.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    OperatorBean operatorBean = new OperatorBean();
                    operatorBean.setCode(cursor.getString(cursor.getColumnIndex(CODE)));
                    operatorBean.setOperator(cursor.getString(cursor.getColumnIndex(OPERATOR)));
                    operatorBean.setCategory(cursor.getString(cursor.getColumnIndex(CATEGORY)));
                    list.add(operatorBean);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;

    }

    public String getNameByID(String id) {
        String operatorName = "";
        Cursor cursor = null;
        try {
            cursor = mDatabase.query(TABLE_NAME, null, CODE + " = ?", new String[]{id}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // Because code is the primary key, at most one row matches. No match, a null name
                // or an error all yield the empty string.
                if (cursor.getCount() > 0) {
                    operatorName = cursor.getString(cursor.getColumnIndex(OPERATOR));
                    if (operatorName == null) {
                        operatorName = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return operatorName;

    }

    /**
     * Duplicate codes within the list keep the values of the last one, because each insert
     * replaces any existing row with that key.
     */
    public synchronized void insertData(ArrayList<OperatorBean> operatorBeanList) {
        mDatabase.beginTransaction();
        try {
            int size = operatorBeanList.size();
            for (int i = 0; i < size; i++) {
                OperatorBean operatorBean = operatorBeanList.get(i);
                ContentValues operatorValues = new ContentValues();
                operatorValues.put(OPERATOR, operatorBean.getOperator());
                operatorValues.put(CODE, operatorBean.getCode());
                operatorValues.put(CATEGORY, operatorBean.getCategory());
                mDatabase.insertWithOnConflict(TABLE_NAME, null, operatorValues, SQLiteDatabase.CONFLICT_REPLACE);

            }
            // Any exception in the loop skips this call, so endTransaction rolls back the whole
            // batch and no row from the list is kept.
            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            mDatabase.endTransaction();
        }
    }

    @Override
    public SQLiteDatabase openDB() {
        return DatabaseHelper.getDatabaseHelperInstance(this.mContext).getReadableDatabase();
    }
}
