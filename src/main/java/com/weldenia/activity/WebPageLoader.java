/*
 * Shows one of four static web pages in a WebView, chosen by a class id passed in the intent.
 * onCreate reads the id before setCustomActionBar and initializeUI, because both branch on it: id
 * 1 is terms, 2 privacy, 3 about us and 4 FAQ, for both the title and the page. A WebViewClient
 * keeps link navigation inside the view and shows a progress dialog from page start until page
 * finish.
 */
package com.weldenia.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinovan.weldenia.R;
import com.weldenia.constants.IntentConstants;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;

public class WebPageLoader extends BaseActivity {
    // web view object
    private WebView mWebView;
    // progress dialog
    ProgressDialog progressDialog;
    // get class id used for load web view
    private String classId = "1";
    // Custom action bar object
    private CustomActionBar mCustomActionbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webloader);
        // Without extras, getExtras() returns null and the exception is caught, so classId stays
        // "1".
        try {
            // If the key is absent, classId keeps its default.
            classId = getIntent().getExtras().getString(
                    IntentConstants.EXTRA_WEBPAGE_LOADER, classId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The action bar is built before initializeUI starts loading the page; a failure in either
        // step is only printed.
        try {
            setCustomActionBar();
            initializeUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialze action bar.
     */
    @Override
    public void setCustomActionBar() {
        mCustomActionbar = new CustomActionBar(this);
        setSupportActionBar((Toolbar) mCustomActionbar.getCustomActionBarView());
        String title = getString(R.string.label_tnc);
        // An unrecognised id keeps the terms title set above.
        if (classId.equals("2")) {
            title = getString(R.string.label_privacy);
        } else if (classId.equals("3")) {
            title = getString(R.string.label_aboutus);
        } else if (classId.equals("1")) {
            title = getString(R.string.label_tnc);

        } else if (classId.equals("4")) {
            title = getString(R.string.label_faq);
        }
        mCustomActionbar.setBelowText("");
        // No callback target is passed, only the back button style.
        mCustomActionbar.updateActionBar(title, JDConstants.BACKBUTTON,
                null);
        mCustomActionbar.hideDrawerToggleButton();
    }

    /**
     * Initialize UI and load webview url
     */
    @Override
    public void initializeUI() {
        mWebView = (WebView) findViewById(R.id.about_us_webview);
        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The null check creates one dialog per load, so a page start fired again before
                // onPageFinished does not stack dialogs.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(WebPageLoader.this);
                    progressDialog.setMessage(getString(R.string.label_loading));
                    progressDialog.show();
                }
            }

            // Loads every followed link in this same WebView and returns true, so navigation stays
            // inside the activity.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onLoadResource(WebView view, String url) {
            }

            public void onPageFinished(WebView view, String url) {
                try {
                    // The dialog is nulled after dismissing so the next page start creates a new
                    // one; the try block absorbs a finish call with no dialog.
                    progressDialog.dismiss();
                    progressDialog = null;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        showWebViewData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void showWebViewData() {
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The starting address is used as is when classId matches none of the four ids; each
        // matching id appends its page name to baseUrl.
        String url = "https://www.google.co.in/?gws_rd=ssl";
        String baseUrl = "http://www.storefront.example/";
        if (classId.equals("4")) {
            url = baseUrl + "faq.html";
        } else if (classId.equals("2")) {
            url = baseUrl + "privacypolicy.html";
        } else if (classId.equals("3")) {
            url = baseUrl + "aboutus.html";
        } else if (classId.equals("1")) {
            url = baseUrl + "termsandconditions.html";

        }
        mWebView.loadUrl(url);
    }
}
