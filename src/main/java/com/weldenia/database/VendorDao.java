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

/**
 * Local vendor table keyed by product_vendor_id. Every column is stored as TEXT.
 */
public class VendorDao extends DBHelper {
    public static final String TABLE_NAME = "vendor";
    public static final String KEY_PRODUCT_VENDOR_ID = "product_vendor_id";
    public static final String KEY_PRODUCT_VENDOR = "product_vendor";
    public static final String KEY_PRODUCT_CREATED_AT_VALUE = "product_created_at";
    public static final String KEY_PRODUCT_SHIPPING_AMONUNT_VALUE = "product_shipping_amount";
    public static final String KEY_PRODUCT_VENDOR_MINIMUM_ORDER_VALUE = "product_vendor_mov";
    public static final String KEY_RATING_VALUE = "vendor_rating";
    public static final String KEY_SUPERCATEGORY_VALUE = "vendor_supercategory";
    public static final String CREATE_VENDOR_TABLE = "CREATE TABLE vendor(product_vendor_id TEXT PRIMARY KEY, product_vendor TEXT, product_created_at TEXT, product_shipping_amount TEXT, vendor_rating TEXT, vendor_supercategory TEXT, product_vendor_mov TEXT)";

    private Context mContext = null;
    private SQLiteDatabase localSQLiteDatabase = null;

    public VendorDao(Context mContext) {
        this.mContext = mContext;
        this.localSQLiteDatabase = openDB();
    }

    /**
     * Upserts one vendor. A repeat insert replaces every column, including product_created_at,
     * which is reset to the current time. Failures are ignored.
     */
    public synchronized void insertVendor(GetItemDetailBeanResult vendorsBean) {
        try {
            ContentValues vendorContentValues = new ContentValues();
            vendorContentValues.put(KEY_PRODUCT_VENDOR, vendorsBean.getVendorName());
            vendorContentValues.put(KEY_PRODUCT_VENDOR_ID, vendorsBean.getVendorId());
            vendorContentValues.put(KEY_PRODUCT_VENDOR_MINIMUM_ORDER_VALUE, vendorsBean.getMinOrderValue());
            // checkIfSavedProductsVendorDayChanged parses this value with "yyyy-MM-dd", so it must
            // begin with a date in that form.
            vendorContentValues.put(KEY_PRODUCT_CREATED_AT_VALUE, JDUtilityFunctions.getDateTime());
            vendorContentValues.put(KEY_PRODUCT_SHIPPING_AMONUNT_VALUE, vendorsBean.getShippingAmount());
            vendorContentValues.put(KEY_RATING_VALUE, vendorsBean.getRating());
            vendorContentValues.put(KEY_SUPERCATEGORY_VALUE, vendorsBean.getSupercategory());

            long res = localSQLiteDatabase.insertWithOnConflict(TABLE_NAME, null, vendorContentValues, SQLiteDatabase.CONFLICT_REPLACE);
            System.out.println(res);
        } catch (Exception e) {
        }
    }


    /**
     * Returns all rows in no guaranteed order. It returns an empty list when the table is empty or
     * the read fails.
     */
    public synchronized ArrayList<VendorDaoBean> getVendorsDetails() {
        ArrayList<VendorDaoBean> VendorDetailsList = new ArrayList<VendorDaoBean>();
        Cursor mCursor = localSQLiteDatabase.query(TABLE_NAME, null, null, null, null,
                null, null);
        try {
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    VendorDaoBean vendorsList = new VendorDaoBean();
                    vendorsList.setVendorName(mCursor.getString(mCursor.getColumnIndex(KEY_PRODUCT_VENDOR)));
                    vendorsList.setVendorId(mCursor.getString(mCursor.getColumnIndex(KEY_PRODUCT_VENDOR_ID)));
                    vendorsList.setVendorMov(mCursor.getString(mCursor.getColumnIndex(KEY_PRODUCT_VENDOR_MINIMUM_ORDER_VALUE)));
                    vendorsList.setCreatedDate(mCursor.getString(mCursor.getColumnIndex(KEY_PRODUCT_CREATED_AT_VALUE)));
                    vendorsList.setShippingAmount(mCursor.getString(mCursor.getColumnIndex(KEY_PRODUCT_SHIPPING_AMONUNT_VALUE)));
                    vendorsList.setRating(mCursor.getString(mCursor.getColumnIndex(KEY_RATING_VALUE)));
                    vendorsList.setSupercategory(mCursor.getString(mCursor.getColumnIndex(KEY_SUPERCATEGORY_VALUE)));
                    VendorDetailsList.add(vendorsList);
                    mCursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return VendorDetailsList;
    }


    // An empty table counts as "already inserted".
    public synchronized boolean isInsertIntoTableOrNot(String id) {
        // Returns false only when the table has rows and none of them has this id.
        boolean isVendorIdAleadyExist = true;
        Cursor mCursor;
        // This first query only checks whether the table has any rows.
        Cursor mCursor2 = localSQLiteDatabase.rawQuery("select * from vendor", null);
        if (mCursor2.getCount() > 0) {
            mCursor = localSQLiteDatabase.rawQuery("select * from vendor where product_vendor_id = ?", new String[]{id});
            if (mCursor != null) {
                if (mCursor.getCount() > 0) {
                    mCursor.close();
                } else {
                    mCursor.close();
                    isVendorIdAleadyExist = false;
                }
            }
        }
        mCursor2.close();
        return isVendorIdAleadyExist;
    }


    /**
     * Returns true when any vendor's supercategory is one of the comma-separated ids.
     */
    public synchronized boolean checkVendorExist(String categories_id) {
        
        boolean isVendorExist = true;
    
        List<VendorDaoBean> vendorDaoBeanList = new ArrayList<>();
    
        List<String> categoryArgs = splitCategoryIds(categories_id);
        // Builds one "?" per id so each id is bound as an argument. For example, "'5', 7" gives
        // ["5", "7"] and "in (?,?)".
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < categoryArgs.size(); i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }

        Cursor mCursor = localSQLiteDatabase.rawQuery("select * from vendor where vendor_supercategory in (" + placeholders + ")", categoryArgs.toArray(new String[0]));

        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.close();
            } else {
                mCursor.close();
                isVendorExist = false;
            }
        }
        return isVendorExist;
    }


    /**
     * Splits on commas, trims each part, strips one matching pair of single or double quotes, and
     * drops empty parts. For example, "'12', \"34\" ,," gives ["12", "34"]. Null input gives an
     * empty list.
     */
    private static List<String> splitCategoryIds(String categoryIds) {
        List<String> ids = new ArrayList<>();
        if (categoryIds == null) {
            return ids;
        }
        for (String part : categoryIds.split(",")) {
            String value = part.trim();
            // The length check keeps a lone quote character from reaching substring(1, 0), which
            // would throw.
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
        long res;
        try {
            // This replaces the field, so every later call on this instance uses the writable
            // handle.
            localSQLiteDatabase = DatabaseHelper.getDatabaseHelperInstance(mContext).getWritableDatabase();
            res = localSQLiteDatabase.delete(TABLE_NAME, KEY_PRODUCT_VENDOR_ID + " = ?", new String[]{(vendorId)});
            System.out.println(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Clears the saved vendors once the day of the first saved entry has passed.
    public synchronized void checkIfSavedProductsVendorDayChanged() {
        try {
            ArrayList<VendorDaoBean> vendorList = getVendorsDetails();
            if (vendorList != null && vendorList.size() > 0) {
                // Only the first row's date is checked, and with no ORDER BY, which row comes
                // first is not fixed.
                VendorDaoBean vendorDb = vendorList.get(0);
                String productSavedDate = vendorDb.getCreatedDate();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date1 = new Date();
                Date date2 = dateFormat.parse(productSavedDate);
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String formattedDate = dateFormat1.format(date1);
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // Formatting and re-parsing truncates today to midnight. The saved date also
                // parses to midnight, so after() is true only on a later calendar day. A save from
                // the same day compares equal and is kept.
                date1 = dateFormat2.parse(formattedDate);
                boolean flag = date1.after(date2);
                if (flag) {
                    deleteAllVendorsFromCart();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes every row in the vendor table.
     */
    public synchronized void deleteAllVendorsFromCart() {
        long res;
        try {
            res = localSQLiteDatabase.delete(TABLE_NAME, null, null);
            System.out.println(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public SQLiteDatabase openDB() {
        return DatabaseHelper.getDatabaseHelperInstance(this.mContext).getReadableDatabase();
    }

}
