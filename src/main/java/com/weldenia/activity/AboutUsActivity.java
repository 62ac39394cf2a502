/*
 * Shows the about screen, with three links that each open WebPageLoader carrying a page id: "1"
 * for terms, "2" for privacy and "4" for FAQ. The action bar title is chosen from classId, which
 * is read from the launching intent before setCustomActionBar runs. The screen also shows the
 * installed app version.
 */
package com.weldenia.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;

public class AboutUsActivity extends BaseActivity {
	private CustomActionBar mCustomActionbar;

	/**
	 * Bound in initializeUI, which must run before the click listeners below are attached.
	 */
	TextView mTermsConditionsText, mPrivacyPolicyText, mFaqText;
	/**
	 * Stays "1" when the intent carries no extras or no page id.
	 */
	private String classId = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		try {
			// Read before the action bar is built, because setCustomActionBar picks its title from
			// classId.
			classId = getIntent().getExtras().getString(
					"WebPage.Loader.classId", classId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			setCustomActionBar();
			initializeUI();
		} catch (Exception e) {
			e.printStackTrace();
		}

		mTermsConditionsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent webPageIntent = new Intent(AboutUsActivity.this,
						WebPageLoader.class);
				// Page id "1" matches the terms title in setCustomActionBar, so WebPageLoader
				// receives the same numbering used here.
				webPageIntent.putExtra("WebPage.Loader.classId", "1");
				startActivity(webPageIntent);
			}
		});
		mPrivacyPolicyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent webPageIntent = new Intent(AboutUsActivity.this,
						WebPageLoader.class);
				webPageIntent.putExtra("WebPage.Loader.classId", "2");
				startActivity(webPageIntent);
			}
		});
		mFaqText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent webPageIntent = new Intent(AboutUsActivity.this,
						WebPageLoader.class);
				webPageIntent.putExtra("WebPage.Loader.classId", "4");
				startActivity(webPageIntent);
			}

		});

		// If the package lookup fails, packageInfo stays null and the version text keeps its
		// layout value.
		PackageInfo packageInfo = null;
		TextView versionText = (TextView) findViewById(R.id.about_us_versiontext);
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			String version = packageInfo.versionName;
			// Example: a versionName of "2.1" is shown as "Version 2.1".
			versionText.setText("Version " + version);
		}
	}

	@Override
	public void setCustomActionBar() {
		mCustomActionbar = new CustomActionBar(this);
		setSupportActionBar((Toolbar) mCustomActionbar.getCustomActionBarView());
		String title = getString(R.string.label_tnc);
		if (classId.equals("2")) {
			title = getString(R.string.label_privacy);
		} else if (classId.equals("3")) {
			title = getString(R.string.aboutus);
		} else if (classId.equals("1")) {
			title = getString(R.string.label_tnc);
		} else if (classId.equals("4")) {
			title = getString(R.string.label_faq);
		}
		mCustomActionbar.updateActionBar(title,
				JDConstants.BACKBUTTON, null);
		mCustomActionbar.setBelowText("");
		mCustomActionbar.hideDrawerToggleButton();
	}

	@Override
	public void initializeUI() {
		mTermsConditionsText = (TextView) findViewById(R.id.about_us_tncTxt);
		mPrivacyPolicyText = (TextView) findViewById(R.id.about_us_ppTxt);
		mFaqText = (TextView) findViewById(R.id.about_us_faqtext);
	}

}
