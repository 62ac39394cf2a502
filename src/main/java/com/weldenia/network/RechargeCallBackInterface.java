/*
 * Receives a recharge call's result as an array of strings.
 */
package com.weldenia.network;

public interface RechargeCallBackInterface {

	public void taskCompleted(String[] responseArray);
}
