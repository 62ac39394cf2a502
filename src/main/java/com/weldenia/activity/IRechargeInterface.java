/*
 * Declares recharge id callbacks; the list field is implicitly static and shared.
 */
package com.weldenia.activity;

import java.util.ArrayList;
import java.util.List;

public interface IRechargeInterface {

	void onRechargeIdReceived();

	void onRechargeIdFailed();



	List<Object> mRechargeHolderObject = new ArrayList<Object>();

}
