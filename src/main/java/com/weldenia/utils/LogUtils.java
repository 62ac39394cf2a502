/*
 * Logging helpers that build a tag from a class's simple name, capped at 23 characters, and write
 * debug messages under it.
 */
package com.weldenia.utils;

import android.util.Log;

public class LogUtils {

	private static final int MAX_LOG_TAG_LENGTH = 23;

	/** The class's simple name, cut to the longest tag that Log accepts. */
	public static String makeLogTag(Class<?> cls) {
		String tag = cls.getSimpleName();
		// Example: a 30-character simple name keeps only its first 23 characters.
		return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
	}

	public static void LOGD(String tag, String message) {
		// String.valueOf turns a null message into the text "null", so Log.d never receives null.
		Log.d(tag, String.valueOf(message));
	}
}
