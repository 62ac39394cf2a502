/*
 * Collects a data card number, an operator and an amount, obtains an order id, starts a payment
 * activity, and places the recharge once that activity returns a matching result. initUI wires the
 * operator text to showDialog and the recharge button to prepareForCardPayment. showDialog stores
 * the picked operator's code in mOperatorCode. prepareForCardPayment gets the order id through the
 * static IRechargeInterface.mRechargeHolderObject list that it shares with JDUtilityFunctions,
 * then starts the payment activity with request code 1. onActivityResult then calls
 * callRechargeService, which builds a RechargeBean for callPlaceRechargeHistory. The activity
 * field is set in onAttach, and every one of these steps uses it.
 */
package com.weldenia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.activity.CCAvenueActivity;
import com.weldenia.activity.IRechargeInterface;
import com.weldenia.beans.RechargeBean;
import com.weldenia.database.bean.OperatorBean;
import com.weldenia.network.CallBackListener;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDUtilityFunctions;

import java.util.ArrayList;

public class DataCardRechargeFragment extends Fragment implements CustomActionBar.ActionBarCallbacks {
	/**
	 * Written only by newInstance and never cleared by this class.
	 */
	public static DataCardRechargeFragment instance;
	private TextView mSelectOperatorTextView;
	private EditText mDataCardNumberEditTextView;
	/**
	 * Built on the first showDialog call and reused after that, so its rows reflect the operator
	 * list available at that first call.
	 */
	private Dialog mOperatorDialog;
	/**
	 * Row positions in the operator dialog index into this list, which is how a tapped row maps to
	 * an operator code.
	 */
	private ArrayList<OperatorBean> mRechargeOperatorBeanArrayList = new ArrayList<>();
	private EditText mAmountEditTextView;
	private String mAmount;
	private ArrayList<OperatorBean> mRechargeErrorCodesBeanArrayList = new ArrayList<>();
	/**
	 * Stays empty until a dialog row is tapped, and is not reset when the fields are cleared after
	 * a successful submission.
	 */
	private String mOperatorCode = "";
	private String operator = "";
	private String oldOperator = "";
	/**
	 * Starts as "1" and is replaced by the order id received before the payment activity starts;
	 * onActivityResult passes it to callRechargeService.
	 */
	private String mOrderID = "1";
	/**
	 * The payment result's "ccavenue.recharge.result" extra must equal this value before the
	 * recharge is placed. A missing extra reads as 0 and fails the check.
	 */
	private final int CCAVENUECODE = 398275;
	Activity activity;

	public static DataCardRechargeFragment newInstance() {
		DataCardRechargeFragment fragment = new DataCardRechargeFragment();
		instance = fragment;
		return fragment;
	}

	public static DataCardRechargeFragment getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		try {
			v = inflater.inflate(R.layout.fragment_datacable_recharge, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		try {
			initUI(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * If RechargeFragment.getInstance() is null, the call below throws, onViewCreated prints the
	 * exception, and neither click listener is set.
	 */
	private void initUI(View v) {
		mSelectOperatorTextView = (TextView) v
				.findViewById(R.id.datacable_recharge_selectoperator_text);
		mDataCardNumberEditTextView = (EditText) v
				.findViewById(R.id.datacable_recharge_datacardnumber_edittext);		
		mRechargeOperatorBeanArrayList = RechargeFragment.getInstance()
				.getCodeDATACARDOperatorBeanArray();
		mAmountEditTextView = (EditText) v
				.findViewById(R.id.datacable_recharge_amount_text);
		TextView rechargeButtonTextView = (TextView) v
				.findViewById(R.id.datacard_recharge_recharge_button);
		mSelectOperatorTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		rechargeButtonTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prepareForCardPayment();
			}
		});
	}

	private void prepareForCardPayment() {
		// The holder list is cleared before the request so that no stale entry sits at index 0
		// when the callback reads it.
		if (validateInputFields()) {
			IRechargeInterface.mRechargeHolderObject.clear();
			JDUtilityFunctions.callOrderIDService(activity, new IRechargeInterface() {

				@Override
				public void onRechargeIdReceived() {
					// Reads the first entry as a String, then clears the shared list so it starts
					// empty for the next request.
					mOrderID = (String) IRechargeInterface.mRechargeHolderObject.get(0);
					IRechargeInterface.mRechargeHolderObject.clear();
					Intent intent = new Intent(activity, CCAvenueActivity.class);
					intent.putExtra("amount", "" + mAmountEditTextView.getText());
					intent.putExtra("order_id", "" + mOrderID);
					// Request code 1 is the value onActivityResult checks.
					startActivityForResult(intent, 1);
				}

				// On failure nothing happens, and no payment activity is started.
				@Override
				public void onRechargeIdFailed() {
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three conditions must hold. For example, RESULT_OK with no result extra gives 0,
		// which is not equal to CCAVENUECODE, so no recharge is placed.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK
				&& data.getIntExtra("ccavenue.recharge.result", 0) == CCAVENUECODE) {
			callRechargeService(mOrderID);
		}
	}

	private void showDialog() {
		// The dialog is built only once; later taps reach the show() call directly.
		if (mOperatorDialog == null) {
			String operatorNames[];
			ArrayList<String> operatorNameList = new ArrayList<>();
			// With no RechargeFragment instance the name list stays empty, and the dialog opens
			// with no rows.
			if (RechargeFragment.getInstance() != null) {
				mRechargeErrorCodesBeanArrayList = RechargeFragment
						.getInstance().getErrorCodeBeanArray();
				mRechargeOperatorBeanArrayList = RechargeFragment.getInstance()
						.getCodeDATACARDOperatorBeanArray();
				// Returns before the dialog is created, so mOperatorDialog stays null and the next
				// tap tries again.
				if (mRechargeOperatorBeanArrayList == null) {
					return;
				}
				for (int i = 0; i < mRechargeOperatorBeanArrayList.size(); i++) {
					String operatorName = mRechargeOperatorBeanArrayList.get(i)
							.getOperator();
					operatorNameList.add(operatorName);
				}
			}
			operatorNames = operatorNameList.toArray(new String[operatorNameList.size()]);
			mOperatorDialog = new Dialog(activity);
			mOperatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = activity.getLayoutInflater().inflate(
					R.layout.location_picker_dialog, null);
			ListView operatorListView = (ListView) view
					.findViewById(R.id.location_header_listview);
			ArrayAdapter<String> adapter = new ArrayAdapter<>(
					activity,
					android.R.layout.simple_list_item_1, operatorNames);
			operatorListView.setAdapter(adapter);
			((TextView) view.findViewById(R.id.location_header_text))
					.setText("Select Operator");
			ImageView crossImage = (ImageView) view
					.findViewById(R.id.location_header_cross);
			operatorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mOperatorDialog.dismiss();
					// position indexes both operatorNames and the operator list. They stay aligned
					// because operatorNames were filled from this list in the same order.
					mSelectOperatorTextView.setText(operatorNames[position]);
					mOperatorCode = mRechargeOperatorBeanArrayList.get(position)
							.getCode();
				}
			});
			crossImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mOperatorDialog.dismiss();
				}
			});
			mOperatorDialog.setContentView(view);
			// The back key and a touch outside the dialog dismiss it, just as the cross image
			// does.
			mOperatorDialog.setCancelable(true);
			mOperatorDialog.setCanceledOnTouchOutside(true);
		}
		// Shows either the dialog just built or the cached one.
		mOperatorDialog.show();
	}

	private void callRechargeService(String orderid) {
		try {
			if (JDUtilityFunctions.isNetworkAvailable(activity)) {
				// The inputs are validated again here because they may have been edited while the
				// payment activity was open. If validation fails, nothing is submitted even though
				// the payment result matched.
				if (validateInputFields()) {
					mAmount = mAmountEditTextView.getText().toString();
					RechargeBean bean = new RechargeBean();
					// The category is fixed as "DATACARD" for every submission from this screen.
					bean.setCategory("DATACARD");
					bean.setNumber(mDataCardNumberEditTextView
							.getText().toString());
					bean.setOperatorCode(mOperatorCode);
					bean.setAmount(mAmount);
					bean.setOrderid(orderid);
					callPlaceRechargeHistory(bean);
				}
			} else {
				JDUtilityFunctions.showMsgDialog(activity,
						getResources().getString(R.string.app_name),
						getResources().getString(R.string.no_internet));
			}
			// Runs whether or not the network was available, but is skipped if an exception was
			// thrown earlier.
			JDUtilityFunctions.hideKeyboard(activity, mAmountEditTextView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean validateInputFields() {
		// The checks short-circuit in this order: number present, number length between 4 and 15,
		// amount present, amount value accepted, operator text present. The first check that fails
		// stops the rest, and each check gets its own message resource.
		return JDUtilityFunctions.validateInputFields(mDataCardNumberEditTextView, activity,
				R.string.enter_datacardnumber)
				&& JDUtilityFunctions
						.validateNumberFieldLength(mDataCardNumberEditTextView
								.getText(), activity,
								R.string.enter_valid_datacardnumber, 4, 15)
				&& JDUtilityFunctions.validateInputFields(mAmountEditTextView,
						activity, R.string.enter_amount)
				&& JDUtilityFunctions.validateInputFieldValue(
						mAmountEditTextView, activity, R.string.enter_amountvalid)
				&& JDUtilityFunctions.validateInputFields(mSelectOperatorTextView
						.getText(), activity, R.string.enter_operator);
	}

	protected void callPlaceRechargeHistory(RechargeBean bean) {
		CallBackListener callBackListener = new CallBackListener() {
			@Override
			public void taskCompleted(String response) {
				// Success clears all three visible fields, but mOperatorCode keeps the last code
				// until another row is picked.
				mDataCardNumberEditTextView.setText("");
				mSelectOperatorTextView.setText("");
				mAmountEditTextView.setText("");
			}

			@Override
			public void taskFailed(String error) {

			}
		};
		JDUtilityFunctions.callPlaceRechargeHistory(bean, activity, callBackListener);
	}

	// ================================================================
	// IMPLEMENTATION OF INTERFACE METHODS
	// ================================================================

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.weldenia.utils.CustomActionBar.ActionBarCallbacks#
	 * onMenuSelected()
	 */
	@Override
	public void onMenuSelected() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.weldenia.utils.CustomActionBar.ActionBarCallbacks#
	 * onFilterSelected()
	 */
	@Override
	public void onFilterSelected() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.weldenia.utils.CustomActionBar.ActionBarCallbacks#
	 * onCartSelected()
	 */
	@Override
	public void onCartSelected() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.weldenia.utils.CustomActionBar.ActionBarCallbacks#
	 * onTickSelected()
	 */
	@Override
	public void onTickSelected() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.weldenia.utils.CustomActionBar.ActionBarCallbacks#
	 * onPipeSelected()
	 */
	@Override
	public void onPipeSelected() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every dialog, intent and utility call in this fragment uses this stored activity, so
		// they depend on onAttach having run first.
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.weldenia.utils.CustomActionBar.ActionBarCallbacks#
	 * onSearchSelected()
	 */
	@Override
	public void onSearchSelected() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.weldenia.utils.CustomActionBar.ActionBarCallbacks#
	 * onSkipSelected()
	 */
	@Override
	public void onSkipSelected() {
	}
}
