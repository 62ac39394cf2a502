/*
 * Holds only the order list of a history reply; Gson ignores any other keys in the reply, such as
 * a success flag or a message.
 */
package com.weldenia.beans.getorderhistory;

import java.util.ArrayList;

/**
 * Reply of GetOrderHistory: the user's orders.
 */
public class GetOrderHistoryBeanResponse {

	private ArrayList<GetOrderHistoryBeanResult> Result;

	public ArrayList<GetOrderHistoryBeanResult> getResult() {
		return Result;
	}

	public void setResult(ArrayList<GetOrderHistoryBeanResult> result) {
		Result = result;
	}

}
