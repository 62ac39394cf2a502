/*
 * Stores saved addresses in a local SQLite table and converts rows to and from AddressBean.
 * SQLiteOpenHelper calls onCreate the first time the database opens. Any version change, up or
 * down, drops the table and rebuilds it empty. Each public method gets the database itself and
 * runs its own insert, update, delete or query. The isdefault column holds the text "true" or
 * "false". changeDefault, getDefaultValueForNewAddress, removeAddress and getDefaultAddress read
 * and write that flag, and when the default row is removed the most recently updated remaining row
 * becomes the default.
 */
package com.weldenia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldenia.beans.AddressBean;

import java.util.ArrayList;

public class AddressDbHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "AddressReader.db";
    private static final String TEXT_TYPE = " TEXT";
    /**
     * LONG is not one of SQLite's own type names. SQLite gives such a column numeric affinity, so
     * updated stores milliseconds as numbers and sorts numerically.
     */
    private static final String LONG_TYPE = " LONG";
    private static final String COMMA_SEP = ",";
    /**
     * Every column except _ID and updated is TEXT, so ids, coordinates and the default flag are
     * stored and compared as strings; for example, isdefault holds "true", not 1.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + AddressContract.AddressEntry.TABLE_NAME + " (" +
                    AddressContract.AddressEntry._ID + " INTEGER PRIMARY KEY," +
                    AddressContract.AddressEntry.COLUMN_NAME_ADDRESS + TEXT_TYPE + COMMA_SEP +
                    AddressContract.AddressEntry.COLUMN_NAME_ADDRESS_ID + TEXT_TYPE + COMMA_SEP +
                    AddressContract.AddressEntry.COLUMN_NAME_STREET + TEXT_TYPE + COMMA_SEP +
                    AddressContract.AddressEntry.COLUMN_NAME_FIRST_NAME + TEXT_TYPE + COMMA_SEP +
                    AddressContract.AddressEntry.COLUMN_NAME_LAST_NAME + TEXT_TYPE + COMMA_SEP +
                    AddressContract.AddressEntry.COLUMN_NAME_LAT + TEXT_TYPE + COMMA_SEP +
                    AddressContract.AddressEntry.COLUMN_NAME_LONG + TEXT_TYPE + COMMA_SEP +
                    AddressContract.AddressEntry.COLUMN_NAME_CITY + TEXT_TYPE + COMMA_SEP +
                    AddressContract.AddressEntry.COLUMN_NAME_COUNTRY + TEXT_TYPE + COMMA_SEP +
                    AddressContract.AddressEntry.COLUMN_NAME_STATE + TEXT_TYPE + COMMA_SEP +
                    AddressContract.AddressEntry.COLUMN_NAME_CITY_ID + TEXT_TYPE + COMMA_SEP +
                    AddressContract.AddressEntry.COLUMN_NAME_COUNTRY_ID + TEXT_TYPE + COMMA_SEP +
                    AddressContract.AddressEntry.COLUMN_NAME_STATE_ID + TEXT_TYPE + COMMA_SEP +
                    AddressContract.AddressEntry.COLUMN_NAME_ZIP + TEXT_TYPE + COMMA_SEP +
                    AddressContract.AddressEntry.COLUMN_EMAIL + TEXT_TYPE + COMMA_SEP +
                    AddressContract.AddressEntry.COLUMN_MOBILE + TEXT_TYPE + COMMA_SEP +
                    AddressContract.AddressEntry.COLUMN_NAME_LANDMARK + TEXT_TYPE + COMMA_SEP +
                    AddressContract.AddressEntry.COLUMN_NAME_UPDATED + LONG_TYPE + COMMA_SEP +
                    AddressContract.AddressEntry.COLUMN_NAME_IS_DEFAULT + TEXT_TYPE +
                    " )";
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + AddressContract.AddressEntry.TABLE_NAME;

    public AddressDbHelper(Context context) {
        // The null factory selects the default cursor. The file is opened or created on the first
        // getWritableDatabase or getReadableDatabase call, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when no database file exists yet, before any other method touches the table.
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The drop must come before onCreate, or the CREATE would fail on the existing table.
        // Every stored address is lost, so going from version 1 to 2 leaves an empty table.
        sqLiteDatabase.execSQL(SQL_DELETE_ENTRIES);
        onCreate(sqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Takes the same drop-and-recreate path. Without this override, SQLiteOpenHelper throws
        // when it finds a database with a higher version than DATABASE_VERSION.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Writes every bean field plus the current time into updated, which puts the new row first in
     * getAddressList. Returns the new _ID, or -1 if SQLiteDatabase.insert fails.
     */
    public long insertAddress(AddressBean address) {        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(AddressContract.AddressEntry.COLUMN_NAME_FIRST_NAME, address.getfName());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_LAST_NAME, address.getlName());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_STREET, address.getStreet());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_ADDRESS, address.getAddress());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_COUNTRY, address.getCountry());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_CITY, address.getCity());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_STATE, address.getState());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_COUNTRY_ID, address.getCountryID());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_CITY_ID, address.getCityID());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_STATE_ID, address.getStateID());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_ADDRESS_ID, address.getAddressID());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_LANDMARK, address.getLandmark());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_ZIP, address.getZip());
        // Stored exactly as the bean gives it. Other rows' flags are not touched here; only
        // changeDefault and changeDefaultWithAddressId clear them.
        values.put(AddressContract.AddressEntry.COLUMN_NAME_IS_DEFAULT, address.isDefault());
        // Milliseconds since the epoch; a larger value sorts earlier in getAddressList.
        values.put(AddressContract.AddressEntry.COLUMN_NAME_UPDATED, System.currentTimeMillis());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_LAT, address.getLat());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_LONG, address.getLon());
        values.put(AddressContract.AddressEntry.COLUMN_EMAIL, address.getEmail());
        values.put(AddressContract.AddressEntry.COLUMN_MOBILE, address.getMobile());
        // Insert the new row, returning the primary key value of the new row
        long newRowId;
        newRowId = db.insert(
                AddressContract.AddressEntry.TABLE_NAME,
                AddressContract.AddressEntry.COLUMN_NAME_NULLABLE,
                values);
        db.close();
        return newRowId;
    }

    /**
     * Writes only street, landmark, default flag, coordinates, email, mobile and zip. Names, city,
     * state, country, their ids and the address id are kept. The updated stamp is not changed, so
     * the row keeps its place in the list. Returns the number of rows changed, which is 0 when
     * id matches no _ID.
     */
    public long updateAddress(AddressBean address,String id) {        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
       values.put(AddressContract.AddressEntry.COLUMN_NAME_STREET, address.getStreet());
      values.put(AddressContract.AddressEntry.COLUMN_NAME_LANDMARK, address.getLandmark());
     values.put(AddressContract.AddressEntry.COLUMN_NAME_IS_DEFAULT, address.isDefault());
       values.put(AddressContract.AddressEntry.COLUMN_NAME_LAT, address.getLat());
      values.put(AddressContract.AddressEntry.COLUMN_NAME_LONG, address.getLon());
       values.put(AddressContract.AddressEntry.COLUMN_EMAIL, address.getEmail());
     values.put(AddressContract.AddressEntry.COLUMN_MOBILE, address.getMobile());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_ZIP, address.getZip());

        long rowCount;
        // id arrives as text. Because _ID has integer affinity, SQLite converts numeric text such
        // as "5" to 5 before comparing, so the string id still matches.
        rowCount = db.update(
                AddressContract.AddressEntry.TABLE_NAME,
                values,
                AddressContract.AddressEntry._ID + " = ?",
                new String[]{id});
        db.close();
        return rowCount;
    }

    /**
     * Returns every row, most recently updated first, as beans built by cursorToBean. An empty
     * table gives an empty list.
     */
    public ArrayList<AddressBean> getAddressList() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<AddressBean> addresses = new ArrayList<>();
// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {
                AddressContract.AddressEntry._ID,
                AddressContract.AddressEntry.COLUMN_NAME_FIRST_NAME,
                AddressContract.AddressEntry.COLUMN_NAME_LAST_NAME,
                AddressContract.AddressEntry.COLUMN_NAME_ADDRESS,
                AddressContract.AddressEntry.COLUMN_NAME_ADDRESS_ID,
                AddressContract.AddressEntry.COLUMN_NAME_STREET,
                AddressContract.AddressEntry.COLUMN_NAME_CITY,
                AddressContract.AddressEntry.COLUMN_NAME_LANDMARK,
                AddressContract.AddressEntry.COLUMN_NAME_STATE,
                AddressContract.AddressEntry.COLUMN_NAME_COUNTRY,
                AddressContract.AddressEntry.COLUMN_NAME_CITY_ID,
                AddressContract.AddressEntry.COLUMN_NAME_STATE_ID,
                AddressContract.AddressEntry.COLUMN_NAME_COUNTRY_ID,
                AddressContract.AddressEntry.COLUMN_NAME_ZIP,
                AddressContract.AddressEntry.COLUMN_EMAIL,
                AddressContract.AddressEntry.COLUMN_MOBILE,
                AddressContract.AddressEntry.COLUMN_NAME_IS_DEFAULT,
                AddressContract.AddressEntry.COLUMN_NAME_LAT,
                AddressContract.AddressEntry.COLUMN_NAME_LONG
        };

// How you want the results sorted in the resulting Cursor
        String sortOrder =
                AddressContract.AddressEntry.COLUMN_NAME_UPDATED + " DESC";

        // updated is not in the projection, but SQLite can still order by it because ORDER BY may
        // name columns that are not selected.
        Cursor cursor = db.query(
                AddressContract.AddressEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                sortOrder               // The sort order
        );
        // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            addresses.add(cursorToBean(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return addresses;
    }

    // Returns "true" when no stored address is marked as default yet, "false" otherwise.
    public String getDefaultValueForNewAddress() {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] projection = {
                AddressContract.AddressEntry.COLUMN_NAME_IS_DEFAULT
        };

        Cursor cursor = db.query(
                AddressContract.AddressEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        // An empty table goes straight to "true", so the first address stored gets the default
        // flag.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();


            while (!cursor.isAfterLast()) {
                // The first row whose flag equals "true", in any letter case, ends the scan with
                // "false"; no later row is read.
                if (cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_IS_DEFAULT)).equalsIgnoreCase("true"))
                    return "false";
                else cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return "true";
        } else return "true";
    }

    /**
     * Makes the row whose _ID equals id the only default. First every row is cleared, then
     * that one row is set. Running the two updates in the other order would clear the new default
     * too. If id matches no row, every row ends up non-default.
     */
    public void changeDefault(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues defaultValues = new ContentValues();
        defaultValues.put(AddressContract.AddressEntry.COLUMN_NAME_IS_DEFAULT, "false");
        db.update(
                AddressContract.AddressEntry.TABLE_NAME,
                defaultValues,
                null,
                null
        );

        ContentValues values = new ContentValues();
        values.put(AddressContract.AddressEntry.COLUMN_NAME_IS_DEFAULT, "true");
        db.update(
                AddressContract.AddressEntry.TABLE_NAME,
                values,
                AddressContract.AddressEntry._ID + "=?",
                new String[]{String.valueOf(id)}
        );
        db.close();
    }

    /**
     * Works like changeDefault, but the second update also copies bean.getAddressID() into
     * address_id on the row whose _ID is id. No other bean field is read.
     */
    public void changeDefaultWithAddressId(String id,AddressBean bean) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues defaultValues = new ContentValues();
        defaultValues.put(AddressContract.AddressEntry.COLUMN_NAME_IS_DEFAULT, "false");
        // With a null where clause the update reaches every row, so this first pass clears all
        // flags before the chosen row is set.
        db.update(
                AddressContract.AddressEntry.TABLE_NAME,
                defaultValues,
                null,
                null
        );

        ContentValues values = new ContentValues();
        values.put(AddressContract.AddressEntry.COLUMN_NAME_IS_DEFAULT, "true");
        values.put(AddressContract.AddressEntry.COLUMN_NAME_ADDRESS_ID,bean.getAddressID());
        db.update(
                AddressContract.AddressEntry.TABLE_NAME,
                values,
                AddressContract.AddressEntry._ID + "=?",
                new String[]{String.valueOf(id)}
        );
        db.close();
    }

    /**
     * Overwrites every column of the row whose _ID equals address.get_id() and sets updated to
     * now, so the row moves to the top of getAddressList. updateAddress, by contrast, keeps the
     * old stamp. Returns the number of rows changed, which is 0 when no _ID matches.
     */
    public int updateAddressDb(AddressBean address) {        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(AddressContract.AddressEntry.COLUMN_NAME_FIRST_NAME, address.getfName());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_LAST_NAME, address.getlName());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_STREET, address.getStreet());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_ADDRESS, address.getAddress());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_ADDRESS_ID, address.getAddressID());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_COUNTRY, address.getCountry());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_CITY, address.getCity());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_STATE, address.getState());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_COUNTRY_ID, address.getCountryID());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_CITY_ID, address.getCityID());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_STATE_ID, address.getStateID());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_LANDMARK, address.getLandmark());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_ZIP, address.getZip());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_IS_DEFAULT, address.isDefault());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_UPDATED, System.currentTimeMillis());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_LAT, address.getLat());
        values.put(AddressContract.AddressEntry.COLUMN_NAME_LONG, address.getLon());
        values.put(AddressContract.AddressEntry.COLUMN_EMAIL, address.getEmail());
        values.put(AddressContract.AddressEntry.COLUMN_MOBILE, address.getMobile());

        int rowCount;
       rowCount = db.update(
                AddressContract.AddressEntry.TABLE_NAME,
               values,
                AddressContract.AddressEntry._ID + "=?",
                new String[]{String.valueOf(address.get_id())});
        return rowCount;
    }
    /**
     * Changes only the email of row id and leaves updated as it was, so list order does not
     * change. Returns the number of rows changed, 0 on no match.
     */
    public long updateEmail(String email,String id) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();
       ContentValues values = new ContentValues();
       values.put(AddressContract.AddressEntry.COLUMN_EMAIL, email);

        long rowCount;
        rowCount = db.update(
                AddressContract.AddressEntry.TABLE_NAME,
                values,
                AddressContract.AddressEntry._ID + " = ?",
                new String[]{id});
        db.close();
        return rowCount;
    }

    /**
     * Deletes row id and then fills the default if the deleted row held it. For example, with A
     * (updated 300, default) and B (updated 200), removing A makes B default through
     * changeDefault. Removing a non-default row changes nothing else.
     */
    public void removeAddress(String id) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(AddressContract.AddressEntry.TABLE_NAME, AddressContract.AddressEntry._ID + "=?",
                new String[]{String.valueOf(id)});

        // This check must run after the delete so that it sees only the remaining rows. If the
        // table is now empty, the list is empty and no row is promoted.
        if (getDefaultValueForNewAddress().equalsIgnoreCase("true")) {
            ArrayList<AddressBean> addresses = getAddressList();
            if (addresses.size() > 0) {
                // Index 0 is the row with the largest updated value, because getAddressList sorts
                // by that column in descending order.
                changeDefault(addresses.get(0).get_id());
            }
        }
        db.close();
    }

    /**
     * Scans the rows in table order and returns the first whose flag equals "true" in any letter
     * case. Returns null when no row has it, including when the table is empty.
     */
    public AddressBean getDefaultAddress() {
        SQLiteDatabase db = this.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {
                AddressContract.AddressEntry._ID,
                AddressContract.AddressEntry.COLUMN_NAME_FIRST_NAME,
                AddressContract.AddressEntry.COLUMN_NAME_LAST_NAME,
                AddressContract.AddressEntry.COLUMN_NAME_ADDRESS,
                AddressContract.AddressEntry.COLUMN_NAME_STREET,
                AddressContract.AddressEntry.COLUMN_NAME_LANDMARK,
                AddressContract.AddressEntry.COLUMN_NAME_CITY,
                AddressContract.AddressEntry.COLUMN_NAME_STATE,
                AddressContract.AddressEntry.COLUMN_NAME_COUNTRY,
                AddressContract.AddressEntry.COLUMN_NAME_CITY_ID,
                AddressContract.AddressEntry.COLUMN_NAME_ADDRESS_ID,
                AddressContract.AddressEntry.COLUMN_NAME_STATE_ID,
                AddressContract.AddressEntry.COLUMN_NAME_COUNTRY_ID,
                AddressContract.AddressEntry.COLUMN_NAME_ZIP,
                AddressContract.AddressEntry.COLUMN_EMAIL,
                AddressContract.AddressEntry.COLUMN_MOBILE,
                AddressContract.AddressEntry.COLUMN_NAME_IS_DEFAULT,
                AddressContract.AddressEntry.COLUMN_NAME_LAT,
                AddressContract.AddressEntry.COLUMN_NAME_LONG
        };

        Cursor cursor = db.query(
                AddressContract.AddressEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AddressBean addressBean = cursorToBean(cursor);
            if (addressBean.isDefault().equalsIgnoreCase("true")) {
                cursor.close();
                db.close();
                return addressBean;
            } else cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return null;
    }


    /**
     * Reads every column by name, so the cursor must include all of them; getAddressList and
     * getDefaultAddress both project the same 19 columns. A column missing from the cursor gives
     * index -1. updated is never read into the bean.
     */
    private AddressBean cursorToBean(Cursor cursor) {
        AddressBean addressBean = new AddressBean();
        addressBean.set_id(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry._ID)));
        addressBean.setfName(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_FIRST_NAME)));
        addressBean.setlName(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_LAST_NAME)));
        addressBean.setAddress(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_ADDRESS)));
        addressBean.setAddressID(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_ADDRESS_ID)));
        addressBean.setStreet(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_STREET)));
        addressBean.setCity(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_CITY)));
        addressBean.setCountry(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_COUNTRY)));
        addressBean.setState(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_STATE)));
        addressBean.setZip(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_ZIP)));
        addressBean.setCountryID(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_COUNTRY_ID)));
        addressBean.setStateID(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_STATE_ID)));
        addressBean.setCityID(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_CITY_ID)));
        addressBean.setDefault(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_IS_DEFAULT)));
        addressBean.setLandmark(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_LANDMARK)));
        addressBean.setState(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_STATE)));
        addressBean.setZip(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_ZIP)));
        addressBean.setLat(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_LAT)));
        addressBean.setLon(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_NAME_LONG)));
        addressBean.setEmail(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_EMAIL)));
        addressBean.setMobile(cursor.getString(cursor.getColumnIndex(AddressContract.AddressEntry.COLUMN_MOBILE)));
        return addressBean;
    }

}
