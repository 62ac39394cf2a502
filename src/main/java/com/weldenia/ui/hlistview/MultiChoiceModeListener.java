/*
 * Extends ActionMode.Callback with a callback for each item's checked-state change, giving its
 * position, id and new state.
 */
package com.weldenia.ui.hlistview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public interface MultiChoiceModeListener extends ActionMode.Callback
{
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
}
