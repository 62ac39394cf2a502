/*
 * Keeps a SQLite table of vendors, one row per vendor id, each stamped with the time it was saved,
 * and clears the table once a later day has begun. insertVendor copies fields from an item-detail
 * result into a row, replacing any row with the same id, and getVendorsDetails reads every row
 * back as VendorDaoBean objects. isInsertIntoTableOrNot and checkVendorExist test for rows by
 * vendor id and by supercategory, while the delete methods remove one vendor or all of them. The
 * methods that touch the table are synchronized on the instance and share the mDatabase handle
 * opened in the constructor, which deleteVendorsFromCart replaces with a writable one.
 */
package com.weldenia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldenia.beans.getitemdetails.GetItemDetailBeanResult;
import com.weldenia.database.bean.VendorDaoBean;
import com.weldenia.utils.JDUtilityFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VendorDao extends DBHelper {
    public static final String TABLE_NAME = "vendor";
    public static final String KEY_PRODUCT_VENDOR_ID = "product_vendor_id";
    public static final String KEY_PRODUCT_VENDOR = "product_vendor";
    public static final String KEY_PRODUCT_CREATED_AT_VALUE = "product_created_at";
    public static final String KEY_PRODUCT_SHIPPING_AMOUNT_VALUE = "product_shipping_amount";
    public static final String KEY_PRODUCT_VENDOR_MINIMUM_ORDER_VALUE = "product_vendor_mov";
    public static final String KEY_RATING_VALUE = "vendor_rating";
    public static final String KEY_SUPERCATEGORY_VALUE = "vendor_supercategory";
    /**
     * Every column is TEXT, so amounts, ratings and the saved time are stored and returned as
     * strings.
     */
    public static final String CREATE_VENDOR_TABLE = "CREATE TABLE vendor(product_vendor_id TEXT PRIMARY KEY, product_vendor TEXT, product_created_at TEXT, product_shipping_amount TEXT, vendor_rating TEXT, vendor_supercategory TEXT, product_vendor_mov TEXT)";

    private Context mContext = null;
    private SQLiteDatabase mDatabase = null;

    public VendorDao(Context context) {
        this.mContext = context;
        this.mDatabase = openDB();
    }

    public synchronized void insertVendor(GetItemDetailBeanResult vendorsBean) {
        try {
            ContentValues vendorContentValues = new ContentValues();
            vendorContentValues.put(KEY_PRODUCT_VENDOR, vendorsBean.getVendorName());
            vendorContentValues.put(KEY_PRODUCT_VENDOR_ID, vendorsBean.getVendorId());
            vendorContentValues.put(KEY_PRODUCT_VENDOR_MINIMUM_ORDER_VALUE, vendorsBean.getMinOrderValue());
            // checkIfSavedProductsVendorDayChanged parses this value with a yyyy-MM-dd pattern.
            // The string must start with year, month and day in that form, and
            // SimpleDateFormat.parse ignores any time text after it.
            vendorContentValues.put(KEY_PRODUCT_CREATED_AT_VALUE, JDUtilityFunctions.getDateTime());
            vendorContentValues.put(KEY_PRODUCT_SHIPPING_AMOUNT_VALUE, vendorsBean.getShippingAmount());
            vendorContentValues.put(KEY_RATING_VALUE, vendorsBean.getRating());
            vendorContentValues.put(KEY_SUPERCATEGORY_VALUE, vendorsBean.getSupercategory());

            // Saving a vendor id that is already stored overwrites its row and resets its saved
            // time. rowId is -1 when the insert fails, and exceptions are discarded.
            long rowId = mDatabase.insertWithOnConflict(TABLE_NAME, null, vendorContentValues, SQLiteDatabase.CONFLICT_REPLACE);
            System.out.println(rowId);
        } catch (Exception e) {
        }
    }


    public synchronized ArrayList<VendorDaoBean> getVendorsDetails() {
        ArrayList<VendorDaoBean> vendorDetailsList = new ArrayList<VendorDaoBean>();
        // The query runs outside the try, so an exception here reaches the caller rather than the
        // catch below.
        Cursor cursor = mDatabase.query(TABLE_NAME, null, null, null, null,
                null, null);
        try {
            // The count check keeps moveToFirst from running on an empty cursor; an empty table
            // gives an empty list.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    VendorDaoBean vendorBean = new VendorDaoBean();
                    vendorBean.setVendorName(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_VENDOR)));
                    vendorBean.setVendorId(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_VENDOR_ID)));
                    vendorBean.setVendorMov(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_VENDOR_MINIMUM_ORDER_VALUE)));
                    vendorBean.setCreatedDate(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_CREATED_AT_VALUE)));
                    vendorBean.setShippingAmount(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_SHIPPING_AMOUNT_VALUE)));
                    vendorBean.setRating(cursor.getString(cursor.getColumnIndex(KEY_RATING_VALUE)));
                    vendorBean.setSupercategory(cursor.getString(cursor.getColumnIndex(KEY_SUPERCATEGORY_VALUE)));
                    vendorDetailsList.add(vendorBean);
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
        return vendorDetailsList;
    }


    // An empty table counts as "already inserted".
    public synchronized boolean isInsertIntoTableOrNot(String id) {
        // Starts as true and becomes false only when the table has rows but none has this id. For
        // example, with rows for ids A and B, asking for C returns false, and asking for A returns
        // true.
        boolean isVendorIdAlreadyExist = true;
        Cursor cursor;
        // All rows are fetched only to learn whether the table is empty.
        Cursor allRowsCursor = mDatabase.rawQuery("select * from vendor", null);
        if (allRowsCursor.getCount() > 0) {
            cursor = mDatabase.rawQuery("select * from vendor where product_vendor_id = ?", new String[]{id});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.close();
                } else {
                    cursor.close();
                    isVendorIdAlreadyExist = false;
                }
            }
        }
        allRowsCursor.close();
        return isVendorIdAlreadyExist;
    }


    public synchronized boolean checkVendorExist(String categoryIds) {
        
        boolean isVendorExist = true;
    
        // Traced example: the input 'A', "B" ,C becomes [A, B, C], and the loop builds the
        // placeholder text ?,?,?.
        List<String> categoryArgs = splitCategoryIds(categoryIds);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < categoryArgs.size(); i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }

        // Only the placeholder marks are joined into the SQL text; the ids themselves are passed
        // as bound arguments.
        Cursor cursor = mDatabase.rawQuery("select * from vendor where vendor_supercategory in (" + placeholders + ")", categoryArgs.toArray(new String[0]));

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
            } else {
                cursor.close();
                isVendorExist = false;
            }
        }
        // True when at least one row's supercategory equals one of the parsed ids.
        return isVendorExist;
    }


    /**
     * Splits on commas, trims each part and strips one pair of matching single or double quotes.
     * Parts that end up empty are dropped, so a,,b gives [a, b] and '' gives nothing. A null input
     * gives an empty list.
     */
    private static List<String> splitCategoryIds(String categoryIds) {
        List<String> ids = new ArrayList<>();
        if (categoryIds == null) {
            return ids;
        }
        for (String part : categoryIds.split(",")) {
            String value = part.trim();
            if (value.length() >= 2 && ((value.startsWith("'") && value.endsWith("'"))
                    || (value.startsWith("\"") && value.endsWith("\"")))) {
                value = value.substring(1, value.length() - 1);
            }
            if (!value.isEmpty()) {
                ids.add(value);
            }
        }
        return ids;
    }


    public synchronized void deleteVendorsFromCart(String vendorId) {
        long deletedRows;
        try {
            // This replaces the shared field, so every later call on this instance also uses the
            // writable handle.
            mDatabase = DatabaseHelper.getDatabaseHelperInstance(mContext).getWritableDatabase();
            // The id is matched exactly, and because it is the primary key, at most one row is
            // removed.
            deletedRows = mDatabase.delete(TABLE_NAME, KEY_PRODUCT_VENDOR_ID + " = ?", new String[]{vendorId});
            System.out.println(deletedRows);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Clears the saved vendors once the day of the first saved entry has passed.
    public synchronized void checkIfSavedProductsVendorDayChanged() {
        try {
            ArrayList<VendorDaoBean> vendorList = getVendorsDetails();
            if (vendorList != null && vendorList.size() > 0) {
                // The row used is whichever one SQLite returns first, because the query sets no
                // ORDER BY.
                VendorDaoBean vendorBean = vendorList.get(0);
                String productSavedDate = vendorBean.getCreatedDate();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date today = new Date();
                Date savedDate = dateFormat.parse(productSavedDate);
                String formattedDate = dateFormat.format(today);
                // Formatting today and parsing it back drops the time of day, so both dates sit at
                // midnight and only whole days are compared.
                today = dateFormat.parse(formattedDate);
                // A row saved on the current day compares equal and is kept. A row saved on any
                // earlier day makes after() true and empties the table.
                if (today.after(savedDate)) {
                    deleteAllVendorsFromCart();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public synchronized void deleteAllVendorsFromCart() {
        long deletedRows;
        try {
            // A null where clause deletes every row; the returned count is only printed.
            deletedRows = mDatabase.delete(TABLE_NAME, null, null);
            System.out.println(deletedRows);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public SQLiteDatabase openDB() {
        return DatabaseHelper.getDatabaseHelperInstance(this.mContext).getReadableDatabase();
    }

}
