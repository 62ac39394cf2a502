/*
 * Receives GCM push messages and turns each one into either an in-app update or a status-bar
 * notification. onMessage parses the JSON payload into the m* fields, and checkExisting uses its
 * notificationId to skip any id already stored in the push database. sendNotification then picks a
 * visible BaseActivity, a visible HomeActivity, or a system notification, in that order. The two
 * Handlers and the notification builders read the shared fields rather than their arguments, so
 * those fields must be filled by onMessage before any of them run. Registration ids from GCM are
 * saved in the default SharedPreferences.
 */
package com.prinovan.weldenia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.weldenia.activity.BaseActivity;
import com.weldenia.activity.HomeActivity;
import com.weldenia.activity.SplashActivity;
import com.weldenia.db.JDPushDatabase;
import com.weldenia.utils.JDConstants;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Set by the constructor and set again in onMessage when null; no other method here reads it.
	 */
	private static GCMIntentService sInstance = null;

	/**
	 * Preference key for a running counter that supplies a new id for each system notification.
	 */
	private static final String NOTIFICATION_PREF = "notification_pref";

	/**
	 * Within this class it is only written to the log; the id actually posted comes from the
	 * NOTIFICATION_PREF counter.
	 */
	public static int NOTIFICATION_ID = 12345;

	private SharedPreferences mSharedPrefsUser;

	String mPushMessage;

	/**
	 * Each message overwrites these "0" defaults, and the handlers read them later, so they always
	 * reflect the latest message parsed.
	 */
	String mPushCategId = "0";
	String mPushType = "0";
	String mVendorId = "0";
	String mOrderID = "0";



	/**
	 * The app id passed to the superclass is the GCM sender id that registration runs against.
	 */
	public GCMIntentService() {
		super(JDConstants.GCM_APP_ID);
		sInstance = this;
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("onError PUSH::", errorId + "");
	}
	@Override
	protected void onMessage(Context context, Intent intent) {
		try {

			// Loaded on every message because checkExisting, showSystemNotification and the
			// handlers all read it.
			mSharedPrefsUser = PreferenceManager.getDefaultSharedPreferences(this);

			if (sInstance == null)
				sInstance = this;
			Log.e("Push Message:", intent.getExtras().toString());
			// The payload extra is JSON whose "aps" object carries the push fields
			mPushMessage = intent.getStringExtra("payload");
			// getString returns the "aps" object as JSON text, which is then parsed again as its
			// own object; if "aps", "alert", "Tag", "notificationId", "vendorId" or "orderId" is
			// missing, getString throws, the catch below logs it, and no notification is shown.
			String apsString =new JSONObject(mPushMessage).getString("aps");
			JSONObject payloadJsonObject = new JSONObject(apsString);
			mPushMessage = payloadJsonObject.getString("alert");
			mPushType = payloadJsonObject.getString("Tag");
			Log.e("message", mPushMessage);

			// notificationId is the key checkExisting uses to decide whether this push was seen
			// before.
			mPushCategId = payloadJsonObject.getString("notificationId");
			
			mVendorId = payloadJsonObject.getString("vendorId");
			mOrderID= payloadJsonObject.getString("orderId");
			
			Log.e("cateId", mPushCategId+ mVendorId +mOrderID);
			Log.e("mType", mPushType );

			checkExisting( mPushCategId);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Counts the stored rows for infoId. When there are none and the user setting allows pushes,
	 * it records the message with flag "1" and then sends it, so a second delivery with the same
	 * id shows nothing. Example: id "7" arrives twice; the first pass counts 0 and inserts a row,
	 * the second counts 1 and stops.
	 */
	private void checkExisting(String infoId) {
		try {

			JDPushDatabase database = new JDPushDatabase(this);
			database.open();
			Cursor cursor = database
					.fetchChatListViewCountFromTable(infoId);
			int count = 0;
			// A null cursor leaves count at 0, so the push is treated as new.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String label = cursor.getString(0);
						count++;
						Log.e("fetchRightMenuViewCountFromTable  ", label
								+ " : ");
					} while (cursor.moveToNext());
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			database.close();

			// The setting defaults to true, so pushes are shown until the user turns them off.
			if (count <= 0
					&& mSharedPrefsUser.getBoolean(
							JDConstants.IS_PUSH_INFOGRAPHICS_ENABLED_PREF_KEY, true)) {
				database.open();
				database.insertInTableOption( mPushMessage, mPushCategId, "1");
				database.close();
				sendNotification(mPushMessage, mPushCategId,mPushType,mVendorId,mOrderID);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The arguments are used only for the system notification; the handler paths read the m*
	 * fields instead.
	 */
	private void sendNotification(String msg, String catId,String type, String vendorId, String orderId) {
		if (BaseActivity.getBaseActivity() != null
				&& BaseActivity.getBaseActivity().isActivityVisible()) {
			mBaseActivityPushHandler.sendEmptyMessage(0);
		} else if (HomeActivity.getInstance() != null
				&& HomeActivity.getInstance().isActivityVisible()) {
			mHomeActivityPushHandler.sendEmptyMessage(0);
		} else {
			showSystemNotification(msg, catId,type,vendorId,orderId);
		}

	}

	private void showSystemNotification(String msg, String catId,String type,String vendorId, String orderId) {

		// Example: stored 4 becomes 5, which is saved and then used both as the PendingIntent
		// request code and as the notification id. Each notification therefore keeps its own entry
		// and its own extras, and FLAG_UPDATE_CURRENT only replaces extras when request codes
		// match.
		int notificationId = mSharedPrefsUser.getInt(NOTIFICATION_PREF, 0);
		notificationId++;
		mSharedPrefsUser.edit().putInt(NOTIFICATION_PREF, notificationId)
				.commit();

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent pushIntent = createPushIntent(msg, catId,type,vendorId,orderId,notificationId);
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = createNotification(
				contentIntent, 1);

		Log.e("GCMBaseIntentService", NOTIFICATION_ID + " : " + mPushCategId);

		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Tapping opens SplashActivity with the push fields under the push.message.* keys. CLEAR_TOP
	 * with SINGLE_TOP reuses an existing instance and clears the activities above it.
	 */
	private Intent createPushIntent(String msg, String catId,
			String type, String vendorId, String orderId, int notificationId) {
		Intent pushIntent = new Intent(getApplicationContext(),SplashActivity.class);
		pushIntent.putExtra("push.message.catId", catId);
		pushIntent.putExtra("push.message.type", type);
		pushIntent.putExtra("push.message.pushmessage", mPushMessage);
		pushIntent.putExtra("push.message.notificationId", notificationId);
		pushIntent.putExtra("push.message.mVendorId", vendorId);
		pushIntent.putExtra("push.message.mOrderID", orderId);
		pushIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return pushIntent;
	}


	/**
	 * The text falls back to the app name when the message is null or empty. The accent colour is
	 * set only on Lollipop and later.
	 */
	private Notification createNotification(
			PendingIntent contentIntent, int type) {

		String title = getResources().getString(R.string.app_name);

		String text;
		if (mPushMessage != null && !mPushMessage.isEmpty()) {
			text = mPushMessage;
		} else {
			text = getResources().getString(R.string.app_name);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.jd_white)
				.setContentTitle(title)
				.setAutoCancel(true)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher))
				.setContentText(text);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setColor(getResources().getColor(R.color.jd_pink));
		}

		builder.setContentIntent(contentIntent);

		Notification notification = builder.build();
		// Sound and lights are added after build, on top of the builder's settings. The vibrate
		// pattern waits 0 ms, vibrates 100 ms, pauses 200 ms, then vibrates 300 ms.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.vibrate = new long[] { 0, 100, 200, 300 };
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		return notification;
	}

	/**
	 * Only logs the id and makes sure the preferences are loaded; no stored value is changed.
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.e("onUnregistered PUSH:", registrationId);

		if (mSharedPrefsUser == null)
			mSharedPrefsUser = PreferenceManager
					.getDefaultSharedPreferences(this);

	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.e("onRegistered PUSH::", registrationId);
		if (mSharedPrefsUser == null)
			mSharedPrefsUser = PreferenceManager
					.getDefaultSharedPreferences(this);
		// An empty id is not saved, so any previously stored registration id stays in place.
		if (!registrationId.equals("")) {
			SharedPreferences.Editor prefsEditor = mSharedPrefsUser.edit();
			prefsEditor.putString(JDConstants.PREFPUSHREGISTRATIONID, registrationId);
			prefsEditor.commit();

		}
	}
	/**
	 * Created when the service is constructed, so it runs on that thread's looper. It stores
	 * "mType" only when the type is "0", then passes message, type, vendor id and order id in that
	 * order.
	 */
	private Handler mBaseActivityPushHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (BaseActivity.getBaseActivity() != null) {
				if(mPushType.equalsIgnoreCase("0"))
					mSharedPrefsUser.edit().putString("mType",mPushType).commit();

				BaseActivity.getBaseActivity().setMessage(
						new String[] { mPushMessage, mPushType, mVendorId, mOrderID});
			}
		};
	};

	/**
	 * Same steps as the BaseActivity handler, aimed at HomeActivity when it is the visible screen.
	 */
	private Handler mHomeActivityPushHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (HomeActivity.getInstance() != null) {
				if(mPushType.equalsIgnoreCase("0"))
					mSharedPrefsUser.edit().putString("mType",mPushType).commit();
				HomeActivity.getInstance().setMessage(
						new String[] { mPushMessage, mPushType, mVendorId, mOrderID });
			}
		}
	};
}
