/*
 * Names the address table and its columns in one place, so AddressDbHelper builds its CREATE
 * statement, inserts, updates and projections from the same strings.
 */
package com.weldenia.db;

import android.provider.BaseColumns;

public final class AddressContract {

    public AddressContract() {

    }

    /**
     * _ID comes from BaseColumns; AddressDbHelper makes it the integer primary key and uses it in
     * every per-row where clause.
     */
    public static abstract class AddressEntry implements BaseColumns {
        /**
         * The table and one of its columns are both named "address"; SQL keeps table and column
         * names apart, so this does not clash.
         */
        public static final String TABLE_NAME = "address";
        public static final String COLUMN_NAME_ADDRESS = "address";
        public static final String COLUMN_NAME_ADDRESS_ID = "address_id";
        public static final String COLUMN_NAME_STREET = "street";
        public static final String COLUMN_NAME_FIRST_NAME = "fname";
        public static final String COLUMN_NAME_LAST_NAME = "lname";
        public static final String COLUMN_NAME_COUNTRY = "country";
        public static final String COLUMN_NAME_CITY = "city";
        public static final String COLUMN_NAME_STATE = "state";
        public static final String COLUMN_NAME_ZIP = "zip";
        public static final String COLUMN_NAME_LANDMARK = "landmark";
        public static final String COLUMN_NAME_COUNTRY_ID = "countryid";
        public static final String COLUMN_NAME_CITY_ID = "cityid";
        public static final String COLUMN_NAME_STATE_ID = "stateid";
        public static final String COLUMN_NAME_LAT = "latitude";
        public static final String COLUMN_NAME_LONG = "longitude";
        public static final String COLUMN_NAME_IS_DEFAULT = "isdefault";
        public static final String COLUMN_EMAIL = "email";
        public static final String COLUMN_MOBILE = "mobile";
        public static final String COLUMN_NAME_UPDATED = "updated";
        /**
         * Passed to insert as its nullColumnHack argument. insertAddress always puts values in, so
         * this null has no effect there.
         */
        public static final String COLUMN_NAME_NULLABLE = null;
    }
}
