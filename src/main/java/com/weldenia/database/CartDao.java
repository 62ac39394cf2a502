/*
 * Stores the shopping cart as rows of a local SQLite table, one row per added product, with every
 * column held as text. Callers add a product from an item-detail bean, change its quantity or
 * checked flag, query by product id or vendor id, remove rows, and read everything back as
 * CartDaoBean objects. Each public method is synchronized on this instance and shares the
 * mDatabase field. checkIfSavedProductDayChanged links the cart to the vendor table and clears
 * both once the saved date falls before today.
 */
package com.weldenia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldenia.beans.getitemdetails.GetItemDetailBeanResult;
import com.weldenia.database.bean.CartDaoBean;
import com.weldenia.utils.JDUtilityFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CartDao extends DBHelper {
  public static final String KEY_PRODUCT_AVAILABLE_STOCK = "product_available_stock";

  public static final String KEY_PRODUCT_SHIPPING_AMOUNT_VALUE = "product_shipping_amount";

  public static final String TABLE_NAME = "cart";
  public static final String KEY_ID = "_id";
  public static final String KEY_PRODUCT_IMAGE = "product_image";
  public static final String KEY_PRODUCT_NAME = "product_name";
  public static final String KEY_PRODUCT_PRICE = "product_price";
  public static final String KEY_PRODUCT_NAME_ID = "product_name_id";
  public static final String KEY_PRODUCT_DELIVERY_TIME = "product_delivery_time";
  public static final String KEY_PRODUCT_QUANTITY = "product_quantity";
  public static final String KEY_PRODUCT_VENDOR = "product_vendor";
  public static final String KEY_PRODUCT_VENDOR_ID = "product_vendor_id";
  public static final String KEY_PRODUCT_VENDOR_MINIMUM_ORDER_VALUE = "product_vendor_mov";
  public static final String KEY_PRODUCT_CREATED_AT_VALUE = "product_created_at";
  public static final String KEY_PRODUCT_IS_CHECKED = "product_ischecked";
  public static final String KEY_PRODUCT_WEIGHT = "product_weight";
  public static final String KEY_PRODUCT_STRIKE_MRP = "product_strike_mrp";

  /**
   * _id is the only key, so several rows may share a product_name_id. Every other column is TEXT,
   * so prices, quantities and the checked flag are compared and returned as strings. The foreign
   * key points at the vendor table's product_vendor_id with ON DELETE CASCADE.
   */
  public static final String CREATE_CART_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + KEY_ID
      + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_PRODUCT_IMAGE + " TEXT, " + KEY_PRODUCT_NAME
      + " TEXT," + KEY_PRODUCT_AVAILABLE_STOCK + " TEXT, " + KEY_PRODUCT_PRICE + " TEXT, "
      + KEY_PRODUCT_NAME_ID + " TEXT, " + KEY_PRODUCT_DELIVERY_TIME + " TEXT, "
      + KEY_PRODUCT_QUANTITY + " TEXT, " + KEY_PRODUCT_IS_CHECKED + " TEXT, " + KEY_PRODUCT_VENDOR
      + " TEXT, " + KEY_PRODUCT_CREATED_AT_VALUE + " TEXT, " + KEY_PRODUCT_VENDOR_ID + " TEXT, "
      + KEY_PRODUCT_SHIPPING_AMOUNT_VALUE + " TEXT, " + KEY_PRODUCT_VENDOR_MINIMUM_ORDER_VALUE
      + " TEXT, " + KEY_PRODUCT_WEIGHT + " TEXT, " + KEY_PRODUCT_STRIKE_MRP + " TEXT" + ", "
      + "FOREIGN KEY(" + KEY_PRODUCT_VENDOR_ID + ")" + " REFERENCES " + "vendor" + "("
      + KEY_PRODUCT_VENDOR_ID + ")" + " ON DELETE CASCADE" + ")";

  private Context mContext = null;
  /**
   * Starts as the handle from openDB; six methods replace it with the helper's writable database
   * before their query, and the rest use whatever it currently holds.
   */
  SQLiteDatabase mDatabase = null;

  /**
   * mContext must be set before openDB runs, because openDB hands it to DatabaseHelper; DBHelper
   * declares no constructor, so super() does nothing with it.
   */
  public CartDao(Context context) {
    super();
    this.mContext = context;
    mDatabase = openDB();
  }

  /**
   * Returns true only when exactly one row has this product id; no match, two or more matches, or
   * a query failure all give false.
   */
  public synchronized boolean checkItemAlreadyExistsInCartTable(String productNameId) {
    boolean productAlreadyPresent = false;
    Cursor cursor = null;
    try {

      // Appending "" turns a null id into the text "null" rather than a null bind argument.
      cursor = mDatabase.query(TABLE_NAME, null, KEY_PRODUCT_NAME_ID + "=?", new String[] {
        productNameId + ""
      }, null, null, null);
      if (cursor.getCount() == 1) {
        productAlreadyPresent = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return productAlreadyPresent;
  }

  /**
   * Reads the quantity text of the first matching row. It returns "0" when no row matches or the
   * query throws, and null only if the stored column itself is null.
   */
  public synchronized String getItemQuantity(String productNameId) {
    String quantity = "0";
    try {
      String selectQuery = "SELECT product_quantity FROM " + TABLE_NAME
          + " WHERE product_name_id=? ";

      mDatabase = DatabaseHelper.getDatabaseHelperInstance(mContext).getWritableDatabase();

      Cursor cursor = mDatabase.rawQuery(selectQuery, new String[] {
        productNameId
      });
      if (cursor.moveToFirst()) {
        quantity = cursor.getString(0);
        System.out.println("quantity****" + quantity);
      }

      cursor.close();

    } catch (Exception e) {
      e.printStackTrace();
    }
    return quantity;
  }

  /**
   * Adds one row per call without looking for an existing row of the same product id;
   * checkItemAlreadyExistsInCartTable is the existence test. An error is caught and printed, and
   * the cart stays unchanged.
   */
  public synchronized void insertProductInCart(GetItemDetailBeanResult beanResult) {

    try {
      ContentValues contentValues = new ContentValues();
      // Only the first image URL is kept; a null or empty image list stores an empty string.
      if (beanResult.getListImage() != null && beanResult.getListImage().size() > 0) {
        contentValues.put(KEY_PRODUCT_IMAGE, beanResult.getListImage().get(0).getItemImageUrl());
      } else {
        contentValues.put(KEY_PRODUCT_IMAGE, "");
      }
      contentValues.put(KEY_PRODUCT_NAME, beanResult.getItemName());
      contentValues.put(KEY_PRODUCT_NAME_ID, beanResult.getItemId());
      contentValues.put(KEY_PRODUCT_DELIVERY_TIME, beanResult.getDeliverTime());
      contentValues.put(KEY_PRODUCT_PRICE, beanResult.getPrice());
      contentValues.put(KEY_PRODUCT_QUANTITY, beanResult.getQuantity());
      contentValues.put(KEY_PRODUCT_AVAILABLE_STOCK, beanResult.getAvailableStock());
      // New rows start checked, so they count toward getCheckedVendorItems at once.
      contentValues.put(KEY_PRODUCT_IS_CHECKED, "true");
      contentValues.put(KEY_PRODUCT_VENDOR, beanResult.getVendorName());
      contentValues.put(KEY_PRODUCT_VENDOR_ID, beanResult.getVendorId());
      contentValues.put(KEY_PRODUCT_VENDOR_MINIMUM_ORDER_VALUE, beanResult.getMinOrderValue());
      // checkIfSavedProductDayChanged later parses this value with the yyyy-MM-dd pattern.
      contentValues.put(KEY_PRODUCT_CREATED_AT_VALUE, JDUtilityFunctions.getDateTime());
      contentValues.put(KEY_PRODUCT_SHIPPING_AMOUNT_VALUE, beanResult.getShippingAmount());

      // Returns the new row id, or -1 when the insert is ignored or fails; the value is only
      // printed.
      long rowId =
          mDatabase.insertWithOnConflict(TABLE_NAME, null, contentValues,
              SQLiteDatabase.CONFLICT_IGNORE);

      System.out.println(rowId);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Counts the vendor's rows whose checked flag is exactly the text "true". It returns -1 only
   * when the query throws, so 0 means no checked rows. Example: three rows for vendor "7", two
   * holding "true" and one "false", give 2.
   */
  public synchronized int getCheckedVendorItems(String vendorId) {
    int checkedCount = -1;
    Cursor cursor = null;
    try {
      String selectQuery =
          "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_PRODUCT_VENDOR_ID + "=? AND "
              + KEY_PRODUCT_IS_CHECKED + "=?";

      mDatabase = DatabaseHelper.getDatabaseHelperInstance(mContext).getWritableDatabase();

      cursor =
          mDatabase.rawQuery(selectQuery, new String[] {
              vendorId, "true"
          });
      if (null != cursor) {
        checkedCount = cursor.getCount();
      }

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != cursor) {
        cursor.close();
      }
    }
    return checkedCount;
  }

  
  /**
   * True when at least one row carries this vendor id; no match or a query error gives false.
   */
  public synchronized boolean hasProductsOfVendor(String vendorId) {
    boolean hasProducts = false;
    try {
      String selectQuery =
          "SELECT " + KEY_PRODUCT_NAME_ID + " FROM " + TABLE_NAME + " WHERE "
              + KEY_PRODUCT_VENDOR_ID + "=? ";

      mDatabase = DatabaseHelper.getDatabaseHelperInstance(mContext).getWritableDatabase();

      Cursor cursor = mDatabase.rawQuery(selectQuery, new String[] {
        vendorId
      });
      if (cursor.moveToFirst()) {
        System.out.println(cursor.getString(0));
        hasProducts = true;
      }
      cursor.close();

    } catch (Exception e) {
      e.printStackTrace();
    }
    return hasProducts;

  }

  /**
   * Removes every row with this product id, so duplicates go together; an unknown id deletes
   * nothing.
   */
  public synchronized void deleteProductFromCart(String productNameId) {
    try {
      mDatabase = DatabaseHelper.getDatabaseHelperInstance(mContext).getWritableDatabase();
      long deletedRows =
          mDatabase.delete(TABLE_NAME, KEY_PRODUCT_NAME_ID + " = ?", new String[] {
            productNameId
          });
      System.out.println(deletedRows);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Overwrites the quantity text on every row with this product id, stored as given with no range
   * check. If no row matches, zero rows change and nothing is inserted.
   */
  public synchronized void updateProductFromCart(String productNameId, String quantity) {
    try {
      mDatabase = DatabaseHelper.getDatabaseHelperInstance(mContext).getWritableDatabase();
      ContentValues contentValues = new ContentValues();
      contentValues.put(KEY_PRODUCT_QUANTITY, quantity);
      long updatedRows =
          mDatabase.updateWithOnConflict(TABLE_NAME, contentValues,
              KEY_PRODUCT_NAME_ID + " = ?", new String[] {
                productNameId
              }, SQLiteDatabase.CONFLICT_IGNORE);
      System.out.println(updatedRows);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * getCheckedVendorItems matches only the exact text "true", so any other value, including
   * "True", leaves the row uncounted.
   */
  public synchronized void updateSelectionProductFromCart(String productNameId, String isChecked) {
    try {
      mDatabase = DatabaseHelper.getDatabaseHelperInstance(mContext).getWritableDatabase();
      ContentValues contentValues = new ContentValues();
      contentValues.put(KEY_PRODUCT_IS_CHECKED, isChecked);
      long updatedRows =
          mDatabase.updateWithOnConflict(TABLE_NAME, contentValues,
              KEY_PRODUCT_NAME_ID + " = ?", new String[] {
                productNameId
              }, SQLiteDatabase.CONFLICT_IGNORE);
      System.out.println(updatedRows);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public synchronized void checkIfSavedProductDayChanged() {
    try {
      ArrayList<CartDaoBean> arrayList = getCartProductsDetails();
      if (arrayList != null && arrayList.size() > 0) {
        // Only the first row returned is examined; the query has no ORDER BY, so which row that is
        // follows SQLite's scan order.
        CartDaoBean cartDaoBean = arrayList.get(0);

        String lastProductDateString = cartDaoBean.getCreatedDate();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date currentDate = new Date();
        // A created-at text that does not begin with a yyyy-MM-dd date throws ParseException,
        // which the catch below absorbs, leaving both tables untouched.
        Date productCreatedDate = dateFormat.parse(lastProductDateString);

        String todayText = dateFormat.format(currentDate);
        // Formatting and reparsing drops the time of day, so only calendar days are compared.
        // Example: a row saved yesterday at any hour parses to yesterday's midnight, which today's
        // midnight is after, so both tables are cleared; a row saved earlier today gives an equal
        // date and nothing is removed.
        Date today = dateFormat.parse(todayText);
        if (today.after(productCreatedDate)) {
          deleteAllProductFromCart();
          VendorDao vendorDao = new VendorDao(mContext);
          vendorDao.deleteAllVendorsFromCart();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public synchronized void deleteAllProductFromCart() {
    try {
      // A null where clause deletes every row in the table.
      long deletedRows = mDatabase.delete(TABLE_NAME, null, null);
      System.out.println(deletedRows);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns a new list, which is empty when the table has no rows; if reading throws partway, the
   * rows already read stay in it. Columns are found by name, so their order in the schema does not
   * matter.
   */
  public synchronized ArrayList<CartDaoBean> getCartProductsDetails() {
    ArrayList<CartDaoBean> arrayList = new ArrayList<CartDaoBean>();
    // This query runs outside the try, so a failure here reaches the caller rather than the catch
    // below.
    Cursor cursor = mDatabase.query(TABLE_NAME, null, null, null, null, null, null);
    try {
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          while (!cursor.isAfterLast()) {

            CartDaoBean daoBean = new CartDaoBean();
            daoBean.setProductDeliveryTime(cursor.getString(cursor
                .getColumnIndex(KEY_PRODUCT_DELIVERY_TIME)));
            daoBean.setProductId(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_NAME_ID)));
            daoBean.setProductImage(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_IMAGE)));
            daoBean.setProductPrice(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_PRICE)));
            daoBean.setProductIsChecked(cursor.getString(cursor
                .getColumnIndex(KEY_PRODUCT_IS_CHECKED)));
            daoBean.setProductName(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_NAME)));
            daoBean
                .setProductQuantity(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_QUANTITY)));
            daoBean
                .setAvailableStock(cursor.getString(cursor
                    .getColumnIndex(KEY_PRODUCT_AVAILABLE_STOCK)));
            daoBean.setProductVendor(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_VENDOR)));
            daoBean.setProductVendorId(cursor
                .getString(cursor.getColumnIndex(KEY_PRODUCT_VENDOR_ID)));
            daoBean.setProductVendorMov(cursor.getString(cursor
                .getColumnIndex(KEY_PRODUCT_VENDOR_MINIMUM_ORDER_VALUE)));
            daoBean
                .setCreatedDate(cursor.getString(cursor
                    .getColumnIndex(KEY_PRODUCT_CREATED_AT_VALUE)));
            daoBean.setShippingAmount(cursor.getString(cursor
                .getColumnIndex(KEY_PRODUCT_SHIPPING_AMOUNT_VALUE)));
            arrayList.add(daoBean);

            cursor.moveToNext();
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

    return arrayList;
  }

  /**
   * Asks the shared helper for its readable database; the constructor stores this handle in
   * mDatabase.
   */
  @Override
  public SQLiteDatabase openDB() {
    return DatabaseHelper.getDatabaseHelperInstance(mContext).getReadableDatabase();
  }

}
