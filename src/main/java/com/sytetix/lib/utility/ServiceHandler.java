/*
 * Sends one HTTP request through HttpURLConnection and returns the whole reply body as UTF-8 text.
 * makeServiceCall first turns the parameters into a form string with encode. It then writes that
 * string as the request body for POST, or appends it to the URL for any other method. Finally it
 * reads the reply, and the connection is always disconnected.
 */
package com.sytetix.lib.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

	/**
	 * Makes one plain HTTP call and returns the reply body.
	 */
	public class ServiceHandler {

 /** The method code for GET. */
 public static final int GET = 1;

 /** The method code for POST. */
 public static final int POST = 2;

 /**
  * Calls the URL. With POST the parameters are sent as an application/x-www-form-urlencoded form; with GET they
  * are added to the query string.
  *
  * @param url the address
  * @param method GET or POST
  * @param params the parameters, or null for none
  * @return the reply body, or null when the call fails
  */
 public String makeServiceCall(String url, int method, List<NameValuePair> params) {
	 HttpURLConnection connection = null;
	 try {
		 String form = encode(params);
		 // Any method code other than POST, not just GET, is sent as a plain GET.
		 if (method == POST) {
			 connection = (HttpURLConnection) new URL(url).openConnection();
			 connection.setRequestMethod("POST");
			 connection.setDoOutput(true);
			 connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			 byte[] body = form.getBytes("UTF-8");
			 // Fixed-length streaming sends the Content-Length up front and writes the body
			 // without the connection buffering it.
			 connection.setFixedLengthStreamingMode(body.length);
			 OutputStream out = connection.getOutputStream();
			 try {
				 out.write(body);
			 } finally {
				 out.close();
			 }
		 } else {
			 // If the URL already has a query string, the form is joined to it with &; otherwise ?
			 // starts one. For example, a?x=1 with the form y=2 becomes a?x=1&y=2.
			 String address = form.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + form;
			 connection = (HttpURLConnection) new URL(address).openConnection();
		 }

		 // getInputStream throws an IOException for error statuses, so those replies also come
		 // back as null.
		 InputStream in = connection.getInputStream();
		 try {
			 ByteArrayOutputStream reply = new ByteArrayOutputStream();
			 byte[] buffer = new byte[4096];
			 int count;
			 while ((count = in.read(buffer)) != -1) {
				 reply.write(buffer, 0, count);
			 }
			 return reply.toString("UTF-8");
		 } finally {
			 in.close();
		 }
	 } catch (IOException e) {
		 e.printStackTrace();
		 return null;
	 } finally {
		 if (connection != null) {
			 connection.disconnect();
		 }
	 }
 }

 /**
  * Builds name=value pairs joined by &, with each part URL-encoded as UTF-8, so spaces become +. A
  * null value becomes an empty value, and a null or empty list gives an empty string.
  */
 private static String encode(List<NameValuePair> params) throws IOException {
	 StringBuilder form = new StringBuilder();
	 if (params != null) {
		 for (NameValuePair pair : params) {
			 if (form.length() > 0) {
				 form.append('&');
			 }
			 form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			 form.append('=');
			 form.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		 }
	 }
	 return form.toString();
 }

}
