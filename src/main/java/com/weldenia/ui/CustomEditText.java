/*
 * Passes each key event to an optional listener before the input method handles it. The listener
 * only observes: the event always goes on to the normal EditText handling afterwards, so the
 * listener cannot consume or change the key.
 */
package com.weldenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that tells a listener about key events before the input method sees them, for
 * example the back key that closes the keyboard.
 */
public class CustomEditText extends EditText {

	private OnPreImeListener mOnPreImeListener;

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnPreKeyImeListener(OnPreImeListener listener) {
		mOnPreImeListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (mOnPreImeListener != null) {
			// The listener returns nothing, and the result always comes from super, so adding a
			// listener never changes what the key does.
			mOnPreImeListener.onKeyPreIme(keyCode, event);
		}
		return super.onKeyPreIme(keyCode, event);
	}

	public interface OnPreImeListener {
		void onKeyPreIme(int keyCode, KeyEvent event);
	}
}
