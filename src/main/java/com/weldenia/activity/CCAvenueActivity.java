/*
 * Runs a card payment in a WebView. It takes the amount and order id from the launching intent and
 * fetches an RSA key from the key URL in the background. It then encrypts the amount and currency
 * with that key and posts the result, with merchant and order parameters, to the gateway's
 * transaction URL. When the gateway redirects to the response handler page, injected JavaScript
 * passes the page HTML to processHTML, which classifies the outcome by keyword, sets RESULT_OK
 * only on success, and finishes. If no encrypted value was produced, a toast is shown and the
 * activity closes before any page loads.
 */
package com.weldenia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sytetix.lib.utility.RSAUtility;
import com.sytetix.lib.utility.ServiceHandler;
import com.sytetix.lib.utility.ServiceUtility;
import com.prinovan.weldenia.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class CCAvenueActivity extends Activity {

	/**
	 * Written by the background task and read in onPostExecute; it stays null when the key fetch
	 * or the encryption fails.
	 */
	String encVal;
	String html;
	
	/**
	 * Request parameters for both the key call and the payment post; onCreate may replace the
	 * amount and order id from intent extras.
	 */
	String mAccessCode = "YOUR_ACCESS_CODE";
	String mOrderID = "1";
	String mAmount = "2.00";
	String mCurrency =  "INR";
	String mMerchantID = "YOUR_MERCHANT_ID" ;
	String mRSAKeyURL = "http://payments.example/GetRSA.aspx";
	String mResponseURL = "http://payments.example/ccavResponseHandler.aspx";
	String mCancelURL = "http://payments.example/ccavResponseHandler.aspx";

	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ccavewebview);
		
	     // If extras exist but lack a key, Bundle.getString returns null and that null replaces
	     // the default.
	     Bundle paymentExtras = getIntent().getExtras();   
	     if (paymentExtras != null) {    
	        mAmount = paymentExtras.getString("amount");
	        mOrderID = paymentExtras.getString("order_id");
	     }    
	    
			// The key fetch and encryption run off the main thread.
			new RenderView().execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void showToast(String msg) {
		Toast.makeText(this, "Toast: " + msg, Toast.LENGTH_LONG).show();
	}

	private class RenderView extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Non-cancelable, so the user waits until the key request finishes.
			dialog = new ProgressDialog(CCAvenueActivity.this);
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			
			try {
				ServiceHandler serviceHandler = new ServiceHandler();

				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("access_code", mAccessCode));
				pairs.add(new BasicNameValuePair("order_id", mOrderID));

				String vResponse = serviceHandler.makeServiceCall(mRSAKeyURL,2,pairs);

				System.out.println(vResponse);

				// A response that is not empty and does not contain "ERROR" is treated as holding
				// the key; otherwise encVal stays null.
				if (!ServiceUtility.chkNull(vResponse).equals("")
						&& ServiceUtility.chkNull(vResponse).toString().indexOf("ERROR") == -1) {
					StringBuffer vEncVal = new StringBuffer("");
					// The last character of the joined string is dropped at 351 before encryption,
					// the same trim applied to the post body at 447.
					vEncVal.append(ServiceUtility.addToPostParams("amount", mAmount));
					vEncVal.append(ServiceUtility.addToPostParams("currency", mCurrency));

					// Takes the text before the first '<', drops one more character, and trims.
					// With no '<', indexOf returns -1, so substring(0, -2) throws; the catch
					// prints it and encVal stays null.
					String vRSAKey = vResponse.substring(0, vResponse.indexOf("<") -1);
					vRSAKey = vRSAKey.trim();

					if (vRSAKey != null && vRSAKey.length() > 0) {
						encVal = RSAUtility.encrypt(vEncVal.substring(0,vEncVal.length() - 1), vRSAKey);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			
			try{
				if (dialog.isShowing()) 
				{
					dialog.dismiss();
				}		
				// A null encVal means the key step failed, so the gateway page is never loaded.
				if (encVal == null) {
					showToast("Exception occured while opening webview.");
					finish();
					return;
				}
				
				final WebView webView = (WebView) findViewById(R.id.activity_ccave_webview);
				webView.getSettings().setJavaScriptEnabled(true);
				/* An instance of this class is registered as a JavaScript interface */
				class MyJavaScriptInterface 
				{
				  
				  @JavascriptInterface
				  public void processHTML(String html) 
				  {
					// Codes: 0 declined, 1 success, 2 cancelled, 3 unknown. The checks run in this
					// order, so a page containing both "Failure" and "Success" counts as declined.
					int messageCode = 0;
					String status = null;
					if (html.indexOf("Failure") != -1) 
					{
					  status = "Transaction Declined!";
					} 
					else if (html.indexOf("Success") != -1) 
					{
					  status = "Transaction Successful!";
					  messageCode = 1;
					} 
					else if (html.indexOf("Aborted") != -1) 
					{
						status = "Transaction Cancelled!";
						messageCode = 2;
					}
					else 
					{
						status = "Status Not Known!";
						messageCode = 3;
					}
					Toast.makeText(getApplicationContext(), status,
							   Toast.LENGTH_SHORT).show();
					// Only success sets a result; every other outcome finishes with the Activity
					// default, RESULT_CANCELED.
					if (messageCode == 1)
					{
						Intent returnIntent = new Intent();
						returnIntent.putExtra("ccavenue.recharge.result", 398275);
						setResult(RESULT_OK, returnIntent);
					}
					finish();
				  }
				}
	
				// The name "HTMLOUT" must match the object the script at 428 calls.
				webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
				webView.setWebViewClient(new WebViewClient() 
				{
					@Override
					public void onPageFinished(WebView view, String url) 
					{
						super.onPageFinished(webView, url);
						// Only the response handler page, reached after the gateway redirects,
						// triggers extraction; other page loads are ignored.
						if (url.indexOf("/ccavResponseHandler.aspx") != -1) 
						{
							// Wraps the document's inner HTML in head tags and hands it to
							// processHTML.
							webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
						}		
					}
					
					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						Toast.makeText(getApplicationContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
					}
				});
				
				StringBuffer params = new StringBuffer();
				params.append(ServiceUtility.addToPostParams("access_code",mAccessCode));
				params.append(ServiceUtility.addToPostParams("merchant_id",mMerchantID));
				params.append(ServiceUtility.addToPostParams("order_id",mOrderID));
				params.append(ServiceUtility.addToPostParams("redirect_url",mResponseURL));
				params.append(ServiceUtility.addToPostParams("cancel_url", mCancelURL));
				params.append(ServiceUtility.addToPostParams("billing_country", "India"));
				// The encrypted value is URL-encoded with the platform default charset before it
				// is appended.
				params.append(ServiceUtility.addToPostParams("enc_val", URLEncoder.encode(encVal)));

				// Drops the final character of the joined parameters before posting them as UTF-8
				// bytes.
				String vPostParams = params.substring(0,params.length() - 1);

				try {
					webView.postUrl("https://secure.ccavenue.com/transaction/initTrans", EncodingUtils.getBytes(vPostParams, "UTF-8"));
				}  catch (Exception e) {
					showToast("Exception occured while opening webview.");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
