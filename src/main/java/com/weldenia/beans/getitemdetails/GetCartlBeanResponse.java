/*
 * Wraps the checkout reply's list with one entry per vendor; Result has no default and is null
 * when the reply leaves it out.
 */
package com.weldenia.beans.getitemdetails;

import java.util.List;

/**
 * Reply of GetCheckOut: one entry per vendor sent.
 */
public class GetCartlBeanResponse {

	private List<CartCheckOutBean> Result;

	public List<CartCheckOutBean> getResult() {
		return Result;
	}

	public void setResult(List<CartCheckOutBean> result) {
		Result = result;
	}

}
