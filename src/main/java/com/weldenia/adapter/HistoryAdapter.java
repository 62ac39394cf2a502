/*
 * Renders each past order as a card with vendor, dates, computed total, status and a nested list
 * of its items, and wires the card's buttons to actions. Reorder and cancel both go through an
 * OK/Cancel dialog. On confirmation they post JSON through WebServiceAsynTask and act on the
 * reply's Success flag: a successful cancel reloads HistoryActivity's history, and a successful
 * reorder shows a dialog that refreshes it. Feedback opens FeedBackActivity with the vendor and
 * order ids. The context must be an Activity for the network calls and a HistoryActivity for the
 * reorder-success refresh.
 */
package com.weldenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.activity.FeedBackActivity;
import com.weldenia.activity.HistoryActivity;
import com.weldenia.beans.getorderhistory.GetOrderHistoryBeanResult;
import com.weldenia.beans.getorderhistory.GetOrderHistoryListItemBean;
import com.weldenia.constants.APIConstants;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAdapter extends BaseAdapter {

	private ArrayList<GetOrderHistoryBeanResult> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Shared across calls, but getView reassigns it on each bind before use, so it only points at
	 * the holder of the row being bound.
	 */
	ViewHolder viewHolder;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	public HistoryAdapter(Context context,
			ArrayList<GetOrderHistoryBeanResult> orders) {
		this.mContext = context;
		this.mList = orders;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = JDUtilityFunctions.getImageLoader(context);
		this.imageOptions = JDUtilityFunctions.getDisplayImageOptionsInstance();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The first bind of a card inflates it and caches all its views in a ViewHolder tag; later
		// binds of a recycled card reuse that holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_history, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.shipperName = (TextView) convertView
					.findViewById(R.id.adapter_history_shipper_name);
			viewHolder.feedBack = (TextView) convertView
					.findViewById(R.id.adapter_history_feedback);
			viewHolder.cancel = (TextView) convertView
					.findViewById(R.id.adapter_history_cancel);
			viewHolder.expectedValue = (TextView) convertView
					.findViewById(R.id.excepted_delivery_value);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.excepted_delivery_date);
			viewHolder.minOrderValue = (TextView) convertView
					.findViewById(R.id.min_order_value);
			viewHolder.totalValue = (TextView) convertView
					.findViewById(R.id.excepted_delivery_total);
			viewHolder.orderID = (TextView) convertView
					.findViewById(R.id.history_order_id);
			viewHolder.orderStatus = (TextView) convertView
					.findViewById(R.id.history_status_of_order);
			viewHolder.reorderHistory = (TextView) convertView
					.findViewById(R.id.reorderHistory);
			viewHolder.headerLayout = (LinearLayout) convertView
					.findViewById(R.id.adapter_history_header_view);
			viewHolder.childParentLayout = (LinearLayout) convertView
					.findViewById(R.id.fragment_history_child_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The row position is stored on the button and read at tap time, so a recycled card
		// reorders the order it currently shows.
		viewHolder.reorderHistory.setTag(position);
		viewHolder.reorderHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int rowPosition=(Integer)v.getTag();
				JDUtilityFunctions.createCustomOKCancelDialog(mContext.getString(R.string.reorder_alert_msg), new CallBackListener() {

					@Override
					public void taskFailed(String message) {
						
					}

					@Override
					public void taskCompleted(String message) {
						// Runs when the dialog reports completion and looks up the order id at
						// that moment, from the list as it is then.
						callReorderApi(mList.get(rowPosition).getOrderId());
					}
				}, mContext, 2);
				}
		});

		viewHolder.shipperName.setText(mList.get(position).getVendorName());
		viewHolder.date
				.setText("Date - "
						+ JDUtilityFunctions.getHistoryDelivDate(mList.get(
								position).getOrderDate()));
		viewHolder.minOrderValue.setText(mContext
				.getString(R.string.min_order_value)
				+ " "
				+ mContext.getString(R.string.label_rupeessymbol)
				+ mList.get(position).getMinOrderValue());

		// Total = shipping + convenience charge + sum of price × quantity. For example, shipping
		// 20, charge 10, items 2×50 and 1×30 give 160. Any value that is not a whole number, such
		// as "49.50", throws here. The total text is then cleared.
		try {
			ArrayList<GetOrderHistoryListItemBean> orderItems = mList.get(
					position).getLstItems();
			int total = Integer.parseInt(mList.get(position).getShippingAmount());
			total = total + Integer.parseInt(mList.get(position).getConvenienceCharge());

			for (int i = 0; i < orderItems.size(); i++) {
				int lineTotal = Integer.parseInt(orderItems.get(i).getPrice()) * Integer.parseInt(orderItems.get(i).getItemQty());
				total = total + lineTotal;
			}
			viewHolder.totalValue.setText("Total - "
					+ mContext.getString(R.string.label_rupeessymbol) + total);
		} catch (Exception e) {
			// On any failure, including a null item list, the total text is cleared so a recycled
			// card does not show another order's total.
			viewHolder.totalValue.setText("");
			e.printStackTrace();
		}
		// These defaults apply to any status outside "1" to "5": such a row shows "Delivered" with
		// the formatted actual delivery time.
		String deliveryLabel, deliveryTime;
		deliveryLabel = mContext.getString(R.string.delivery_time);
		deliveryTime = JDUtilityFunctions.getHistoryDelivTime(mList.get(position).getDeliverTime());
		String status = "Delivered";
		
		// Pending and on-the-way orders show the formatted expected time. Cancelled, delivered and
		// rejected orders show the raw deliver time with " min" appended, e.g. "30" becomes "30
		// min". A null status throws here.
		if (mList.get(position).getOrderStatus().equals("1")) {
			// Only this branch sets the cancel label, and only pending cards show that button.
			viewHolder.cancel.setText("Cancel Order");
			deliveryLabel = mContext.getString(R.string.expected_delivery_label);
			deliveryTime = JDUtilityFunctions.getHistoryDelivTime(mList.get(
					position).getExpectedDeliverTime());
			status = "Pending";

		} else if (mList.get(position).getOrderStatus().equals("2")) {
			viewHolder.feedBack.setText("Feedback");

			deliveryLabel = mContext.getString(R.string.expected_delivery_label);
			deliveryTime = JDUtilityFunctions.getHistoryDelivTime(mList.get(
					position).getExpectedDeliverTime());

			status = "On the Way";
		} else if (mList.get(position).getOrderStatus().equals("3")) {
			viewHolder.feedBack.setText("Feedback");

			deliveryLabel = mContext.getString(R.string.delivery_time);
			deliveryTime = mList.get(position).getDeliverTime() + " min";

			status = "Cancelled";
		} else if (mList.get(position).getOrderStatus().equals("4")) {
			viewHolder.feedBack.setText("Feedback");

			deliveryLabel = mContext.getString(R.string.delivery_time);
			deliveryTime = mList.get(position).getDeliverTime() + " min";

			status = "Delivered";
		} else if (mList.get(position).getOrderStatus().equals("5")) {
			viewHolder.feedBack.setText("Feedback");
			
			deliveryLabel = mContext.getString(R.string.delivery_time);
			deliveryTime = mList.get(position).getDeliverTime() + " min";
			
			status = "Rejected";
		}

		// Label, time, order id and status text are set on every bind, so recycled cards keep none
		// of the earlier values.
		viewHolder.expectedValue.setText(deliveryLabel + " - " + deliveryTime);
		viewHolder.orderID.setText("Order ID - "+ mList.get(position).getOrderId());
		viewHolder.orderStatus.setText("Status - " + status);

		// Only pending orders can be cancelled; every other status, unknown ones included, shows
		// feedback instead.
		if (mList.get(position).getOrderStatus().equals("1")) {
			viewHolder.cancel.setVisibility(View.VISIBLE);
			viewHolder.feedBack.setVisibility(View.GONE);
		} else {
			viewHolder.feedBack.setVisibility(View.VISIBLE);
			viewHolder.cancel.setVisibility(View.GONE);
		}
		
		// Captures the bound position instead of reading a tag, and repeats the status check at
		// tap time.
		viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (mList.get(position).getOrderStatus().equals("1")) {
					final JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("orderId",
								mList.get(position).getOrderId());
						// The user id comes from default shared preferences under
						// user_id_social_media and is an empty string when unset.
						String userId = PreferenceManager.getDefaultSharedPreferences(mContext)
								                 .getString("user_id_social_media", "");
						jsonObject.put("userId", userId);
						JDUtilityFunctions.hideKeyboard(mContext, v);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Network availability is checked after confirmation, not when the dialog
					// opens, so it reflects the state at send time.
					CallBackListener callback = new CallBackListener() {

						@Override
						public void taskFailed(String message) {

						}

						@Override
						public void taskCompleted(String message) {
							if (NetworkUtils.isNetworkAvailable(mContext)) {
								callApiForCancelOrder(jsonObject);
							} else {
								JDUtilityFunctions.showMsgDialog(mContext,
										mContext.getResources().getString(R.string.app_name),
										mContext.getResources().getString(R.string.no_internet));
							}
						}
					};
					JDUtilityFunctions.createCustomOKCancelDialog(
							"Are you sure you want to cancel this order?", callback, mContext,
							2);
				}
			}
			
		});

		viewHolder.feedBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// FeedBackActivity receives the ids under the keys vendor_id and Order_id, so the
				// receiver must read those same keys.
				Intent feedbackIntent = new Intent(mContext, FeedBackActivity.class);
				feedbackIntent.putExtra("vendor_id",mList.get(position).getVendorId());
				feedbackIntent.putExtra("Order_id",mList.get(position).getOrderId());
				mContext.startActivity(feedbackIntent);
				// The keyboard is hidden after the activity starts; any failure there is printed
				// and ignored.
				try {
					JDUtilityFunctions.hideKeyboard(mContext, v);
				} catch (Exception e) { e.printStackTrace(); }
			}
			
		});

		// Item rows are rebuilt from scratch on each bind.
		ArrayList<GetOrderHistoryListItemBean> orderItems = mList.get(position)
				.getLstItems();
		// Clearing first matters because a recycled card still holds the previous order's item
		// rows.
		viewHolder.childParentLayout.removeAllViews();
		if (orderItems.size() > 0) {

			for (int i = 0; i < orderItems.size(); i++) {
				// Each item gets its own inflated row with no parent. Images load through the
				// loader and options set up in the constructor.
				View childLayout = mInflater.inflate(
						R.layout.adapter_history_child_row, null);
				TextView productname = (TextView) childLayout
						.findViewById(R.id.adapter_history_productname);
				TextView quantity = (TextView) childLayout
						.findViewById(R.id.adapter_history_quantity_value);
				TextView price = (TextView) childLayout
						.findViewById(R.id.adapter_history_price);

				ImageView productImage = (ImageView) childLayout
						.findViewById(R.id.adapter_history_productimage);

				productname.setText(orderItems.get(i).getItemName());
				quantity.setText(orderItems.get(i).getItemQty());
				// The price text is the rupee symbol followed by the raw price string, with no
				// formatting.
				price.setText("" + mContext.getString(R.string.label_rupeessymbol) + orderItems.get(i).getPrice());

				JDUtilityFunctions.setImage(imageLoader, imageOptions,
						orderItems.get(i).getItemImageUrl(), productImage);

				viewHolder.childParentLayout.addView(childLayout);

			}

		}

		return convertView;
	}

	/**
	 * Calls the reorder API for the given order.
	 * @param orderId
	 */
	private void callReorderApi(String orderId) {
		// Builds a body with only orderId; the dialog that leads here has already been confirmed.
		JSONObject param = new JSONObject();
		try {
			param.put("orderId", orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CallBackListener callback = new CallBackListener() {

			@Override
			public void taskFailed(String reply) {
			}

			@Override
			public void taskCompleted(String reply) {
				try {
					// A reply without Success counts as failure, and in both cases the Message
					// field is shown. A missing Message or an unparsable reply throws
					// JSONException, which is only printed.
					JSONObject response = new JSONObject(reply);
					if (response != null) {
						boolean isorderSuccess = false;
						if (response.has("Success")) {
							isorderSuccess = response.getBoolean("Success");
						}
						if (isorderSuccess)
							showSuccessDialog(response.getString("Message"));
						else {
							JDUtilityFunctions.showAlertDialog(mContext, response.getString("Message"));
						}
					} else {
						JDUtilityFunctions.showAlertDialog(mContext,
								mContext.getString(R.string.no_internet));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// Without a network no request is made, and a no-internet alert appears instead.
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			// mContext is cast to Activity, so the adapter must be built with an Activity context.
			new WebServiceAsynTask((Activity) mContext, callback,
					APIConstants.REORDER_ORDER, param, true).execute();
		} else {
			JDUtilityFunctions.showAlertDialog(mContext,
					mContext.getString(R.string.no_internet));
		}
	}

	
	/**
	 * Posts the prepared orderId and userId body to the cancel URL; the caller has already checked
	 * the network.
	 */
	private void callApiForCancelOrder(final JSONObject requestBody){
		CallBackListener callback = new CallBackListener() {

			@Override
			public void taskFailed(String reply) {
				System.out.println(reply);
			}

			@Override
			public void taskCompleted(String reply) {
				System.out.println(reply);
				try {
					JSONObject response = new JSONObject(reply);
					// optBoolean defaults to false, so a missing or non-boolean Success field
					// skips the reload. The reload also needs mContext to be a HistoryActivity.
					boolean success = response.optBoolean("Success", false);
					if(success && mContext instanceof HistoryActivity){
						((HistoryActivity)mContext).callApiForHistory();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		new WebServiceAsynTask((Activity) mContext, callback,
				JDConstants.SET_CANCEL_ORDER_URL, requestBody, true).execute();
		
	}
	/**
	 * Show successful dialog if Reorder api returns success Boolean
	 * @param msg 
	 */
	public void showSuccessDialog(String msg) {

		// Confirming the dialog refreshes HistoryActivity. mContext is cast without a type check,
		// so any other context throws ClassCastException there.
		CallBackListener callback = new CallBackListener() {

			@Override
			public void taskFailed(String message) {
			}

			@Override
			public void taskCompleted(String message) {
				((HistoryActivity)mContext).refreshView();
			}

		};
		JDUtilityFunctions.createCustomOKCancelDialog(msg, callback, mContext, 1);
	}
	
	/**
	 * getView fills the row-level fields here. The views of each item row are looked up in getView
	 * as locals and are not stored in this holder.
	 */
	public class ViewHolder {
		TextView shipperName, feedBack, cancel, expectedValue, date,
				minOrderValue, totalValue, price, productname, itemSize,
				quantity;
		public TextView orderID, orderStatus, reorderHistory;
		ImageView productImage;
		LinearLayout headerLayout, childParentLayout;
	}

}
