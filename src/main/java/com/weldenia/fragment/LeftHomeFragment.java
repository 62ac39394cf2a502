/*
 * Builds the home screen's sliding left menu: a category list from the application's cached
 * category response, plus a footer of navigation items added beneath it. Most item clicks close
 * the menu through the host HomeActivity and start an activity, many of them after a 500 ms delay.
 * Login state lives in default SharedPreferences, and a non-empty "user_id_social_media" decides
 * the Login/Logout label and which account items show. performOperationOnUserId reapplies that
 * state on every resume and after logout. Logout runs from a confirmation dialog, to a local cart
 * and vendor wipe, to a Facebook sign-out for type "1", to the logout web service, which clears
 * the stored account keys only when it reports success.
 */
package com.weldenia.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.facebooklibrary.FBBean;
import com.app.facebooklibrary.FB_Callback;
import com.app.facebooklibrary.FacebookLoginClass;
import com.prinovan.weldenia.R;
import com.weldenia.activity.AboutUsActivity;
import com.weldenia.activity.AddressFillActivity;
import com.weldenia.activity.AddressListActivity;
import com.weldenia.activity.ContactUsActivity;
import com.weldenia.activity.HistoryActivity;
import com.weldenia.activity.HomeActivity;
import com.weldenia.activity.LoginSignupActivity;
import com.weldenia.activity.ProfileActivity;
import com.weldenia.activity.RechargeHistoryActivity;
import com.weldenia.activity.ResetPasswordActivity;
import com.weldenia.activity.WebPageLoader;
import com.weldenia.activity.WeldeNiaApplication;
import com.weldenia.adapter.LeftHomeCategoryCustomViewAdapter;
import com.weldenia.beans.getcategory.GetCategoryBeanResponse;
import com.weldenia.beans.getcategory.GetCategoryBeanResult;
import com.weldenia.constants.IntentConstants;
import com.weldenia.database.CartDao;
import com.weldenia.database.VendorDao;
import com.weldenia.database.bean.CartDaoBean;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements FB_Callback only so it can be passed to FacebookLoginClass during logout. Every
 * callback is empty, so the logout flow never waits for a Facebook result.
 */
public class LeftHomeFragment extends Fragment implements FB_Callback
{

	/**
	 * Set in onAttach. The cast means attaching to any activity other than HomeActivity throws
	 * ClassCastException. It serves as the Context everywhere and gives access to
	 * openOrCloseSlidingMenu and the shared mFacebookLoginClass.
	 */
	private HomeActivity mAct;
	private LinearLayout mLeftCategoryParent;
	/**
	 * Created with the fragment, so it posts to the thread that constructed it; the address and
	 * change-password delays use it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Kept in a field so the button listeners created inside showConfirmationDialog can dismiss
	 * the same dialog.
	 */
	private AlertDialog alertDialog;
	/**
	 * Assigned in initUi and read again by performOperationOnUserId on every resume, so initUi
	 * must have run first.
	 */
	private TextView loginLogoutTextView, changePassTextView;
	private View changePassDivider;

	public static LeftHomeFragment newInstance() {
		LeftHomeFragment fragment = new LeftHomeFragment();
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = (HomeActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the view is not attached here; the framework adds the
		// returned view to the container.
		View v = inflater.inflate(R.layout.fragment_left_menu_home, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Wiring needs the inflated view, so it runs here rather than in onCreateView.
		initUi(view);
	}

	/**
	 * The message depends on the cart. Two stored items give the longer warning that the cart will
	 * be emptied; a null or empty list gives the short question. With setCancelable(false), only
	 * Confirm or Cancel closes the dialog.
	 */
	private void showConfirmationDialog() {
		final CartDao cartDao = new CartDao(mAct);
		ArrayList<CartDaoBean> arrayListCart = cartDao.getCartProductsDetails();
		String message = "Are you sure you want to logout?";
		if (arrayListCart != null && arrayListCart.size() > 0)
			message = "Are you sure you want to logout? All your items in cart will be deleted.";
		alertDialog = new AlertDialog.Builder(mAct).setMessage(message).setCancelable(false).setTitle(getString(R.string.app_name)).setIcon(R.drawable.ic_launcher)
				.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Failures deleting vendors or products are only printed, and logout goes
						// ahead anyway.
						try {
							VendorDao vendorDao = new VendorDao(mAct);
							vendorDao.deleteAllVendorsFromCart();
							cartDao.deleteAllProductFromCart();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Local cart data is already gone at this point, whatever the server later
						// answers.
						callLogoutApi();
						alertDialog.dismiss();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Closes the menu, then picks the sign-out path from the stored login type, compared without
	 * regard to case. Type "1" also signs out of Facebook, creating the helper on HomeActivity if
	 * it is absent so later calls reuse it. Type "2", a missing key (which reads as "") and any
	 * other value only call the web service.
	 */
	private void callLogoutApi() {
		try {
			mAct.openOrCloseSlidingMenu();
			SharedPreferences prefsObject = PreferenceManager.getDefaultSharedPreferences(mAct);
			String loginType = prefsObject.getString("social_id_loginType", "");
			if (loginType.equalsIgnoreCase("1")) {
				if (mAct.mFacebookLoginClass == null) {
					mAct.mFacebookLoginClass = new FacebookLoginClass(mAct, mAct.callbackManager, this);
				}
				mAct.mFacebookLoginClass.facebokLogout();
				callWebserviceForLogout();

			} else if (loginType.equalsIgnoreCase("2")) {

				callWebserviceForLogout();
			} else
			{
				callWebserviceForLogout();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Like the fields above, these are filled by initUi and toggled by performOperationOnUserId.
	 * The null checks there cover an initUi that stopped partway.
	 */
	private TextView historyTextView, mRechargeHistoryTextView, profileTextView;
	View historyTextViewSeparator, mRechargeHistoryTextViewSeparator, profileDivider;

	/**
	 * mLeftCategoryParent must be assigned before showCategories, or that call draws nothing.
	 * Everything runs in one try block, so an exception, such as a missing view id, silently
	 * leaves the items after it unwired.
	 */
	private void initUi(final View v) {

		try {
			mLeftCategoryParent = (LinearLayout) v.findViewById(R.id.fragment_left_menu_home_linear);
			showCategories();
			// The footer is inflated with no parent and appended below the category list, so its
			// items appear after the categories.
			View footer = LayoutInflater.from(mAct).inflate(R.layout.fragment_menu_list_footer_layout, null);
			LinearLayout belowListOptions = (LinearLayout) v.findViewById(R.id.left_below_list_options_layout);
			belowListOptions.addView(footer);

			SharedPreferences prefsObject = PreferenceManager.getDefaultSharedPreferences(mAct);
			// Normalises the distance setting. A missing value reads as 1 and any value below 2
			// becomes 5, so 1 becomes 5 while 3 stays 3. The value is written back with commit,
			// which writes synchronously.
			int progresValue = prefsObject.getInt("leftmenu_distance_seekbar_value", 1);
			if (progresValue < 2) {
				progresValue = 5;
			}
			SharedPreferences.Editor editor = prefsObject.edit();
			editor.putInt("leftmenu_distance_seekbar_value", progresValue);
			editor.commit();

			TextView changeAddressTextView = (TextView) v.findViewById(R.id.fragment_left_menu_home_changeaddress_text);
			changeAddressTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The menu closes at once, and AddressFillActivity opens 500 ms later with
					// EXTRA_ADDRESS set to 1.
					mAct.openOrCloseSlidingMenu();

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(mAct, AddressFillActivity.class);
							intent.putExtra(IntentConstants.EXTRA_ADDRESS, 1);
							startActivity(intent);
						}
					}, 500);
				}
			});

			// Unlike most items, shipping starts AddressListActivity immediately after closing the
			// menu, with no delay.
			final TextView shippingTextView = (TextView) footer.findViewById(R.id.left_menu_shipping_address_text);
			shippingTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mAct.openOrCloseSlidingMenu();
					Intent intent = new Intent(mAct, AddressListActivity.class);
					startActivity(intent);
				}
			});

			historyTextView = (TextView) footer.findViewById(R.id.left_menu_history_text);
			historyTextViewSeparator = footer.findViewById(R.id.left_menu_history_text_divider);

			mRechargeHistoryTextViewSeparator = footer.findViewById(R.id.left_menu_historyrecharge_text_divider);

			historyTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each click creates a new Handler on the main thread and schedules the
					// activity first; the menu is toggled right after.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							startActivity(new Intent(mAct, HistoryActivity.class));
						}
					}, 500);
					mAct.openOrCloseSlidingMenu();
				}
			});

			mRechargeHistoryTextView = (TextView) footer.findViewById(R.id.left_menu_historyrecharge_text);
			mRechargeHistoryTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							startActivity(new Intent(mAct, RechargeHistoryActivity.class));
						}
					}, 500);
					mAct.openOrCloseSlidingMenu();

				}
			});
			final TextView contactUsTextView = (TextView) footer.findViewById(R.id.left_menu_contactus_text);
			contactUsTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(mAct, ContactUsActivity.class);
							// Contact us sends "1" as the EXTRA_WEBPAGE_LOADER value, the same
							// value terms of service sends to WebPageLoader.
							intent.putExtra(IntentConstants.EXTRA_WEBPAGE_LOADER, "1");
							startActivity(intent);
						}
					}, 500);
					mAct.openOrCloseSlidingMenu();
				}
			});

			final TextView tncTextView = (TextView) footer.findViewById(R.id.left_menu_tnc_text);
			tncTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(mAct, WebPageLoader.class);
							intent.putExtra(IntentConstants.EXTRA_WEBPAGE_LOADER, "1");
							startActivity(intent);
						}
					}, 500);
					mAct.openOrCloseSlidingMenu();

				}
			});

			// Privacy opens WebPageLoader without a delay, passing "2".
			final TextView privacyTextView = (TextView) footer.findViewById(R.id.left_menu_privacy_text);
			privacyTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAct.openOrCloseSlidingMenu();
					Intent intent = new Intent(mAct, WebPageLoader.class);
					intent.putExtra(IntentConstants.EXTRA_WEBPAGE_LOADER, "2");
					startActivity(intent);

				}
			});
			final TextView aboutusTextView = (TextView) footer.findViewById(R.id.left_menu_aboutus_text);
			aboutusTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(mAct, AboutUsActivity.class);
							// About us passes "3" under the same extra key used by the web-page
							// items.
							intent.putExtra(IntentConstants.EXTRA_WEBPAGE_LOADER, "3");
							startActivity(intent);
						}
					}, 500);
					mAct.openOrCloseSlidingMenu();
				}
			});

			loginLogoutTextView = (TextView) footer.findViewById(R.id.left_menu_login_text);
			changePassTextView = (TextView) footer.findViewById(R.id.left_menu_change_password_text);
			changePassDivider = footer.findViewById(R.id.left_menu_change_password_text_divider);
			profileTextView = (TextView) footer.findViewById(R.id.left_menu_profile_text);
			profileDivider = footer.findViewById(R.id.left_menu_profile_text_divider);

			profileTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(mAct, ProfileActivity.class);
							startActivity(intent);
						}
					}, 500);
					mAct.openOrCloseSlidingMenu();
				}
			});

			String loginType = prefsObject.getString("social_id_loginType", "");
			// The change-password action is attached whatever the login type, because a type-3
			// login on the running app shows the item later (performOperationOnUserId). Every
			// other type hides change password and profile here. performOperationOnUserId later
			// shows profile again for any logged-in user.
			changePassTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAct.openOrCloseSlidingMenu();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startActivity(new Intent(mAct, ResetPasswordActivity.class));
						}
					}, 500);

				}
			});
			// String.valueOf(3) is "3", so only a type-3 login keeps change password and profile
			// visible at this point.
			if (!loginType.equals(String.valueOf(3))) {
				changePassTextView.setVisibility(View.GONE);
				changePassDivider.setVisibility(View.GONE);
				profileTextView.setVisibility(View.GONE);
				profileDivider.setVisibility(View.GONE);

			}

			// Gives the first label; performOperationOnUserId sets it again on each resume.
			String userId = prefsObject.getString("user_id_social_media", "");
			if (userId.equals("")) {
				loginLogoutTextView.setText("Login");
			} else {
				loginLogoutTextView.setText("Logout");
			}

			loginLogoutTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The action follows the label text itself, so the text must stay exactly
					// "Login" or "Logout", ignoring case. Any other text falls through to opening
					// LoginSignupActivity.
					if (loginLogoutTextView.getText().toString().equalsIgnoreCase("Logout")) {
						showConfirmationDialog();
					} else {
						Intent intent = new Intent(mAct, LoginSignupActivity.class);
						startActivity(intent);
					}
				}
			});

			// The more toggle keeps no flag of its own: it reads the contact-us visibility to tell
			// whether the section is expanded. Collapsing sets the arrow to 0 degrees and hides
			// the section; expanding rotates it 90 degrees and shows contact us, about us and
			// shipping.
			final View moreTextView = footer.findViewById(R.id.left_menu_more_text);
			final ImageView moreTvArrow = (ImageView) footer.findViewById(R.id.left_menu_more_arrow);
			final LinearLayout moreLayout = (LinearLayout) footer.findViewById(R.id.left_menu_more_layout);

			moreTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (contactUsTextView.getVisibility() == View.VISIBLE) {

						moreTvArrow.setRotation(0);
						moreLayout.setVisibility(View.GONE);
						contactUsTextView.setVisibility(View.GONE);
						tncTextView.setVisibility(View.GONE);
						privacyTextView.setVisibility(View.GONE);
						aboutusTextView.setVisibility(View.GONE);
						shippingTextView.setVisibility(View.GONE);

					} else {

						moreTvArrow.setRotation(90);
						moreLayout.setVisibility(View.VISIBLE);
						contactUsTextView.setVisibility(View.VISIBLE);
						tncTextView.setVisibility(View.GONE);
						privacyTextView.setVisibility(View.GONE);
						aboutusTextView.setVisibility(View.VISIBLE);
						shippingTextView.setVisibility(View.VISIBLE);
					}

				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Lists the categories of GetCategory (kept on the application by HomeActivity) in the menu.
	 * Nothing is shown until they have arrived; HomeActivity calls this again when they do.
	 */
	public void showCategories() {
		GetCategoryBeanResponse response = WeldeNiaApplication.getInstance().getCategoryBeanResponse();
		if (mLeftCategoryParent != null && response != null && response.getResult() != null) {
			// Existing rows are cleared first, so repeated calls replace the list instead of
			// stacking copies. The result list is copied into a new ArrayList before it goes to
			// the adapter view.
			mLeftCategoryParent.removeAllViews();
			mLeftCategoryParent.addView(new LeftHomeCategoryCustomViewAdapter(mAct, new ArrayList<GetCategoryBeanResult>(response.getResult())));
		}
	}

	/**
	 * Builds the logout request body from the stored push registration id and user id; a missing
	 * value is sent as "". It runs before the account keys are cleared, so the user id is still
	 * present. JSON errors are only printed, and whatever was filled so far is returned.
	 */
	private JSONObject createJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			SharedPreferences prefsObject = PreferenceManager.getDefaultSharedPreferences(mAct);
			String deviceToken = prefsObject.getString(JDConstants.PREFPUSHREGISTRATIONID, "");
			String userId = prefsObject.getString("user_id_social_media", "");
			jsonObject.put("deviceToken", deviceToken);
			jsonObject.put("userId", userId);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Sends the logout request asynchronously. A failure is only printed, so the user stays logged
	 * in locally and the label keeps reading Logout.
	 */
	public void callWebserviceForLogout() {
		try {
			new WebServiceAsynTask(mAct, new CallBackListener() {

				@Override
				public void taskFailed(String error) {
					System.out.println(error);
				}

				@Override
				public void taskCompleted(String response) {
					System.out.println(response);
					try {

						JSONObject jsonObject = new JSONObject(response);
						// A response without "Success", with it set to false, or one that fails to
						// parse changes nothing locally.
						boolean isSuccess = jsonObject.optBoolean("Success", false);
						if (isSuccess) {
							SharedPreferences prefsObject = PreferenceManager.getDefaultSharedPreferences(mAct);
							SharedPreferences.Editor editor = prefsObject.edit();
							// Removes every stored account key, including the notification setting
							// and profile image, in one commit before the UI is refreshed.
							editor.remove("social_id_loginType");
							editor.remove("user_id_social_media");
							editor.remove("is_logged_in_pref");
							editor.remove("user_name_social_media");
							editor.remove("user_full_name_pref");
							editor.remove("is_notification_on_pref");
							editor.remove("user_image_pref");
							editor.commit();
							// Reads the now-empty user id, so the label turns to Login and the
							// account items hide before LoginSignupActivity opens.
							performOperationOnUserId();
							Toast.makeText(mAct, "Logout Successful.", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(mAct, LoginSignupActivity.class);
							startActivity(intent);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}, JDConstants.USER_LOGOUT_URL, createJson(), true).execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// Re-syncs the menu whenever the host resumes, such as after returning from
		// LoginSignupActivity with a user id now stored.
		performOperationOnUserId();
	}

	/**
	 * An empty user id hides history, recharge history, change password and profile along with
	 * their dividers. A logged-in user sees history, recharge and profile. Change password shows
	 * only when the stored login type equals "3", ignoring case; e.g. type "1" keeps it hidden
	 * while profile shows.
	 */
	private void performOperationOnUserId() {
		SharedPreferences prefsObject = PreferenceManager.getDefaultSharedPreferences(mAct);
		String userId = prefsObject.getString("user_id_social_media", "");
		if (userId.equals("")) {
			loginLogoutTextView.setText("Login");
			if (historyTextView != null) {
				historyTextView.setVisibility(View.GONE);
			}
			if (historyTextViewSeparator != null) {
				historyTextViewSeparator.setVisibility(View.GONE);
			}
			if (mRechargeHistoryTextView != null) {
				mRechargeHistoryTextView.setVisibility(View.GONE);
			}
			if (mRechargeHistoryTextViewSeparator != null) {
				mRechargeHistoryTextViewSeparator.setVisibility(View.GONE);
			}
			if (changePassTextView != null) {
				changePassTextView.setVisibility(View.GONE);
			}
			if (changePassDivider != null) {
				changePassDivider.setVisibility(View.GONE);
			}
			if (profileTextView != null) {
				profileTextView.setVisibility(View.GONE);
			}
			if (profileDivider != null) {
				profileDivider.setVisibility(View.GONE);
			}
		} else {
			loginLogoutTextView.setText("Logout");

			if (historyTextView != null) {
				historyTextView.setVisibility(View.VISIBLE);
			}
			if (historyTextViewSeparator != null) {
				historyTextViewSeparator.setVisibility(View.VISIBLE);
			}
			if (mRechargeHistoryTextView != null) {
				mRechargeHistoryTextView.setVisibility(View.VISIBLE);
			}
			if (mRechargeHistoryTextViewSeparator != null) {
				mRechargeHistoryTextViewSeparator.setVisibility(View.VISIBLE);
			}
			String type = JDUtilityFunctions.getStringSharedPreference(mAct, "social_id_loginType");
			if (type.equalsIgnoreCase("3")) {
				if (changePassTextView != null) {
					changePassTextView.setVisibility(View.VISIBLE);
				}
				if (changePassDivider != null) {
					changePassDivider.setVisibility(View.VISIBLE);
				}
			} else {
				if (changePassTextView != null) {
					changePassTextView.setVisibility(View.GONE);
				}
				if (changePassDivider != null) {
					changePassDivider.setVisibility(View.GONE);
				}
			}
			if (profileTextView != null) {
				profileTextView.setVisibility(View.VISIBLE);
			}
			if (profileDivider != null) {
				profileDivider.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Left empty: this fragment only passes itself to FacebookLoginClass for sign-out and does not
	 * act on any Facebook result.
	 */
	@Override
	public void onLoginSuccess(FBBean beanObject) {

	}

	@Override
	public void onLoginFailure(String message) {
		
	}

	@Override
	public void onPostSuccess(String postID, String message) {
		
	}

	@Override
	public void onPostFailure(String message) {
		
	}

	@Override
	public void onLogout() {
		
	}
}
