/*
 * Lists the signed-in user's past orders. On creation it posts the user id stored in default
 * shared preferences to the order-history URL and fills a ListView from the parsed reply. A static
 * reference to the latest instance lets other code reach it through getInstance and call
 * refreshView, which repeats the request. The screen's name is recorded in WeldeNiaApplication
 * while it is resumed and cleared again on pause.
 */
package com.weldenia.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.Toast;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.adapter.HistoryAdapter;
import com.weldenia.beans.getorderhistory.GetOrderHistoryBeanResponse;
import com.weldenia.beans.getorderhistory.GetOrderHistoryBeanResult;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends BaseActivity {

	CustomActionBar mCustomActionbar;

	ListView mHistListView;

	/**
	 * Set in onCreate and never cleared here. getInstance therefore returns the most recently
	 * created instance, or null before any has been created.
	 */
	private static HistoryActivity mHistoryActivity;

	public static HistoryActivity getInstance() {
		return mHistoryActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHistoryActivity = this;
		setContentView(R.layout.fragment_history);
		setCustomActionBar();
		initializeUI();
		// The request is sent once per creation, after initializeUI, because the reply handler
		// writes into mHistListView.
		callApiForHistory();
	}

	@Override
	public void setCustomActionBar() {
		mCustomActionbar = new CustomActionBar(this);
		setSupportActionBar((Toolbar) mCustomActionbar.getCustomActionBarView());
		mCustomActionbar
				.updateActionBar("My Orders", JDConstants.BACKBUTTON, null);
		mCustomActionbar.setBelowText("");
		mCustomActionbar.hideDrawerToggleButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The application instance is null-checked first. The class name is set only between
		// onResume and onPause.
		if (WeldeNiaApplication.getInstance() != null)
			WeldeNiaApplication.getInstance().setClassName("HistoryActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (WeldeNiaApplication.getInstance() != null)
			WeldeNiaApplication.getInstance().setClassName("");
	}

	@Override
	public void initializeUI() {

		mHistListView = (ListView) findViewById(R.id.fragment_history_listview);

	}

	public void callApiForHistory() {
		JSONObject histJSONObject = new JSONObject();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(HistoryActivity.this);

		try {
			// A missing preference gives an empty userId, and that empty value is still sent.
			String userId = prefs.getString(
					"user_id_social_media", "");
			histJSONObject.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CallBackListener callBackListener = new CallBackListener() {

			@Override
			public void taskFailed(String response) {
				System.out.println(response);

			}

			@Override
			public void taskCompleted(String response) {
				System.out.println(response);
				Gson gson = new Gson();
				GetOrderHistoryBeanResponse orderHistoryResponse = gson
						.fromJson(response,
								GetOrderHistoryBeanResponse.class);

				// An empty reply or one without a result list shows no orders.
				ArrayList<GetOrderHistoryBeanResult> orderHistoryList = orderHistoryResponse == null
						|| orderHistoryResponse.getResult() == null ? new ArrayList<GetOrderHistoryBeanResult>()
						: orderHistoryResponse.getResult();

				// A new adapter replaces the old one on every reply, so refreshView redraws the
				// whole list rather than appending to it.
				HistoryAdapter historyAdapter = new HistoryAdapter(HistoryActivity.this,
						orderHistoryList);
				mHistListView.setAdapter(historyAdapter);

				// The toast appears both when the server returns no orders and when the reply has
				// no result at all.
				if (orderHistoryList.size() == 0) {
					Toast.makeText(HistoryActivity.this,
							R.string.no_data_available, Toast.LENGTH_LONG)
							.show();
				}
			}
		};
		WebServiceAsynTask historyTask = new WebServiceAsynTask(this,
				callBackListener, JDConstants.GET_ORDER_HISTORY_URL,
				histJSONObject, true);
		historyTask.execute();
	}

	public void refreshView() {
		callApiForHistory();
	}

}
