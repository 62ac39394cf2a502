/*
 * Plain holder pairing a chosen index with the shop item it belongs to. Both values stay null
 * until they are set.
 */
package com.weldenia.utils;

import com.weldenia.beans.getitemsforshop.GetItemsShopBeanResult;

/**
 * View tag of a quantity choice: the chosen index and the item it belongs to.
 */
public class TagObject {

	private Integer mPressedIndex;
	private GetItemsShopBeanResult beanObject;

	public Integer getPressedIndex() {
		return mPressedIndex;
	}

	/**
	 * Takes an int but stores an Integer, so getPressedIndex returns null only before the first
	 * set.
	 */
	public void setPressedIndex(int pressedIndex) {
		this.mPressedIndex = pressedIndex;
	}

	public GetItemsShopBeanResult getBeanObject() {
		return beanObject;
	}

	public void setBeanObject(GetItemsShopBeanResult beanObject) {
		this.beanObject = beanObject;
	}
}
