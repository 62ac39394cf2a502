/*
 * Robolectric tests of app start-up. SplashActivity starts HomeActivity, which on a first start
 * shows an offers dialog filled from the server's reply to the device post. Tests use startApp and
 * startFrom from the base class, move the looper clock with advance, and inspect started intents
 * and shown dialogs. Cases covered are no network, leaving Home or Splash before their delayed
 * work runs, a reply that is not JSON, and no database copies in external storage.
 */
package com.weldenia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.weldenia.AppTestBase;
import com.weldenia.server.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: Splash, then Home on the Recharge tab. */
public class StartTest extends AppTestBase {

	@Test
	public void firstStartPostsTheDeviceAndListsTheServersOffers() {
		HomeActivity home = startApp();
		// Lets the offers request return and the dialog appear.
		advance(2000);
		Dialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		ListView offers = (ListView) dialog.findViewById(com.prinovan.weldenia.R.id.lstvwOffers);
		// The local server's reply holds two offers, and the dialog lists both.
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
		// A null active network makes the device look offline to the app.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch(SplashActivity.class, new Intent(app(), SplashActivity.class));
		// 3000 ms of looper time is enough for Splash to start Home.
		advance(3000);
		Intent toHome = nextStarted(HomeActivity.class);
		// The default of true makes a missing extra fail too. false means Home should not show the
		// offers.
		assertFalse(toHome.getBooleanExtra("isfirstTime", true));
		HomeActivity home = launch(HomeActivity.class, toHome);
		advance(2000);
		// Only the no-network notice shows, not the offers.
		Dialog dialog = latestDialog();
		assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains(app().getString(com.prinovan.weldenia.R.string.no_internet)));
		assertEquals(null, dialog.findViewById(com.prinovan.weldenia.R.id.lstvwOffers));
	}

	@Test
	public void leavingHomeBeforeTheOffersShowLeavesThemUnshown() {
		ActivityController<HomeActivity> home = startFrom(new Intent(app(), SplashActivity.class));
		// Home is left and destroyed before 2000 ms pass. No dialog shown afterwards may be the
		// offers list.
		home.get().onBackPressed();
		home.pause().stop().destroy();
		advance(2000);
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertNull(shown.findViewById(com.prinovan.weldenia.R.id.lstvwOffers));
		}
	}

	@Test
	public void backOnTheSplashScreenOpensNothingLater() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(app(), SplashActivity.class)).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// Even after the delay and every server call finish, a destroyed Splash must have started
		// nothing.
		advance(3000);
		waitForServerCalls();
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void aFirstOfferReplyThatIsNotJsonStillOpensHome() {
		// The real PostDeviceInfo handler is saved, replaced by one answering plain text, and
		// restored in finally so later tests see the normal server.
		LocalServer.Endpoint real = server.endpoint("PostDeviceInfo");
		server.register("PostDeviceInfo", request -> "Service busy");
		try {
			launch(SplashActivity.class, new Intent(app(), SplashActivity.class));
			advance(3000);
			waitForServerCalls();
			// Home still starts, with isfirstTime false, because no offers could be read.
			assertFalse(nextStarted(HomeActivity.class).getBooleanExtra("isfirstTime", true));
		} finally {
			server.register("PostDeviceInfo", real);
		}
	}

	@Test
	public void theDatabasesAreNotCopiedToSharedStorageOnAStart() {
		saveDefaultAddressIn("Connaught Place", "1001", "New Delhi", "101", "10");
		launch(SplashActivity.class, new Intent(app(), SplashActivity.class));
		// Saving the address created at least one database, so the loop checks real file names.
		assertTrue(app().databaseList().length > 0);
		for (String database : app().databaseList()) {
			// No file named like a database may exist in the app's external files folder.
			assertFalse(database, new File(app().getExternalFilesDir(null), database).exists());
		}
	}
}
