/*
 * Stateless static helpers for the screens. The only state they touch lives elsewhere: the default
 * SharedPreferences and the ImageLoader singleton. Dialog helpers go through canShowDialog, so
 * nothing is shown on a missing or finishing activity. Validators show a message and return false,
 * so callers can chain them with &&. The recharge calls build a JSON body with the stored user id
 * and hand it to WebServiceAsynTask, whose reply comes back through a CallBackListener.
 */
package com.weldenia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.prinovan.weldenia.R;
import com.weldenia.activity.IRechargeInterface;
import com.weldenia.activity.WeldeNiaApplication;
import com.weldenia.beans.RechargeBean;
import com.weldenia.constants.PreferenceConstants;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.rest.RestClient;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: dialogs and toasts, field checks, the keyboard, the
 * default SharedPreferences, image loading, dates, and the calls of the recharge flow.
 */
public class JDUtilityFunctions {

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}");
	/**
	 * An optional + and then 9 to 13 digits, with nothing else. For example "+123456789" matches,
	 * while eight digits, spaces or dashes fail.
	 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("\\+?[0-9]{9,13}");

	/** Date and time as stored in the local tables: "yyyy-MM-dd HH:mm:ss". */
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** The forms of the order dates read by getHistoryDelivDate and getHistoryDelivTime. */
	private static final String[] HISTORY_DATE_FORMATS = { DATE_TIME_FORMAT, "yyyy-MM-dd'T'HH:mm:ss",
			"MMM dd yyyy hh:mma" };

	/** False when the dialog has no live screen to show on. */
	private static boolean canShowDialog(Context context) {
		// Any context that is not an Activity passes, as long as it is not null.
		return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
	}

	/** A dialog with a title, a message and an OK button. */
	public static void showMsgDialog(Context context, String title, String message) {
		if (!canShowDialog(context)) {
			return;
		}
		// The OK button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.label_ok, null).show();
	}

	/** A dialog titled with the app name, with the message and an OK button. */
	public static void showAlertDialog(Context context, String message) {
		// Checked here because getString would throw on a null context before showMsgDialog could
		// check it.
		if (context == null) {
			return;
		}
		showMsgDialog(context, context.getString(R.string.app_name), message);
	}

	public static void showToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Type 1 shows the message with OK only, type 2 with OK and Cancel. OK calls
	 * taskCompleted and Cancel calls taskFailed.
	 */
	public static void createCustomOKCancelDialog(String message, final CallBackListener callBackListener,
			Context context, int type) {
		if (!canShowDialog(context)) {
			return;
		}
		// Not cancelable, so back and outside taps do nothing and the dialog closes only through
		// its buttons. Any type other than 2 gets the OK button alone.
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.app_name)).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callBackListener.taskCompleted("");
					}
				});
		if (type == 2) {
			builder.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					callBackListener.taskFailed("");
				}
			});
		}
		builder.show();
	}

	public static void SystemOutPrintln(String tag, String message) {
		System.out.println(tag + " : " + message);
	}

	/** False, with the message, when the field is empty. */
	public static boolean validateInputFields(EditText editText, Context context, int messageId) {
		// Passes the Editable as a CharSequence, so the CharSequence check below is used.
		return validateInputFields(editText.getText(), context, messageId);
	}

	/** False, with the message, when the value is null or empty. */
	public static boolean validateInputFields(String value, Context context, int messageId) {
		// The cast selects the CharSequence overload. Without it, the call would resolve to this
		// String method and call itself forever.
		return validateInputFields((CharSequence) value, context, messageId);
	}

	/**
	 * False, with the message, when the value is null, empty, or still the "select operator" or
	 * "select circle" label of a picker.
	 */
	public static boolean validateInputFields(CharSequence value, Context context, int messageId) {
		// Trimmed first, so blanks count as empty. A picker still showing its placeholder label
		// fails like an empty field.
		String text = value == null ? "" : value.toString().trim();
		if (text.length() == 0 || text.equals(context.getString(R.string.mobile_selecoperator))
				|| text.equals(context.getString(R.string.mobile_selectcircle))) {
			showValidationMessage(context, messageId);
			return false;
		}
		return true;
	}

	/** False, with the message, when the text is shorter than minLength. */
	public static boolean validateMinNumberFieldLength(Editable value, Context context, int messageId,
			int minLength) {
		if (value == null || value.toString().trim().length() < minLength) {
			showValidationMessage(context, messageId);
			return false;
		}
		return true;
	}

	/** False, with the message, when the length of the text is outside minLength..maxLength. */
	public static boolean validateNumberFieldLength(Editable value, Context context, int messageId,
			int minLength, int maxLength) {
		// A null value counts as length 0. Example: min 10 and max 10 reject "12345".
		int length = value == null ? 0 : value.toString().trim().length();
		if (length < minLength || length > maxLength) {
			showValidationMessage(context, messageId);
			return false;
		}
		return true;
	}

	/** False, with the message, when the field is not a number greater than zero. */
	public static boolean validateInputFieldValue(EditText editText, Context context, int messageId) {
		double value;
		try {
			// Text that is not a number, such as "" or "abc", counts as 0 and fails, like "0" or
			// "-5".
			value = Double.parseDouble(editText.getText().toString().trim());
		} catch (NumberFormatException e) {
			value = 0;
		}
		if (value <= 0) {
			showValidationMessage(context, messageId);
			return false;
		}
		return true;
	}

	/** False, with the message, when the field is not an e-mail address. */
	public static boolean validateEmailFields(EditText editText, Context context, int messageId) {
		if (!EMAIL_PATTERN.matcher(editText.getText().toString().trim()).matches()) {
			showValidationMessage(context, messageId);
			return false;
		}
		return true;
	}

	/** False, with the message, when the two fields differ. */
	public static boolean validatePasswordSameFields(EditText password, EditText confirmPassword,
			Context context, int messageId) {
		// Compared exactly, without trimming, so "abc " and "abc" differ.
		if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
			showValidationMessage(context, messageId);
			return false;
		}
		return true;
	}

	/** True for an empty value (the e-mail is optional) or an e-mail address. */
	public static boolean isEmailValid(String email) {
		String text = email == null ? "" : email.trim();
		// An empty or null address is accepted.
		return text.length() == 0 || EMAIL_PATTERN.matcher(text).matches();
	}

	/** True for 9 to 13 digits, with an optional leading +. */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		return phoneNumber != null && PHONE_PATTERN.matcher(phoneNumber.trim()).matches();
	}

	private static void showValidationMessage(Context context, int messageId) {
		// context must not be null here, because getString runs before showMsgDialog checks it.
		showMsgDialog(context, context.getString(R.string.app_name), context.getString(messageId));
	}

	public static void hideKeyboard(Context context, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The window token of any view in the window is enough to hide its keyboard.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Hides the keyboard of whatever has the focus on the screen. */
	public static void hideKeyboard(Activity activity) {
		if (activity == null || activity.getWindow() == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		// With nothing focused, the decor view supplies the same window token.
		hideKeyboard(activity, view != null ? view : activity.getWindow().getDecorView());
	}

	public static void showKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Sets the text of the TextView with that id on the screen. */
	public static void setText(Activity activity, int viewId, String text) {
		// The view with that id must be a TextView, or be absent; anything else fails the cast.
		TextView textView = (TextView) activity.findViewById(viewId);
		if (textView != null) {
			textView.setText(text);
		}
	}

	/** Sets the text of the EditText with that id on the screen. */
	public static void setTextToEdittext(Activity activity, int viewId, String text) {
		EditText editText = (EditText) activity.findViewById(viewId);
		if (editText != null) {
			editText.setText(text);
		}
	}

	/** The app ships no font of its own, so the views get the default typeface. */
	public static void setTypefaceToTheTextView(Context context, TextView... textViews) {
		for (TextView textView : textViews) {
			if (textView != null) {
				textView.setTypeface(Typeface.DEFAULT);
			}
		}
	}

	/**
	 * Shows the rating in the view, in white on green (4 and up), orange (3 and up) or red.
	 * A rating that is not a number is shown as it is, without colour.
	 */
	public static void setRatingColor(Context context, String rating, TextView textView) {
		if (textView == null) {
			return;
		}
		// A null rating shows as empty text and keeps its colours.
		textView.setText(rating == null ? "" : rating);
		if (rating == null) {
			return;
		}
		double value;
		try {
			value = Double.parseDouble(rating.trim());
		} catch (NumberFormatException e) {
			return;
		}
		int color;
		// Example: "4.5" is green, "3" is orange and "2.9" is red; text such as "N/A" left the
		// method above, uncoloured.
		if (value >= 4) {
			color = Color.rgb(0x3A, 0x9D, 0x23);
		} else if (value >= 3) {
			color = Color.rgb(0xF0, 0x8C, 0x00);
		} else {
			color = Color.rgb(0xD9, 0x30, 0x25);
		}
		textView.setBackgroundColor(color);
		textView.setTextColor(Color.WHITE);
	}

	/** The value stored under key in the default SharedPreferences, or "" when there is none. */
	public static String getStringSharedPreference(Context context, String key) {
		// An absent key and a stored "" both give "".
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static void putStringValueInSharedPreference(Context context, String key, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(key, value);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public static void putBooleanValueInSharedPreference(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/** The image loader, set up with the default configuration on first use. */
	public static ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The lock stops two threads from both initialising. The application context keeps the
		// loader from holding on to an activity.
		synchronized (JDUtilityFunctions.class) {
			if (!imageLoader.isInited()) {
				imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
			}
		}
		return imageLoader;
	}

	public static DisplayImageOptions getDisplayImageOptionsInstance() {
		// A new options object on each call, caching images in memory and on disk.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** Options that show the drawable while loading, for an empty URL and on failure. */
	public static DisplayImageOptions getDisplayImageOptionsInstanceWithPlaceHolder(int drawableId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(drawableId)
				.showImageForEmptyUri(drawableId).showImageOnFail(drawableId).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/** Loads the image at url (as given) into the view. */
	public static void setImage(ImageLoader imageLoader, DisplayImageOptions options, String url,
			ImageView imageView) {
		imageLoader.displayImage(url, imageView, options);
	}

	/** null becomes "". */
	public static String isStringNull(String value) {
		return value == null ? "" : value;
	}

	/** The value under key as a string, "" when it is absent. */
	public static String getJsonObjectValue(JSONObject jsonObject, String key) {
		// Values that are not strings come back in text form; for example the number 5 gives "5".
		return jsonObject.optString(key, "");
	}

	/** Now, as "yyyy-MM-dd HH:mm:ss". */
	public static String getDateTime() {
		// Formatted in the device's default locale.
		return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault()).format(new Date());
	}

	/** The date of an order time as "dd MMM yyyy"; the text itself when it cannot be read. */
	public static String getHistoryDelivDate(String dateTime) {
		Date date = parseHistoryDate(dateTime);
		return date == null ? isStringNull(dateTime) : new SimpleDateFormat("dd MMM yyyy", Locale.US).format(date);
	}

	/** The time of an order time as "hh:mm a"; the text itself when it cannot be read. */
	public static String getHistoryDelivTime(String dateTime) {
		Date date = parseHistoryDate(dateTime);
		return date == null ? isStringNull(dateTime) : new SimpleDateFormat("hh:mm a", Locale.US).format(date);
	}

	private static Date parseHistoryDate(String dateTime) {
		if (dateTime == null) {
			return null;
		}
		for (String format : HISTORY_DATE_FORMATS) {
			try {
				// The forms are tried in order, and the first that parses is used. A null value,
				// or one that matches no form, gives null, and the callers then show the text
				// unchanged.
				return new SimpleDateFormat(format, Locale.US).parse(dateTime.trim());
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	/** A plain GET; the reply body, or "false" when the request fails. */
	public static String httpGetRequestToServer(String url) {
		HttpURLConnection connection = null;
		try {
			connection = RestClient.openConnection(url);
			String body = RestClient.readBody(connection);
			// Only statuses 200..299 return the body. For example 404 / 100 = 4, so "false" comes
			// back even though the body was read. A body that is itself "false" looks the same as
			// a failure.
			return connection.getResponseCode() / 100 == 2 ? body : "false";
		} catch (Exception e) {
			e.printStackTrace();
			return "false";
		} finally {
			if (connection != null) {
				// Runs on every path, including exceptions, so the connection is always released.
				connection.disconnect();
			}
		}
	}

	/** The Wi-Fi MAC address, or "" when it cannot be read. */
	public static String findMacAddress(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
			// A missing Wi-Fi service, connection info or address all give "".
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Stores the device's MAC address under JDConstants.PREFDEVICEMACADDRESS. */
	public static void updateDeviceDetails(WeldeNiaApplication application) {
		putStringValueInSharedPreference(application, JDConstants.PREFDEVICEMACADDRESS,
				findMacAddress(application));
	}

	/**
	 * The operator circles by code. The circles the screens offer live in the local operator
	 * table (category CIRCLECODE), so this holds none of its own.
	 */
	public static SparseArray<String> getOperatorCircle() {
		// Always a new, empty array.
		return new SparseArray<String>();
	}

	/**
	 * Asks GCM for a registration id (with the sender id JDConstants.GCM_APP_ID) when the device
	 * has none; an id it already has is stored under JDConstants.PREFPUSHREGISTRATIONID. A new id
	 * arrives in GCMIntentService.onRegistered, which stores it there.
	 */
	public static void registerPushAccount(Context context) {
		try {
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			String registrationId = GCMRegistrar.getRegistrationId(context);
			// GCMRegistrar gives "" when no id is stored yet, which starts a new registration.
			if (registrationId.equals("")) {
				GCMRegistrar.register(context, JDConstants.GCM_APP_ID);
			} else {
				putStringValueInSharedPreference(context, JDConstants.PREFPUSHREGISTRATIONID, registrationId);
			}
		} catch (Exception e) {
			// No GCM on this device, or the manifest lacks its entries.
			e.printStackTrace();
		}
	}

	/** Debug aid: copies the app's databases into its private files folder, which no other app reads. */
	public static void copyDatabasesToFilesDir(Context context) {
		try {
			File target = context.getFilesDir();
			// getDatabasePath gives a file inside the databases folder, and that file need not
			// exist; its parent is the folder, so listFiles covers every file in it.
			File[] databases = context.getDatabasePath("any").getParentFile().listFiles();
			if (target == null || databases == null) {
				return;
			}
			for (File database : databases) {
				if (!database.isFile()) {
					continue;
				}
				InputStream in = new FileInputStream(database);
				// A copy with the same name in the target folder is overwritten.
				OutputStream out = new FileOutputStream(new File(target, database.getName()));
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					in.close();
					out.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server for a new recharge order id (GetRechargeId, reply Result.orderId). On
	 * success the id is added to IRechargeInterface.mRechargeHolderObject and onRechargeIdReceived is
	 * called; otherwise the server's message, if any, is shown and onRechargeIdFailed is called.
	 */
	public static void callOrderIDService(final Activity activity, final IRechargeInterface rechargeInterface) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", getStringSharedPreference(activity, PreferenceConstants.PREF_USER_ID_KEY));
			new WebServiceAsynTask(activity, new CallBackListener() {

				@Override
				public void taskCompleted(String reply) {
					try {
						JSONObject response = new JSONObject(reply);
						JSONObject result = response.optJSONObject("Result");
						// A missing Result object, or a missing orderId, both give "", which
						// counts as failure.
						String orderId = result == null ? "" : result.optString("orderId", "");
						// Success is compared as text, so a JSON true and the string "true" both
						// pass.
						if (getJsonObjectValue(response, "Success").equalsIgnoreCase("true")
								&& orderId.length() > 0) {
							IRechargeInterface.mRechargeHolderObject.add(orderId);
							rechargeInterface.onRechargeIdReceived();
							return;
						}
						String message = getJsonObjectValue(response, "Message");
						if (message.length() > 0) {
							showMsgDialog(activity, activity.getString(R.string.app_name), message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached on every path that did not return above: a failed reply, a missing
					// id, or a reply that could not be parsed, including after the message dialog.
					rechargeInterface.onRechargeIdFailed();
				}

				@Override
				public void taskFailed(String error) {
					rechargeInterface.onRechargeIdFailed();
				}
			}, JDConstants.GETRECHARGEID_URL, jsonObject, true).execute();
		} catch (Exception e) {
			e.printStackTrace();
			// Also reports failure when building the body or starting the task throws, so the
			// caller hears back even if no request was made.
			rechargeInterface.onRechargeIdFailed();
		}
	}

	/**
	 * Places a paid recharge (PlacedRecharge) with the bean's fields and the user id; the reply
	 * goes to the listener.
	 */
	public static void callPlaceRechargeHistory(RechargeBean bean, Activity activity,
			CallBackListener callBackListener) {
		try {
			JSONObject jsonObject = new JSONObject();
			// The user id is "" when none is stored.
			jsonObject.put("userId", getStringSharedPreference(activity, PreferenceConstants.PREF_USER_ID_KEY));
			jsonObject.put("category", bean.getCategory());
			jsonObject.put("number", bean.getNumber());
			jsonObject.put("operatorCode", bean.getOperatorCode());
			jsonObject.put("circlecode", bean.getCirclecode());
			jsonObject.put("amount", bean.getAmount());
			jsonObject.put("offerCoupon", bean.getOfferCoupon());
			jsonObject.put("orderid", bean.getOrderid());
			jsonObject.put("discountAmount", bean.getDiscountAmount());
			jsonObject.put("stdcode", bean.getStdcode());
			jsonObject.put("email", bean.getEmail());
			jsonObject.put("fname", bean.getFname());
			new WebServiceAsynTask(activity, callBackListener, JDConstants.PLACE_ORDER_RECHARGE_HISTORY_URL,
					jsonObject, true).execute();
		} catch (Exception e) {
			e.printStackTrace();
			// The exception's text is passed as the error.
			callBackListener.taskFailed(e.toString());
		}
	}
}
