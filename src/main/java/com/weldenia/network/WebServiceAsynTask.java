/*
 * Runs one POST call off the main thread. onPreExecute may show a blocking progress dialog.
 * doInBackground opens the connection, writes either a JSON or a multipart body and reads the
 * reply. onPostExecute closes the dialog and calls exactly one of the listener's two methods. The
 * background step never throws: it returns the body when the status is 2xx, and otherwise returns
 * null after storing an error text in mError for onPostExecute to pass on. An AsyncTask runs only
 * once, so every call needs a new task.
 */
package com.weldenia.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.prinovan.weldenia.R;
import com.weldenia.rest.RestClient;
import com.weldenia.utils.JDConstants;

import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Iterator;

/**
 * POSTs a JSON body to JDConstants.BASE_URL + the endpoint name and hands the reply body to
 * CallBackListener.taskCompleted on the main thread, or an error text to taskFailed.
 * <p>
 * With the multipart form the body goes as multipart/form-data instead: each JSON key as a form
 * field and each image (a Uri holding a plain file path; null entries are skipped) as a file part
 * named "image0", "image1", ... in the order they are sent.
 */
public class WebServiceAsynTask extends AsyncTask<Void, Void, String> {

	/**
	 * Multipart framing separates boundary lines, headers and parts with CRLF line ends.
	 */
	private static final String LINE_END = "\r\n";

	private Context mContext;
	private CallBackListener mCallBackListener;
	private String mMethodName;
	private JSONObject mJsonObject;
	private boolean mShowProgress;
	private boolean mIsMultipart;
	private Uri[] mImageUris;
	private ProgressDialog mProgressDialog;
	/**
	 * mError is written only on the background thread and read in onPostExecute, which AsyncTask
	 * runs after doInBackground has returned.
	 */
	private String mError;

	/**
	 * @param showProgress shows a progress dialog while the call runs
	 */
	public WebServiceAsynTask(Context context, CallBackListener callBackListener, String methodName,
			JSONObject jsonObject, boolean showProgress) {
		// The short constructor sends plain JSON with no images.
		this(context, callBackListener, methodName, jsonObject, showProgress, false, null);
	}

	/**
	 * @param showProgress shows a progress dialog while the call runs
	 * @param isMultipart sends the fields and the images as multipart/form-data
	 * @param imageUris the image files to send, as plain file paths
	 */
	public WebServiceAsynTask(Context context, CallBackListener callBackListener, String methodName,
			JSONObject jsonObject, boolean showProgress, boolean isMultipart, Uri[] imageUris) {
		mContext = context;
		mCallBackListener = callBackListener;
		mMethodName = methodName;
		mJsonObject = jsonObject;
		mShowProgress = showProgress;
		mIsMultipart = isMultipart;
		mImageUris = imageUris;
	}

	@Override
	protected void onPreExecute() {
		// A dialog needs a live Activity; with any other Context, or an Activity that is
		// finishing, the call runs without a dialog.
		if (mShowProgress && isLiveActivity()) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage(mContext.getString(R.string.label_loading));
			// Making the dialog non-cancelable stops the user from dismissing it while the call
			// runs.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpURLConnection connection = null;
		try {
			// The endpoint name is appended to the base URL unchanged, for example BASE_URL +
			// "GetItems".
			connection = RestClient.openConnection(JDConstants.BASE_URL + mMethodName);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			if (mIsMultipart) {
				writeMultipart(connection);
			} else {
				connection.setRequestProperty("Content-Type", "application/json");
				OutputStream out = connection.getOutputStream();
				// The JSON text is sent as UTF-8 bytes. A null mJsonObject throws here and is
				// reported through taskFailed like any other error.
				out.write(mJsonObject.toString().getBytes("UTF-8"));
				out.close();
			}
			// The body is read before the status is checked, so an error reply's text can also go
			// into mError.
			String body = RestClient.readBody(connection);
			int code = connection.getResponseCode();
			// Integer division keeps only the hundreds digit. 200 and 204 give 2 and pass; 404
			// gives 4 and fails with "HTTP 404 " followed by the body.
			if (code / 100 != 2) {
				mError = "HTTP " + code + " " + body;
				return null;
			}
			return body;
		} catch (Exception e) {
			e.printStackTrace();
			// Some exceptions have no message, so the toString text, which holds the class name,
			// is used instead of null.
			mError = e.getMessage() != null ? e.getMessage() : e.toString();
			return null;
		} finally {
			if (connection != null) {
				// Because disconnect sits in finally, it runs after success, after an error status
				// and after an exception alike.
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Dismissing is skipped once the Activity is finishing; the field is cleared in every
		// case.
		if (mProgressDialog != null && mProgressDialog.isShowing() && isLiveActivity()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
		if (result != null) {
			// Only null means failure, so an empty body "" still goes to taskCompleted.
			mCallBackListener.taskCompleted(result);
		} else {
			mCallBackListener.taskFailed(mError);
		}
	}

	private boolean isLiveActivity() {
		// instanceof is false for null, so a null context also means no dialog.
		return mContext instanceof Activity && !((Activity) mContext).isFinishing();
	}

	private void writeMultipart(HttpURLConnection connection) throws Exception {
		// Adding the current time to the boundary makes it unlikely to appear inside a field value
		// or the file bytes.
		String boundary = "----WebServiceAsynTask" + System.currentTimeMillis();
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		// Each JSON key becomes one text field, written in the JSONObject's iteration order.
		Iterator<String> keys = mJsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			out.write(("--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"" + key + "\"" + LINE_END
					+ LINE_END).getBytes("UTF-8"));
			// opt returns the raw value and String.valueOf turns it into text. A number 5 becomes
			// "5", a nested object becomes its JSON text, and a JSON null becomes "null".
			out.write(String.valueOf(mJsonObject.opt(key)).getBytes("UTF-8"));
			out.write(LINE_END.getBytes("UTF-8"));
		}
		if (mImageUris != null) {
			int index = 0;
			// index counts only the files actually written, so with uris {a, null, b} the parts
			// are named image0 and image1, with no gap.
			for (Uri uri : mImageUris) {
				if (uri == null) {
					continue;
				}
				File file = new File(uri.getPath() != null ? uri.getPath() : uri.toString());
				// The content type is guessed from the file extension, so "photo.png" gives
				// image/png; an unknown extension falls back to application/octet-stream.
				String type = URLConnection.guessContentTypeFromName(file.getName());
				out.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"image" + index + "\"; filename=\""
						+ file.getName() + "\"" + LINE_END
						+ "Content-Type: " + (type != null ? type : "application/octet-stream")
						+ LINE_END + LINE_END).getBytes("UTF-8"));
				// A missing file throws FileNotFoundException here, which aborts the whole call
				// and reaches taskFailed.
				InputStream in = new FileInputStream(file);
				try {
					// Copying in 8 KB chunks keeps memory use flat however large the image is.
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					in.close();
				}
				out.write(LINE_END.getBytes("UTF-8"));
				index++;
			}
		}
		// The closing boundary ends with an extra "--", which marks the end of the last part and
		// of the whole body.
		out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
		out.close();
	}
}
