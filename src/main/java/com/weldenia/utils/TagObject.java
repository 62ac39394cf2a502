package com.weldenia.utils;

import com.weldenia.beans.getitemsforshop.GetItemsShopBeanResult;

/**
 * View tag of a quantity choice: the chosen index and the item it belongs to.
 */
public class TagObject {

	private Integer mPressedIndex;
	private GetItemsShopBeanResult beanObject;

	public Integer getmPressedIndex() {
		return mPressedIndex;
	}

	public void setmPressedIndex(int mPressedIndex) {
		this.mPressedIndex = mPressedIndex;
	}

	public GetItemsShopBeanResult getBeanObject() {
		return beanObject;
	}

	public void setBeanObject(GetItemsShopBeanResult beanObject) {
		this.beanObject = beanObject;
	}
}
