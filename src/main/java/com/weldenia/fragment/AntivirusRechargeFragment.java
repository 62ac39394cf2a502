/*
 * Collects a mobile number, email, name, amount and antivirus operator, takes a card payment and
 * then records the recharge. The recharge button validates the fields and asks
 * JDUtilityFunctions.callOrderIDService for an order id, which comes back through the static
 * IRechargeInterface.mRechargeHolderObject list. It then starts CCAvenueActivity with the amount
 * and order id under request code 1. When that activity returns RESULT_OK with the expected result
 * value, the fields are validated again and a RechargeBean of category "ANTIVIRUS" is sent through
 * callPlaceRechargeHistory, whose success clears the form. The operator list is taken from
 * RechargeFragment's current instance and shown in a dialog that is built once and then reused.
 */
package com.weldenia.fragment;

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

import java.net.URLEncoder;
import java.util.ArrayList;

public class AntivirusRechargeFragment extends Fragment implements
		CustomActionBar.ActionBarCallbacks {

	private EditText mMobileNumebrEditTextView;
	private EditText mEmailEditTextView;
	private EditText mNameEditTextView;
	private EditText mAmountEditTextView;
	private String mAmount;
	private Dialog mOperatorDialog;
	private TextView mSelectOperatorTextView;
	/**
	 * Filled from RechargeFragment when the dialog is first built; a tapped position indexes this
	 * list to find the operator code.
	 */
	private ArrayList<OperatorBean> mRechargeOperatorBeanArrayList = new ArrayList<OperatorBean>();
	private ArrayList<OperatorBean> mRechargeErrorCodesBeanArrayList = new ArrayList<OperatorBean>();
	/**
	 * Stays empty until an operator is picked in the dialog.
	 */
	private String mOperatorCode = "";
	/**
	 * Replaced by the id from the order id service before the payment screen starts.
	 */
	private String mOrderID = "1";
	/**
	 * The value CCAvenueActivity must return under "ccavenue.recharge.result" for the recharge to
	 * be placed; a missing extra reads as 0 and does not match.
	 */
	private final int CCAVENUECODE = 398275;

	/**
	 * Set by newInstance to the last fragment it created.
	 */
	public static AntivirusRechargeFragment instance;
	Activity activity;

	public static AntivirusRechargeFragment newInstance() {
		AntivirusRechargeFragment fragment = new AntivirusRechargeFragment();
		instance = fragment;
		return fragment;
	}

	public static AntivirusRechargeFragment getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		try {
			// If inflation throws, v stays null and onCreateView returns null.
			v = inflater.inflate(R.layout.fragment_antivirus_recharge, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		try {
			initUI(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onViewCreated(view, savedInstanceState);
	}

	private void initUI(View v) {

		mSelectOperatorTextView = (TextView) v
				.findViewById(R.id.dth_recharge_selectoperator_text);
		mMobileNumebrEditTextView = (EditText) v
				.findViewById(R.id.dth_recharge_mobile_edittext);
		mEmailEditTextView = (EditText) v
				.findViewById(R.id.antivirus_recharge_email);
		mNameEditTextView = (EditText) v
				.findViewById(R.id.antivirus_recharge_fname);

		mAmountEditTextView = (EditText) v
				.findViewById(R.id.dth_recharge_amount_text);
		TextView rechargeButtonTextView = (TextView) v
				.findViewById(R.id.dth_recharge_recharge_button);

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
		if (validateInputFields()) {
			// The shared holder is cleared before the call and again after index 0 is read, so it
			// keeps nothing from earlier requests.
			IRechargeInterface.mRechargeHolderObject.clear();
			JDUtilityFunctions.callOrderIDService(activity, new IRechargeInterface() {

				@Override
				public void onRechargeIdReceived() {
					mOrderID = (String) IRechargeInterface.mRechargeHolderObject.get(0);
					IRechargeInterface.mRechargeHolderObject.clear();
					Intent intent = new Intent(activity, CCAvenueActivity.class);
					intent.putExtra("amount", "" + mAmountEditTextView.getText());
					intent.putExtra("order_id", "" + mOrderID);
					// Request code 1 is the one onActivityResult checks before placing the
					// recharge.
					startActivityForResult(intent, 1);
				}

				@Override
				public void onRechargeIdFailed() {
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three conditions must hold, so a cancelled payment or any other result value places
		// no recharge.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK
				&& data.getIntExtra("ccavenue.recharge.result", 0) == CCAVENUECODE) {
			callRechargeService(mOrderID);
		}
	}

	private void showDialog() {
		// The dialog is built only once, so later taps show the same operators even if
		// RechargeFragment's lists change.
		if (mOperatorDialog == null) {
			ArrayList<String> operatorNameList = new ArrayList<String>();
			// With no RechargeFragment instance, the dialog is built with an empty list.
			if (RechargeFragment.getInstance() != null) {
				mRechargeErrorCodesBeanArrayList = RechargeFragment
						.getInstance().getErrorCodeBeanArray();

				mRechargeOperatorBeanArrayList = RechargeFragment.getInstance()
						.getmCodeAntivirusOperatorBeanArray();

				// Returning here leaves mOperatorDialog null, so the next tap tries to build it
				// again.
				if (mRechargeOperatorBeanArrayList == null)
					return;
				for (int i = 0; i < mRechargeOperatorBeanArrayList.size(); i++) {
					String operatorName = mRechargeOperatorBeanArrayList.get(i)
							.getOperator();
					operatorNameList.add(operatorName);
				}
			}
			// The names are added in the same order as mRechargeOperatorBeanArrayList, so a list
			// position maps straight to its operator code.
			String[] operatorNames = operatorNameList.toArray(new String[operatorNameList.size()]);
			mOperatorDialog = new Dialog(activity);
			mOperatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = activity.getLayoutInflater().inflate(
					R.layout.location_picker_dialog, null);
			ListView operatorListView = (ListView) view
					.findViewById(R.id.location_header_listview);

			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
					activity, android.R.layout.simple_list_item_1, operatorNames);

			operatorListView.setAdapter(arrayAdapter);
			TextView headerTextView = (TextView) view
					.findViewById(R.id.location_header_text);
			headerTextView.setText("Select Operator");

			ImageView crossImage = (ImageView) view
					.findViewById(R.id.location_header_cross);

			operatorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mOperatorDialog.dismiss();
					mSelectOperatorTextView.setText(operatorNames[position]);
					mOperatorCode = mRechargeOperatorBeanArrayList
							.get(position).getCode();
				}
			});
			crossImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mOperatorDialog.dismiss();
				}
			});
			mOperatorDialog.setContentView(view);
			mOperatorDialog.setCancelable(true);
			mOperatorDialog.setCanceledOnTouchOutside(true);
		}
		mOperatorDialog.show();
	}

	private void callRechargeService(String orderid) {

		try {
			if (JDUtilityFunctions.isNetworkAvailable(activity)) {
				// The fields are checked again after payment because they can be edited while the
				// payment screen is open; if a check fails, nothing is recorded.
				if (validateInputFields()) {
					mAmount = mAmountEditTextView.getText().toString();
					RechargeBean rechargeBean = new RechargeBean();
					rechargeBean
							.setEmail(mEmailEditTextView.getText().toString());
					// The name is URL-encoded as UTF-8, so "Ann Lee" is stored as "Ann+Lee".
					String encodedName=URLEncoder.encode(mNameEditTextView.getText().toString(),"utf-8");
					rechargeBean.setFname(encodedName);
					rechargeBean.setCategory("ANTIVIRUS");
					rechargeBean.setNumber(mMobileNumebrEditTextView.getText()
							.toString());
					rechargeBean.setOperatorCode(mOperatorCode);
					rechargeBean.setAmount(mAmount);
					rechargeBean.setOrderid(orderid);
					callPlaceRechargeHistory(rechargeBean);
				}
			} else {
				JDUtilityFunctions.showMsgDialog(activity, getResources()
						.getString(R.string.app_name),
						getResources().getString(R.string.no_internet));
			}
			// The keyboard is hidden in both the online and the offline branch.
			JDUtilityFunctions.hideKeyboard(activity, mAmountEditTextView);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The checks short-circuit in order, so only the first failing field's message is used; the
	 * number length check is given the bounds 9 and 12.
	 */
	private boolean validateInputFields() {

		return JDUtilityFunctions.validateInputFields(
				mMobileNumebrEditTextView, activity,
				R.string.enter_mobilenumber)
				&& JDUtilityFunctions.validateInputFields(
						mEmailEditTextView, activity,
						R.string.enter_email)
				&& JDUtilityFunctions.validateEmailFields(
						mEmailEditTextView, activity,
						R.string.email_check)
				&& JDUtilityFunctions.validateInputFields(
						mNameEditTextView, activity,
						R.string.enter_name)
				&& JDUtilityFunctions.validateNumberFieldLength(
						mMobileNumebrEditTextView.getText(), activity,
						R.string.enter_valid_mobilenumber, 9, 12)
				&& JDUtilityFunctions.validateInputFields(
						mAmountEditTextView, activity, R.string.enter_amount)
				&& JDUtilityFunctions.validateInputFieldValue(
						mAmountEditTextView, activity,
						R.string.enter_amountvalid)
				&& JDUtilityFunctions.validateInputFields(
						mSelectOperatorTextView.getText(), activity,
						R.string.enter_operator);
	}

	protected void callPlaceRechargeHistory(RechargeBean rechargeBean) {

		CallBackListener rechargeCallBackListener = new CallBackListener() {

			@Override
			public void taskFailed(String error) {
			}

			@Override
			public void taskCompleted(String response) {
				// Success empties the visible fields, but mOperatorCode keeps the last chosen
				// code.
				mMobileNumebrEditTextView.setText("");
				mEmailEditTextView.setText("");
				mNameEditTextView.setText("");
				mSelectOperatorTextView.setText("");
				mAmountEditTextView.setText("");
			}
		};
		JDUtilityFunctions.callPlaceRechargeHistory(rechargeBean, activity, rechargeCallBackListener);
	}

	/**
	 * The action bar callbacks are required by ActionBarCallbacks but do nothing in this fragment.
	 */
	@Override
	public void onMenuSelected() {

	}

	@Override
	public void onFilterSelected() {

	}

	@Override
	public void onCartSelected() {

	}

	@Override
	public void onTickSelected() {
	}

	@Override
	public void onPipeSelected() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity kept here serves every dialog, intent and validation call in this fragment.
		this.activity = activity;
	}

	@Override
	public void onSearchSelected() {

	}

	@Override
	public void onSkipSelected() {
		
	}
}
