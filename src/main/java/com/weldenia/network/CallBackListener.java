package com.weldenia.network;

/**
 * Answer of a web service call (WebServiceAsynTask), also used as the OK/Cancel callback of the
 * dialogs of JDUtilityFunctions.
 */
public interface CallBackListener {

	/** The reply body of a call, or the OK of a dialog. */
	public void taskCompleted(String response);

	/** An error text of a call, or the Cancel of a dialog. */
	public void taskFailed(String error);
}
