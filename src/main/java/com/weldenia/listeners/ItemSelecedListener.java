/*
 * Reports the list position of the item a user picked.
 */
package com.weldenia.listeners;

public interface ItemSelecedListener {

	public void onItemSelected(int position);
}
