/*
 * A list adapter that shows each top-level category result as a row with its name and a nested
 * list of child categories, and each child row holds a hidden container of sub-category entries.
 * getView fills a reused or newly inflated row, rebuilds its child rows and hooks up two kinds of
 * listener. Tapping a child row shows or hides its sub-category container with
 * ExpandCollapseAnimation. Tapping a sub-category entry goes through CategoryClickListener, which
 * opens the address form when no address is stored, and otherwise builds an item request from
 * preferences and the default address and toggles HomeActivity's sliding menu.
 */
package com.weldenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.activity.AddressFillActivity;
import com.weldenia.activity.HomeActivity;
import com.weldenia.beans.AddressBean;
import com.weldenia.beans.getcategory.GetCategoryBeanListCategory;
import com.weldenia.beans.getcategory.GetCategoryBeanListSubCategory;
import com.weldenia.beans.getcategory.GetCategoryBeanResult;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.utils.ExpandCollapseAnimation;

import java.util.ArrayList;

import org.json.JSONObject;

public class LeftHomeCategoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	ArrayList<GetCategoryBeanResult> categoryBeanResults;
	Context mContext;
	/**
	 * Shared by every getView call and reassigned on each call, so it only ever refers to the
	 * holder of the row being bound right now.
	 */
	GetCategoryViewHolderPattern holderPattern;

	public LeftHomeCategoryAdapter(Context context, ArrayList<GetCategoryBeanResult> categoryBeanResults) {

		mContext = context;
		this.categoryBeanResults = categoryBeanResults;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return categoryBeanResults.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
		// A new row is inflated and its views are cached in a holder stored as the tag; a recycled
		// row gets its holder back from that tag.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.fragment_lefthome_categorylist_row, null);
			holderPattern = new GetCategoryViewHolderPattern();
			holderPattern.categoryChildLayout = (LinearLayout) convertView.findViewById(R.id.getcategory_child_layout);
			holderPattern.categoryName = (TextView) convertView.findViewById(R.id.left_menu_home_fragment_category_name);
			holderPattern.categoryArrowImage = (ImageView) convertView.findViewById(R.id.category_image);
			convertView.setTag(holderPattern);
		} else {

			holderPattern = (GetCategoryViewHolderPattern) convertView.getTag();
		}

		// A recycled row still holds the child rows of the position it showed before, so they are
		// removed first; without this, children from several positions would pile up in one row.
		holderPattern.categoryChildLayout.removeAllViews();
		holderPattern.categoryName.setText(categoryBeanResults.get(position).getSuperCategoryName());

		// Any exception thrown while binding, including a failed cast here, is caught below, and
		// the row is returned only partly filled.
		ArrayList<GetCategoryBeanListCategory> beanSubCategories = (ArrayList<GetCategoryBeanListCategory>) categoryBeanResults.get(position).getListCategory();
		for (int i = 0; i < beanSubCategories.size(); i++) {

			LinearLayout childSubLayout = (LinearLayout) mInflater.inflate(R.layout.left_menu_category_child_layout, null);
			GetCategoryBeanListCategory beanSubCategory = beanSubCategories.get(i);

			TextView childCategoryName = (TextView) childSubLayout.findViewById(R.id.scrollview_left_menu_subcategory_name);
			childCategoryName.setText(beanSubCategories.get(i).getCategoryName());
			// The child category id travels with the name view as its tag.
			childCategoryName.setTag(beanSubCategories.get(i).getCategoryId());

			final LinearLayout categorySecondChildContainer = (LinearLayout) childSubLayout.findViewById(R.id.left_menu_category_second_child_container);
			// Each sub-category container starts hidden and is shown only when its child row is
			// tapped.
			categorySecondChildContainer.setVisibility(View.GONE);

			holderPattern.categoryChildLayout.addView(childSubLayout);

			ArrayList<GetCategoryBeanListSubCategory> beanChildSubCategories = (ArrayList<GetCategoryBeanListSubCategory>) beanSubCategory.getListSubCategory();
			for (int j = 0; j < beanChildSubCategories.size(); j++) {

				LinearLayout childSubSubLayout = (LinearLayout) mInflater.inflate(R.layout.left_menu_category_second_child_layout, null);

				TextView childSubCategoryName = (TextView) childSubSubLayout.findViewById(R.id.scrollview_left_menu_childsubcategory_name);
				childSubCategoryName.setText(beanChildSubCategories.get(j).getSubCategoryName());

				// Each entry gets its own listener with the three ids it needs: the super category
				// of this position, the id of child category i and the id of sub-category j.
				childSubCategoryName.setOnClickListener(new CategoryClickListener(categoryBeanResults.get(position).getSuperCateId(), beanSubCategories.get(i).getCategoryId(), beanChildSubCategories.get(j).getSubCategoryId()));

				categorySecondChildContainer.addView(childSubSubLayout);
			}

			// The toggle goes by the container's current visibility: a visible container
			// collapses, and a hidden one expands.
			childSubLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (categorySecondChildContainer.getVisibility() == View.VISIBLE) {
						ExpandCollapseAnimation.collapse(categorySecondChildContainer);
					} else {
						ExpandCollapseAnimation.expand(categorySecondChildContainer);
					}
				}
			});
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If the inflation itself threw, the convertView argument is returned exactly as it was
		// passed in.
		return convertView;
	}

	class GetCategoryViewHolderPattern {

		LinearLayout categoryChildLayout;
		TextView categoryName;
		ImageView categoryArrowImage;
	}

	/**
	 * Holds the ids of one sub-category entry so that a tap can build a request for that exact
	 * entry.
	 */
	private class CategoryClickListener implements View.OnClickListener {

		private String superCategoryID, childCategoryId, subChildCategoryId;

		public CategoryClickListener(String superCategoryID, String childCategoryId, String subChildCategoryId) {

			this.superCategoryID = superCategoryID;
			this.childCategoryId = childCategoryId;
			this.subChildCategoryId = subChildCategoryId;

		}

		@Override
		public void onClick(View v) {

			// Only taps on sub-category name views are handled, and every other id falls through
			// to default.
			switch (v.getId()) {

				case R.id.scrollview_left_menu_childsubcategory_name:
					
					try {

						AddressDbHelper dbHelper = new AddressDbHelper(mContext);
						// With no stored address, the user is sent to the address form, with
						// caller code 1 as an extra.
						if (dbHelper.getAddressList().size() == 0) {

							Intent addressIntent = new Intent(mContext, AddressFillActivity.class);
							addressIntent.putExtra("address.screen.caller", 1);
							mContext.startActivity(addressIntent);

						} else {

							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
							// The distance is read as an int that defaults to 1 when never saved,
							// and it is sent as text, so 5 becomes "5".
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
							// Without a default address, both coordinates are sent as "0.0".
							String latitude = bean == null ? "0.0" : bean.getLat();
							String longitude = bean == null ? "0.0" : bean.getLon();
							callGetItems.put("latitude", latitude);
							callGetItems.put("longitude", longitude);
							// The vendor, filter flags and search text are fixed values; only the
							// ids, user, location and distance change from tap to tap.
							callGetItems.put("vendorId", "0");
							callGetItems.put("isPrice", "False");
							callGetItems.put("isNearBy", "False");
							callGetItems.put("isMOV", "False");
							callGetItems.put("isRating", "False");
							callGetItems.put("isDeliverTime", "False");
							callGetItems.put("distanceRange", distanceRange);
							callGetItems.put("searchText", "");

							((HomeActivity) mContext).openOrCloseSlidingMenu();

							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
								}
							}, 500);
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
