/*
 * Drives the app from launch to the Home screen as a single test and reports what is on screen. It
 * prints the visible texts of Home and of the latest dialog when that dialog is showing. It then
 * draws Home's decor view into a bitmap and saves it as a PNG.
 */
package com.weldenia;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.weldenia.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, run by the README's start command: the host's part only. It starts the local server, launches
 * SplashActivity as the manifest declares it, lets the splash delay pass, follows it to HomeActivity and prints
 * what the screen shows; with native graphics it also writes target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		HomeActivity home = startApp();
		// Gives Home 2000 ms of delayed work, such as its dialogs, before the screen is read.
		advance(2000);
		print("Home screen", home.getWindow().getDecorView());
		Dialog dialog = latestDialog();
		// latestDialog may be null or already dismissed, so only a dialog that is still showing is
		// printed.
		if (dialog != null && dialog.isShowing()) {
			print("Dialog", dialog.getWindow().getDecorView());
		}
		View root = home.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so Home must have been laid out first
		// or the width and height would be zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream does not create folders, so target must already exist.
		// try-with-resources closes the stream even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			// The quality of 100 has no effect, since PNG is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
	}

	private static void print(String title, View root) {
		System.out.println("== " + title);
		for (String text : visibleTexts(root)) {
			System.out.println(text);
		}
	}
}
