/*
 * Base for the app's activities: it locks them to portrait, keeps the most recently created
 * instance in a static field, tracks whether the activity is in the foreground, and shows
 * push-message dialogs. A push arrives as a string array through setMessage, which passes it
 * through setPushMessage and parseMessage to showMsgDialog, then cancels notification id 0.
 * showMsgDialog builds a dialog whose buttons depend on the type element and shows it after a
 * delay through a handler. onDestroy removes pending posts and dismisses the dialog so that a
 * delayed show cannot run on a destroyed activity. Subclasses must supply initializeUI and
 * setCustomActionBar.
 */
package com.weldenia.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;

import com.prinovan.weldenia.R;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The one push dialog owned by this activity; showMsgDialog replaces it, and the button
     * listeners dismiss whatever it holds at click time.
     */
    private AlertDialog mPushDialog;
    /**
     * Created while the activity is being constructed on the main thread, so delayed runnables run
     * there too; onDestroy empties its queue.
     */
    private final Handler mPushHandler = new Handler();
    /**
     * Set true in onResume and false in onPause; read through isActivityVisible.
     */
    public boolean mActivityVisible;
    /**
     * Every subclass overwrites this in onCreate and nothing here clears it, so it points at the
     * last created activity, which may already be destroyed.
     */
    public static BaseActivity mBaseActivity;

    public static BaseActivity getBaseActivity() {
        return mBaseActivity;
    }

    /**
     * This methods will be used to initialize the UI elements of Activity.
     */
    public abstract void initializeUI();

    /**
     * This methods will be used to set the custom ActionBar.
     */
    public abstract void setCustomActionBar();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before a subclass sets its own layout, so every subclass is portrait-only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mBaseActivity = this;
    }

    SharedPreferences getPreference()
    {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same effect on the flag as activityPaused.
        setActivityVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Expects at least four elements: message text, type, vendor id and order id. The dialog is
     * built on this instance, and the static activity only supplies the asset manager.
     * setPushMessage catches its own failures, so notification id 0 is cancelled even when no
     * dialog appears.
     */
    public void setMessage(String[] message)
    {
        try {
            setPushMessage(message, mBaseActivity);
            clearNotificationStatus(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setPushMessage(String[] message, Context context) {
        try {
            parseMessage(message, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void parseMessage(String[] message, Context context) {

        // An empty array shows nothing. An array with one to three elements throws in
        // createCustomOKPushDialog, and setPushMessage catches and prints that.
        if (message.length > 0) {
            createCustomOKPushDialog(message, context, context.getAssets());
        }
    }

    /**
     * Create Custom OK Push Dialog
     **/
    void createCustomOKPushDialog(String[] message, Context context, AssetManager assetManager) {

        // Only the first four elements are read; the context and asset manager are not used, and
        // no button uses the order id.
        showMsgDialog(message[0], message[1], message[2], message[3]);
    }

    void showMsgDialog(String msg, final String type, final String vendorid, final String orderid) {
        try {
            // Cancels an earlier push dialog that is still showing, so only one is on screen at a
            // time.
            if (mPushDialog != null && mPushDialog.isShowing()) {
                mPushDialog.cancel();
            }
            mPushDialog = null;

            // The device-default light dialog theme styles the dialog apart from the activity's
            // own theme.
            ContextThemeWrapper themedContext = new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);

            // Not cancelable, so only a button press closes it.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(themedContext)
                    .setTitle(getString(R.string.app_name))
                    .setIcon(R.drawable.app_icon_40)
                    .setMessage(msg).setCancelable(false);

            String buttonType = "";

            // Types "1" and "2" get Cancel plus "View", type "3" gets Cancel plus "Rate", and any
            // other type gets a single OK button. Example: type "7" leaves buttonType empty, so
            // the check at 139 sets the OK label.
            if (type.equals("1") || type.equals("2") || type.equals("3")) {
                if (type.equals("1")) {
                    buttonType = "View";
                } else if (type.equals("2")) {
                    buttonType = "View";
                } else if (type.equals("3")) {
                    buttonType = "Rate";
                }

                dialogBuilder.setNegativeButton(getString(R.string.label_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                mPushDialog.dismiss();
                            }
                        });
            }

            if (buttonType.length() <= 0) {
                buttonType = getString(R.string.label_ok);
            }
            dialogBuilder.setPositiveButton(buttonType,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {

                            try {
                                mPushDialog.dismiss();

                                // The case-insensitive check matches the same digit strings as the
                                // checks above.
                                if (type.equalsIgnoreCase("1") || type.equalsIgnoreCase("2")) {
                                    // Opens the history screen with CLEAR_TOP when the application
                                    // reports a different current class. When the application
                                    // instance is null or already reports HistoryActivity, the
                                    // existing history screen is refreshed in place instead.
                                    if (WeldeNiaApplication.getInstance() != null && !WeldeNiaApplication.getInstance().getClassName().equals("HistoryActivity")) {
                                        Intent intent = new Intent(BaseActivity.this, HistoryActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    } else {
                                        if (HistoryActivity.getInstance() != null) {
                                            HistoryActivity.getInstance().refreshView();
                                        }
                                    }

                                } else if (type.equals("3")) {
                                    // Only the vendor id goes to the review screen.
                                    Intent intent = new Intent(BaseActivity.this, WriteReviewActivity.class);
                                    intent.putExtra("vendor_id", vendorid);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            mPushDialog = dialogBuilder.create();

            // The runnable reads the field when it runs 1900 ms later, so it shows the most
            // recently built dialog.
            mPushHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPushDialog.show();
                }
            }, 1900);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable, including a delayed dialog show.
        mPushHandler.removeCallbacksAndMessages(null);

        if (mPushDialog != null && mPushDialog.isShowing()) {
            mPushDialog.dismiss();
        }

    }

    /**
     * Sets the activity visible.
     *
     * @param activityVisible boolean true if activity visible or else false.
     */
    public void setActivityVisible(boolean activityVisible) {
        mActivityVisible = activityVisible;
    }

    /**
     * Clear notification status.
     *
     * @param pushNotificationId the notification id
     */
    public void clearNotificationStatus(int pushNotificationId) {

        // Any exception is swallowed without logging.
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Cancel the persistent notification.
            notificationManager.cancel(pushNotificationId);
        } catch (Exception e) {

        }

    }

    /**
     * Checks if is activity visible.
     *
     * @return true, if is activity visible
     */
    public boolean isActivityVisible() {
        return mActivityVisible;
    }

    /**
     * Activity resumed.
     */
    public void activityResumed() {
        // Sets the flag just as onResume does; nothing in this class calls it.
        mActivityVisible = true;
    }

    /**
     * Activity paused.
     */
    public void activityPaused() {
        mActivityVisible = false;
    }

}
