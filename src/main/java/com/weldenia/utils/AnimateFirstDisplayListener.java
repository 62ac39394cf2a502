/*
 * Gives an ImageView a fade-in the first time each image URI finishes loading. The static set is
 * shared by all instances and lasts for the process, so an image already shown anywhere appears at
 * once, without fading.
 */
package com.weldenia.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Image loading listener that fades an image in the first time its address is shown in this
 * run of the app, and shows it at once every later time.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	private static final int FADE_MILLIS = 500;
	private static final Set<String> sShownImages = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// add returns true only the first time a URI goes in, so checking and recording happen in
		// one step on the synchronized set.
		if (loadedImage != null && view instanceof ImageView && sShownImages.add(imageUri)) {
			FadeInBitmapDisplayer.animate(view, FADE_MILLIS);
		}
	}
}
