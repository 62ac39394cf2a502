package com.sytetix.lib.utility;

	/**
	 * Field-name keys kept in one place. Each string value is the key itself, so changing a value
	 * changes the key everywhere the constant is used, while renaming a constant does not.
	 */
	public class AvenuesParams {

/** The Constant ACCESS_CODE. */
 public static final String ACCESS_CODE = "access_code";
 
 /** The Constant MERCHANT_ID. */
 public static final String MERCHANT_ID = "merchant_id";
 
 /** The Constant ORDER_ID. */
 public static final String ORDER_ID = "order_id"; 
 
 /** The Constant REDIRECT_URL. */
 public static final String REDIRECT_URL = "redirect_url";
 
 /** The Constant CANCEL_URL. */
 public static final String CANCEL_URL = "cancel_url";
 
 /** The Constant CURRENCY. */
 public static final String CURRENCY = "currency";
 
 /** The Constant AMOUNT. */
 public static final String AMOUNT = "amount";
 
 /** The Constant COMMAND. */
 public static final String COMMAND = "command";
 
 
 /** The Constant BILLING_COUNTRY. */
 public static final String BILLING_COUNTRY = "billing_country";


 /** The Constant RSA_KEY_URL. */
 public static final String RSA_KEY_URL = "rsa_key_url";
 
 /** The Constant ENC_VAL. */
 public static final String ENC_VAL = "enc_val";

}
