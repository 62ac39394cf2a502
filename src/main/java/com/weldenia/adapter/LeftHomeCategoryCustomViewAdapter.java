/*
 * A vertical LinearLayout that builds the whole three-level category menu in its constructor,
 * inflating every top-level row, child row and sub-category entry once. View tags link each row to
 * the container it toggles, or to the text it recolors. All listeners share one
 * SelectedViewHolder, which remembers the highlighted row and arrow at each level, so a new tap
 * can reset the previous selection before it highlights and expands its own. Tapping a
 * sub-category entry checks for a stored address, highlights the entry and toggles HomeActivity's
 * sliding menu. After 300 ms it loads ShopFragmentGrof with a JSON request built from preferences
 * and the default address.
 */
package com.weldenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.activity.AddressFillActivity;
import com.weldenia.activity.HomeActivity;
import com.weldenia.activity.WeldeNiaApplication;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.getcategory.GetCategoryBeanListCategory;
import com.weldenia.beans.getcategory.GetCategoryBeanListSubCategory;
import com.weldenia.beans.getcategory.GetCategoryBeanResult;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.fragment.ShopFragmentGrof;
import com.weldenia.utils.ExpandCollapseAnimation;

import java.util.ArrayList;

import org.json.JSONObject;

public class LeftHomeCategoryCustomViewAdapter extends LinearLayout {

	private LayoutInflater mInflater;
	ArrayList<GetCategoryBeanResult> categoryBeanResults;
	Context mContext;
	/**
	 * Stays null until the first tap on a top-level row creates it; the child-row and entry
	 * listeners read it after that.
	 */
	SelectedViewHolder selectedViewHolder;

	public LeftHomeCategoryCustomViewAdapter(Context context, ArrayList<GetCategoryBeanResult> categoryBeanResults) {

		super(context);
		mContext = context;
		this.categoryBeanResults = categoryBeanResults;
		mInflater = LayoutInflater.from(mContext);

		this.setOrientation(LinearLayout.VERTICAL);

		// Runs last, because building the rows reads the list, the inflater and the orientation
		// set above.
		getView();
	}

	private void getView() {

		// Adds one top-level row per result, in list order.
		for (int position = 0; position < categoryBeanResults.size(); position++) {

			View convertView = null;
			try {

				convertView = mInflater.inflate(R.layout.fragment_lefthome_categorylist_row, null);
				final GetCategoryViewHolderPattern holderPattern = new GetCategoryViewHolderPattern();
				holderPattern.categoryChildLayout = (LinearLayout) convertView.findViewById(R.id.getcategory_child_layout);
				holderPattern.parentCategoryRow = (LinearLayout) convertView.findViewById(R.id.category_row_layout);
				holderPattern.categoryName = (TextView) convertView.findViewById(R.id.left_menu_home_fragment_category_name);
				holderPattern.categoryArrowImage = (ImageView) convertView.findViewById(R.id.category_image);
				convertView.setTag(holderPattern);

				// The parent row carries its own child container as a tag, so a later tap can
				// collapse the previously selected parent's children through selectedViewHolder
				// alone.
				holderPattern.parentCategoryRow.setTag(holderPattern.categoryChildLayout);

				holderPattern.categoryChildLayout.removeAllViews();
				holderPattern.categoryName.setText(categoryBeanResults.get(position).getSuperCategoryName());

				holderPattern.parentCategoryRow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// On the very first tap, the holder is seeded with this row so that the
						// reset steps below always have a row and arrow to act on.
						if (selectedViewHolder == null) {

							selectedViewHolder = new SelectedViewHolder();
							selectedViewHolder.parentSelectedView = holderPattern.parentCategoryRow;
							selectedViewHolder.parentArrow = holderPattern.categoryArrowImage;
						}

						// Resets the previously selected child row; if no child row has been
						// selected yet, the exception this raises is caught inside that method.
						collapseFirstSubCategory();

						// Puts the previous parent back to its plain state: white background,
						// children collapsed through its tag, arrow turned back to 0 degrees.
						selectedViewHolder.parentSelectedView.setBackgroundColor(Color.WHITE);
						ExpandCollapseAnimation.collapse((View) selectedViewHolder.parentSelectedView.getTag());
						selectedViewHolder.parentArrow.setRotation(0);

						// If this row's children are still visible, the tap only collapses them;
						// otherwise the row is highlighted, its arrow turned 90 degrees, it
						// becomes the recorded selection and its children expand.
						if (holderPattern.categoryChildLayout.getVisibility() == View.VISIBLE) {

							ExpandCollapseAnimation.collapse(holderPattern.categoryChildLayout);
						} else {

							holderPattern.parentCategoryRow.setBackgroundColor(getResources().getColor(R.color.selected_parent_category));
							holderPattern.categoryArrowImage.setRotation(90);

							selectedViewHolder.parentSelectedView = holderPattern.parentCategoryRow;
							selectedViewHolder.parentArrow = holderPattern.categoryArrowImage;
							ExpandCollapseAnimation.expand(holderPattern.categoryChildLayout);
						}
					}
				});

				ArrayList<GetCategoryBeanListCategory> beanSubCategories = (ArrayList<GetCategoryBeanListCategory>) categoryBeanResults.get(position).getListCategory();
				for (int i = 0; i < beanSubCategories.size(); i++) {

					LinearLayout childSubLayout = (LinearLayout) mInflater.inflate(R.layout.left_menu_category_child_layout, null);

					// first level subcategory row
					final LinearLayout firstLevelSubCategoryRowParent = (LinearLayout) childSubLayout.findViewById(R.id.first_sub_category_row);
					final ImageView firstLevelSubCategoryArrow = (ImageView) childSubLayout.findViewById(R.id.first_sub_category_row_arrow);

					GetCategoryBeanListCategory beanSubCategory = beanSubCategories.get(i);

					TextView childCategoryName = (TextView) childSubLayout.findViewById(R.id.scrollview_left_menu_subcategory_name);
					childCategoryName.setText(beanSubCategories.get(i).getCategoryName());
					childCategoryName.setTag(beanSubCategories.get(i).getCategoryId());

					// Holds the sub-category entries of this child row, starts hidden and is
					// toggled by the child row's listener.
					final LinearLayout categorySecondChildContainer = (LinearLayout) childSubLayout.findViewById(R.id.left_menu_category_second_child_container);

					// Read by collapseFirstSubCategory() to collapse this row's sub-category
					// list.
					firstLevelSubCategoryRowParent.setTag(categorySecondChildContainer);

					categorySecondChildContainer.setVisibility(View.GONE);

					holderPattern.categoryChildLayout.addView(childSubLayout);

					ArrayList<GetCategoryBeanListSubCategory> beanChildSubCategories = (ArrayList<GetCategoryBeanListSubCategory>) beanSubCategory.getListSubCategory();
					for (int j = 0; j < beanChildSubCategories.size(); j++) {

						LinearLayout childSubSubLayout = (LinearLayout) mInflater.inflate(R.layout.left_menu_category_second_child_layout, null);

						TextView childSubCategoryName = (TextView) childSubSubLayout.findViewById(R.id.scrollview_left_menu_childsubcategory_name);
						childSubCategoryName.setText(beanChildSubCategories.get(j).getSubCategoryName());

						LinearLayout secondLevelRow = (LinearLayout) childSubSubLayout.findViewById(R.id.second_level_parent_row);
						// The entry row carries its name view as a tag, so the selection logic can
						// recolor that text when it only holds the row.
						secondLevelRow.setTag(childSubCategoryName);

						// The listener receives the entry row to highlight, along with the super
						// category id of this position, the id of child category i and the id of
						// sub-category j.
						childSubCategoryName.setOnClickListener(new CategoryClickListener(secondLevelRow, categoryBeanResults.get(position).getSuperCateId(), beanSubCategories.get(i).getCategoryId(), beanChildSubCategories.get(j).getSubCategoryId()));

						categorySecondChildContainer.addView(childSubSubLayout);
					}

					firstLevelSubCategoryRowParent.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// This relies on selectedViewHolder already existing, which the
							// top-level row listener creates. On the first child tap, the holder
							// is seeded with this row so that the reset has a target.
							if (selectedViewHolder.firstLevelSubCategorySelectedView == null) {

								selectedViewHolder.firstLevelSubCategorySelectedView = firstLevelSubCategoryRowParent;
								selectedViewHolder.firstLevelSubCategoryArrow = firstLevelSubCategoryArrow;
							}

							// Collapses and un-highlights whichever child row was selected before,
							// and also resets any selected entry.
							collapseFirstSubCategory();

							// If this row's container is visible, the tap only collapses it;
							// otherwise the row gets the first-level highlight, its arrow turns 90
							// degrees, it is recorded as selected and its container expands.
							if (categorySecondChildContainer.getVisibility() == View.VISIBLE) {

								ExpandCollapseAnimation.collapse(categorySecondChildContainer);
							} else {

								firstLevelSubCategoryRowParent.setBackgroundColor(getResources().getColor(R.color.first_sub_selected_category));
								firstLevelSubCategoryArrow.setRotation(90);

								selectedViewHolder.firstLevelSubCategorySelectedView = firstLevelSubCategoryRowParent;
								selectedViewHolder.firstLevelSubCategoryArrow = firstLevelSubCategoryArrow;
								ExpandCollapseAnimation.expand(categorySecondChildContainer);
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The row is added after the try, so a row whose binding threw partway still appears
			// with whatever was bound.
			addView(convertView);
		}
	}

	/**
	 * Same holder as in the list adapter, plus the clickable parent row that owns the expand and
	 * collapse listener.
	 */
	class GetCategoryViewHolderPattern {

		public LinearLayout parentCategoryRow;
		LinearLayout categoryChildLayout;
		TextView categoryName;
		ImageView categoryArrowImage;
	}

	/**
	 * Restores the recorded child row's background, collapses the container stored in its tag and
	 * turns its arrow back to 0 degrees, then returns any selected entry to a white background and
	 * its original text color. Each call site depends on this step running before it marks a new
	 * selection.
	 */
	private void collapseFirstSubCategory() {

		try {

			selectedViewHolder.firstLevelSubCategorySelectedView.setBackgroundColor(getResources().getColor(R.color.category_child_bgcolor));
			ExpandCollapseAnimation.collapse((View) selectedViewHolder.firstLevelSubCategorySelectedView.getTag());
			selectedViewHolder.firstLevelSubCategoryArrow.setRotation(0);

			if (selectedViewHolder.secondLevelSubCategorySelectedView != null) {

				selectedViewHolder.secondLevelSubCategorySelectedView.setBackgroundColor(Color.WHITE);
				((TextView) selectedViewHolder.secondLevelSubCategorySelectedView.getTag()).setTextColor(Color.parseColor("#555555"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps one remembered row per level, and one remembered arrow for each of the top two levels.
	 */
	class SelectedViewHolder {

		LinearLayout parentSelectedView;
		LinearLayout firstLevelSubCategorySelectedView;
		LinearLayout secondLevelSubCategorySelectedView;
		ImageView parentArrow;
		ImageView firstLevelSubCategoryArrow;
	}

	/**
	 * Along with the ids, it carries the entry row it belongs to, so the tap can move the
	 * highlight onto that row.
	 */
	private class CategoryClickListener implements OnClickListener {

		private String superCategoryID, childCategoryId, subChildCategoryId;
		private LinearLayout secondLevelRow;

		public CategoryClickListener(LinearLayout secondLevelRow, String superCategoryID, String childCategoryId, String subChildCategoryId) {

			this.secondLevelRow = secondLevelRow;
			this.superCategoryID = superCategoryID;
			this.childCategoryId = childCategoryId;
			this.subChildCategoryId = subChildCategoryId;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

				case R.id.scrollview_left_menu_childsubcategory_name:

					try {

						AddressDbHelper dbHelper = new AddressDbHelper(mContext);
						// With no stored address, the user is sent to the address form, with
						// caller code 1 as an extra, and nothing is highlighted.
						if (dbHelper.getAddressList().size() == 0) {

							Intent addressIntent = new Intent(mContext, AddressFillActivity.class);
							addressIntent.putExtra("address.screen.caller", 1);
							mContext.startActivity(addressIntent);

						} else {

							// On the first entry tap, the holder is seeded with this row so that
							// the reset below has a non-null target.
							if (selectedViewHolder.secondLevelSubCategorySelectedView == null) {

								selectedViewHolder.secondLevelSubCategorySelectedView = secondLevelRow;
							}

							// First the previous entry is returned to its plain colors, then this
							// row becomes the selection and gets the highlight background and
							// white text.
							selectedViewHolder.secondLevelSubCategorySelectedView.setBackgroundColor(Color.WHITE);
							((TextView) selectedViewHolder.secondLevelSubCategorySelectedView.getTag()).setTextColor(Color.parseColor("#555555"));

							selectedViewHolder.secondLevelSubCategorySelectedView = secondLevelRow;
							selectedViewHolder.secondLevelSubCategorySelectedView.setBackgroundColor(getResources().getColor(R.color.second_sub_selected_category));
							((TextView) selectedViewHolder.secondLevelSubCategorySelectedView.getTag()).setTextColor(Color.parseColor("#ffffff"));

							((HomeActivity) mContext).openOrCloseSlidingMenu();

							// After 300 ms, the request is built and the shop list is loaded; the
							// menu toggle above runs first.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {

									try {

										SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
										// The distance defaults to 1 when never saved and is sent
										// as text, so 5 becomes "5".
										int progressValue = prefs.getInt("leftmenu_distance_seekbar_value", 1);
										
										String distanceRange = progressValue + "";
										JSONObject callGetItems = new JSONObject();
										callGetItems.put("superCateId", superCategoryID);
										callGetItems.put("categoryId", childCategoryId);
										// When no user id has been saved, "0" is sent.
										String userId = prefs.getString("user_id_social_media", "0");
										callGetItems.put("userId", userId);
										callGetItems.put("subCategoryId", subChildCategoryId);

										AddressDbHelper mDbHelper = new AddressDbHelper(mContext);
										AddressBean bean = mDbHelper.getDefaultAddress();
										// Without a default address, both coordinates are sent as
										// "0.0".
										String latitude = bean == null ? "0.0" : bean.getLat();
										String longitude = bean == null ? "0.0" : bean.getLon();
										callGetItems.put("latitude", latitude);
										callGetItems.put("longitude", longitude);
										// The vendor, filter flags and search text are fixed
										// values; only the ids, user, location and distance change
										// per entry.
										callGetItems.put("vendorId", "0");
										callGetItems.put("isPrice", "False");
										callGetItems.put("isNearBy", "False");
										callGetItems.put("isMOV", "False");
										callGetItems.put("isRating", "False");
										callGetItems.put("isDeliverTime", "False");
										callGetItems.put("distanceRange", distanceRange);
										callGetItems.put("searchText", "");

										// The shop list of this sub-category reads the request from its
										// from_left arguments.
										WeldeNiaApplication.getInstance().setSuperCategoryID(superCategoryID);
										// The fragment receives from_left as true and the whole
										// request as a JSON string under from_left_json.
										Bundle bundle = new Bundle();
										bundle.putBoolean("from_left", true);
										bundle.putString("from_left_json", callGetItems.toString());
										ShopFragmentGrof shopFragment = ShopFragmentGrof.newInstance();
										shopFragment.setArguments(bundle);
										((HomeActivity) mContext).loadFragment(shopFragment, true, false, false);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}, 300);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
			}

		}

	}
}
