/*
 * Callback pair: success hands over a JSONObject response, and failure carries nothing.
 */
package com.weldenia.utils;

import org.json.JSONObject;

public interface LocationInterface {
	public void onSuccess(JSONObject response);
	public void onFailure();
}
