/*
 * Holds only the recharge list of a history reply; Gson skips every key except Result.
 */
package com.weldenia.beans.getorderhistory;

import java.util.ArrayList;

/**
 * Reply of GetMyRecharge: the user's recharges.
 */
public class RechargeHistoryBeanResponse {

	private ArrayList<RechargeHistoryBeanResult> Result;

	public ArrayList<RechargeHistoryBeanResult> getResult() {
		return Result;
	}

	public void setResult(ArrayList<RechargeHistoryBeanResult> result) {
		Result = result;
	}

}
