/*
 * Hosts the recharge screen: five tab labels (mobile, DTH, data card, landline, antivirus) each
 * swap a fresh child fragment into the frame layout and restyle the labels. onViewCreated wires
 * the tabs, updates the HomeActivity action bar and bottom bar, and opens the mobile tab. When a
 * network is available, it also loads the operator and circle lists from OperatorDao, which the
 * getters expose. It then requests filter criteria and stores a successful result on the
 * application object. The arguments this fragment received are passed on to every tab fragment it
 * creates.
 */
package com.weldenia.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.activity.HomeActivity;
import com.weldenia.activity.WeldeNiaApplication;
import com.weldenia.beans.filtercriteria.FilterCriteriaBeanResponse;
import com.weldenia.database.OperatorDao;
import com.weldenia.database.bean.OperatorBean;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class is used to represent screen for recharging of datacard, mobile,
 * dth, landline and antivirus.
 */
public class RechargeFragment extends Fragment implements View.OnClickListener,
		CustomActionBar.ActionBarCallbacks {

	/** Used holding the reference of Current Class */
	public static RechargeFragment instance = null;
	/** Used for setting backgroud of mobile text */
	TextView mMobileText;
	/** Used for setting backgroud of dth text */
	TextView mDthText;
	/** Used for setting backgroud of data card text */
	TextView mDatacardText;
	/** Used for setting backgroud of landline text */
	TextView mLandlineText;
	/** Used for setting backgroud of antivirus text */
	TextView mAntiviusText;
	/** Used as mobile tab click indicator */
	public static final int MOBILESELECTED = 1;
	/** Used as dth tab click indicator */
	public static final int DTHSELECTED = 2;
	/** Used as data card tab click indicator */
	public static final int DATACARDSELECTED = 3;
	/** Used as landline tab click indicator */
	public static final int LANDLINESELECTED = 4;
	/** Used as antivirus tab click indicator */
	public static final int ANTIVIRUSSELECTED = 5;

	/** Used for holding operator codes from database */
	private ArrayList<OperatorBean> mPrepaidCodesBeanArray;
	/** Used for holding operator codes from database */
	private ArrayList<OperatorBean> mCodeDATACARDOperatorBeanArray;
	/** Used for holding operator codes from database */
	private ArrayList<OperatorBean> mPostPaidCodeBeanArray;
	/** Used for holding operator codes from database */
	private ArrayList<OperatorBean> mErrorCodeBeanArray;
	/** Used for holding operator codes from database */
	private ArrayList<OperatorBean> mCodeDTHOperatorBeanArray;
	/** Used for holding operator codes from database */
	private ArrayList<OperatorBean> mCodeLandlineOperatorBeanArray;
	/** Used for holding operator codes from database */
	private ArrayList<OperatorBean> mCodeAntivirusOperatorBeanArray;
	/** Used for holding circle codes from database */
	private ArrayList<OperatorBean> mCodeCircleBeanArray;
	/** Used as Object of Bundle */
	Bundle bundle;
	/** Used as reference of current activity */
	private Activity mAct;

	/**
	 * Creates the fragment and records it in the static instance field, replacing any earlier one.
	 */
	public static RechargeFragment newInstance() {
		RechargeFragment fragment = new RechargeFragment();
		instance = fragment;
		return fragment;
	}

	public static RechargeFragment getInstance() {
		return instance;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as the Context for the DAO, dialogs and the FragmentManager, and for the
		// HomeActivity checks.
		mAct = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		try {
			v = inflater.inflate(R.layout.fragment_recharge, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Captured here so that the first tab and each later tab click can pass the same arguments
		// to the child fragment.
		bundle = getArguments();
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		try {
			// Must run first, because changeBackgroundOfRechargeTextview below uses the TextViews
			// that initUI looks up.
			initUI(view);
			if (mAct instanceof HomeActivity) {
				((HomeActivity) mAct).mCustomActionbar.updateActionBar(
						getString(R.string.home_recharge),
						JDConstants.ALLINVISIBLE, this);
				((HomeActivity) mAct).mCustomActionbar.setBelowText("");
				((HomeActivity) mAct).setVisibilityOfBottomLayout("1");

				((HomeActivity) mAct).changeBackgroundOfBottomTextview(HomeActivity.RECHARGESELECTED);
			}
			// The mobile tab is the one shown and highlighted when the screen opens.
			MobileRechargeFragment mobileFrag = MobileRechargeFragment
					.newInstance();
			mobileFrag.setArguments(bundle);
			setFragmentofRechargeTab(mobileFrag);
			changeBackgroundOfRechargeTextview(MOBILESELECTED);
			OperatorDao operatorsDao = new OperatorDao(
					mAct);
			// The lists are read from OperatorDao only when a network is available. Otherwise a
			// dialog is shown and the fields keep their earlier values, which are null on first
			// creation. The getters then return null.
			if (JDUtilityFunctions.isNetworkAvailable(mAct)) {
				// Each string selects one operator type from OperatorDao and must match the type
				// names it stores.
				mPrepaidCodesBeanArray = operatorsDao.getOperatorList("PREPAID");
				mCodeDATACARDOperatorBeanArray = operatorsDao
						.getOperatorList("DATACARD");
				mPostPaidCodeBeanArray = operatorsDao.getOperatorList("POSTPAID");
				mErrorCodeBeanArray = operatorsDao.getOperatorList("ERROR CODE");
				mCodeDTHOperatorBeanArray = operatorsDao.getOperatorList("DTH");
				mCodeLandlineOperatorBeanArray = operatorsDao
						.getOperatorList("LANDLINE");
				mCodeAntivirusOperatorBeanArray = operatorsDao
						.getOperatorList("ANTIVIRUS");
				mCodeCircleBeanArray = operatorsDao.getOperatorList("CIRCLECODE");

			} else {
				JDUtilityFunctions.showMsgDialog(mAct, getResources()
						.getString(R.string.app_name), getResources()
						.getString(R.string.no_internet));
			}

		} catch (Exception e) {
			// Any exception skips the rest of the block and is only printed. super.onViewCreated
			// and the filter criteria request still run.
			e.printStackTrace();
		}
		super.onViewCreated(view, savedInstanceState);
		
		// Runs each time the view is created, with or without the network check above passing.
		callFilterCriteriaWebService();
		
	}

	/**
	 * Posts an empty JSON object. On a successful reply, the result becomes the application-wide
	 * filter criteria; a failure is only logged, and any earlier criteria stay in place.
	 */
	private void callFilterCriteriaWebService() {
		JSONObject jsonObject= new JSONObject();
		new WebServiceAsynTask(getActivity(),new CallBackListener() {			
			@Override
			public void taskFailed(String error) {
				System.out.println(error);				
			}
			@Override
			public void taskCompleted(String response) {
				Gson gson = new Gson();
				FilterCriteriaBeanResponse filterCriteriaBeanResponse = gson.fromJson(response, FilterCriteriaBeanResponse.class);
				
				if(filterCriteriaBeanResponse.getSuccess()){
					WeldeNiaApplication.getInstance().setFilterCriteria(filterCriteriaBeanResponse.getResult());
				}
			}
		}, JDConstants.GET_FILTER_CRITERIA_URL, jsonObject, false).execute();
		
	}

	/**
	 * All five tab labels send their clicks to this fragment's onClick, which switches on the view
	 * ID.
	 */
	private void initUI(View v) {
		mMobileText = (TextView) v
				.findViewById(R.id.fragment_recharge_mobiletext);
		mDthText = (TextView) v.findViewById(R.id.fragment_recharge_dthtext);
		mDatacardText = (TextView) v
				.findViewById(R.id.fragment_recharge_datacabletext);
		mLandlineText = (TextView) v.findViewById(R.id.fragment_recharge_landline);
		mAntiviusText = (TextView) v.findViewById(R.id.fragment_recharge_antivirus);
		mMobileText.setOnClickListener(this);
		mDthText.setOnClickListener(this);
		mDatacardText.setOnClickListener(this);
		mLandlineText.setOnClickListener(this);
		mAntiviusText.setOnClickListener(this);

	}

	/**
	 * Used to set Fragment to List.
	 * 
	 * @param fragment
	 *            {@link Fragment}
	 */
	public void setFragmentofRechargeTab(Fragment fragment) {

		// Uses the activity's FragmentManager. replace removes whatever fragment currently sits in
		// the frame layout before adding the new one.
		FragmentManager fragmentManager = mAct.getFragmentManager();

		if (null != fragmentManager) {
			// commitAllowingStateLoss does not throw if the activity's state was already saved,
			// but the change can then be lost if the activity is restored.
			fragmentManager
					.beginTransaction()
					.replace(R.id.fragment_recharge_framelayout, fragment)
					.commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		// Every case follows the same order: build a new tab fragment, hand it the saved
		// arguments, swap it in, highlight its label, and hide the keyboard. mMobileText is passed
		// to hideKeyboard in every case.
		switch (v.getId()) {
		case R.id.fragment_recharge_mobiletext:
			MobileRechargeFragment mobileFrag = MobileRechargeFragment
					.newInstance();
			mobileFrag.setArguments(bundle);
			setFragmentofRechargeTab(mobileFrag);
			changeBackgroundOfRechargeTextview(MOBILESELECTED);
			JDUtilityFunctions.hideKeyboard(mAct, mMobileText);
			break;
		case R.id.fragment_recharge_dthtext:
			DTHRechargeFragment dthFrag = DTHRechargeFragment.newInstance();
			dthFrag.setArguments(bundle);
			setFragmentofRechargeTab(dthFrag);
			changeBackgroundOfRechargeTextview(DTHSELECTED);
			JDUtilityFunctions.hideKeyboard(mAct, mMobileText);
			break;
		case R.id.fragment_recharge_datacabletext:
			DataCardRechargeFragment dataFrag = DataCardRechargeFragment
					.newInstance();
			dataFrag.setArguments(bundle);
			setFragmentofRechargeTab(dataFrag);
			changeBackgroundOfRechargeTextview(DATACARDSELECTED);
			JDUtilityFunctions.hideKeyboard(mAct, mMobileText);
			break;

		case R.id.fragment_recharge_landline:
			LandlineRechargeFragment landlineFrag = LandlineRechargeFragment
					.newInstance();
			landlineFrag.setArguments(bundle);
			setFragmentofRechargeTab(landlineFrag);
			changeBackgroundOfRechargeTextview(LANDLINESELECTED);
			JDUtilityFunctions.hideKeyboard(mAct, mMobileText);
			break;

		case R.id.fragment_recharge_antivirus:
			AntivirusRechargeFragment antiFrag = AntivirusRechargeFragment
					.newInstance();
			antiFrag.setArguments(bundle);
			setFragmentofRechargeTab(antiFrag);
			changeBackgroundOfRechargeTextview(ANTIVIRUSSELECTED);
			JDUtilityFunctions.hideKeyboard(mAct, mMobileText);
			break;
		// A click from any other view ID does nothing.
		default:
			break;
		}

	}

	@Override
	public void onMenuSelected() {
		// Toggles the sliding menu only when the host is a HomeActivity.
		if (mAct instanceof HomeActivity) {
			((HomeActivity) mAct).openOrCloseSlidingMenu();
		}

	}

	@Override
	public void onSearchSelected() {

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

	/**
	 * Used to change the backgeound of textview after selection
	 * 
	 * @param selectedType
	 *            as the selected tab
	 */
	public void changeBackgroundOfRechargeTextview(int selectedType) {
		// Each case highlights one label and resets the other four. For example, DTHSELECTED (2)
		// gives mDthText the red selector with white text, while mobile, data card, landline and
		// antivirus get the white background with black text. A value outside 1 to 5 changes
		// nothing.
		switch (selectedType) {
		case MOBILESELECTED:
			manageTabsDrawableState(true, mMobileText);
			manageTabsDrawableState(false, mDthText, mDatacardText,
					mLandlineText, mAntiviusText);
			break;
		case DTHSELECTED:
			manageTabsDrawableState(true, mDthText);
			manageTabsDrawableState(false, mMobileText, mDatacardText,
					mLandlineText, mAntiviusText);
			break;
		case DATACARDSELECTED:
			manageTabsDrawableState(true, mDatacardText);
			manageTabsDrawableState(false, mDthText, mMobileText,
					mLandlineText, mAntiviusText);
			break;
		case LANDLINESELECTED:
			manageTabsDrawableState(true, mLandlineText);
			manageTabsDrawableState(false, mDthText, mDatacardText,
					mMobileText, mAntiviusText);
			break;
		case ANTIVIRUSSELECTED:
			manageTabsDrawableState(true, mAntiviusText);
			manageTabsDrawableState(false, mDthText, mDatacardText,
					mMobileText, mLandlineText);
			break;
		}
	}

	/**
	 * Used to change background of Text views
	 * 
	 * @param isSelect
	 *            as Indicator if tab is selected or Not
	 * @param textViews
	 *            as Object of Text View
	 */
	private void manageTabsDrawableState(boolean isSelect, TextView... textViews) {
		// Both branches of each ID test set the same drawable, so every label gets the same look
		// for a given state.
		for (TextView textView : textViews) {
			if (isSelect) {
				if (textView.getId() == R.id.fragment_recharge_mobiletext) {
					textView.setBackgroundResource(R.drawable.selector_red);
				} else {
					textView.setBackgroundResource(R.drawable.selector_red);
				}
				textView.setTextColor(Color.WHITE);

			} else {
				// The background is cleared before the white drawable is applied.
				textView.setBackgroundResource(0);
				if (textView.getId() == R.id.fragment_recharge_mobiletext) {
					textView.setBackgroundResource(R.drawable.btn_white_file);
				} else {
					textView.setBackgroundResource(R.drawable.btn_white_file);
				}
				textView.setTextColor(Color.BLACK);

			}
			// The padding is set again after the background changes, because a background drawable
			// with its own padding replaces the view's padding. The values are in pixels.
			textView.setPadding(0, 15, 0, 15);
		}

	}

	/**
	 * Returns the circle list loaded in onViewCreated or stored by the setter. It is null if
	 * neither has run.
	 */
	public ArrayList<OperatorBean> getCodeCircleBeanArray() {
		return mCodeCircleBeanArray;
	}

	/**
	 * Replaces the stored circle list. A later onViewCreated with a network available overwrites
	 * it again.
	 */
	public void setCodeCircleBeanArray(
			ArrayList<OperatorBean> codeCircleBeanArray) {
		this.mCodeCircleBeanArray = codeCircleBeanArray;
	}

	public ArrayList<OperatorBean> getmCodeLandlineOperatorBeanArray() {
		return mCodeLandlineOperatorBeanArray;
	}

	public ArrayList<OperatorBean> getmCodeAntivirusOperatorBeanArray() {
		return mCodeAntivirusOperatorBeanArray;
	}

	/**
	 * Like the other operator getters, this returns the list loaded in onViewCreated, or null
	 * before any load.
	 */
	public ArrayList<OperatorBean> getPrepaidCodesBeanArray() {
		return mPrepaidCodesBeanArray;
	}

	public ArrayList<OperatorBean> getCodeDATACARDOperatorBeanArray() {
		return mCodeDATACARDOperatorBeanArray;
	}

	public ArrayList<OperatorBean> getPostPaidCodeBeanArray() {
		return mPostPaidCodeBeanArray;
	}

	public ArrayList<OperatorBean> getErrorCodeBeanArray() {
		return mErrorCodeBeanArray;
	}

	public ArrayList<OperatorBean> getCodeDTHOperatorBeanArray() {
		return mCodeDTHOperatorBeanArray;
	}

	@Override
	public void onSkipSelected() {
		
	}

}
