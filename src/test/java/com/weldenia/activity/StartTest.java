package com.weldenia.activity;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.weldenia.AppTestBase;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: Splash, then Home on the Recharge tab. */
public class StartTest extends AppTestBase {

	@Test
	public void firstStartPostsTheDeviceAndListsTheServersOffers() {
		HomeActivity home = startApp();
		advance(2000);
		Dialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		ListView offers = (ListView) dialog.findViewById(com.prinovan.weldenia.R.id.lstvwOffers);
		assertEquals(2, offers.getAdapter().getCount());
		List<String> texts = visibleTexts(dialog.getWindow().getDecorView());
		assertTrue(texts.contains("Welcome recharge"));
		assertTrue(texts.contains("Grocery saver"));
		assertTrue(visibleTexts(home.getWindow().getDecorView()).contains("Select Operator"));
		// Home also loaded the categories for the menu.
		waitFor(() -> WeldeNiaApplication.getInstance().getCategoryBeanResponse() != null);
	}

	@Test
	public void offlineStartOpensHomeAtOnceWithoutTheOffers() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeActivity home = startApp();
		advance(2000);
		assertFalse(home.getIntent().getBooleanExtra("isfirstTime", true));
		// Only the no-network notice shows, not the offers.
		Dialog dialog = latestDialog();
		assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains(app().getString(com.prinovan.weldenia.R.string.no_internet)));
		assertEquals(null, dialog.findViewById(com.prinovan.weldenia.R.id.lstvwOffers));
	}
}
