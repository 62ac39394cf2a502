/*
 * Base for the app's Robolectric tests: each test instance starts its own local server, and
 * helpers drive the app from the splash screen to home, wait on the main looper while the server
 * replies, and read what is on screen. Waiting works by idling the paused main looper in a loop
 * with short sleeps, so background AsyncTasks and the server's threads make progress between
 * idles. A @Before hook sends every AsyncTask through a counting executor, and waitForServerCalls
 * reads that count to know when the app's calls have ended; another @Before clears the cart
 * database's static helper. Tests usually call launch, startApp or startFrom first, then
 * nextStarted, waitFor and advance as the screens move on.
 */
package com.weldenia;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.weldenia.activity.HomeActivity;
import com.weldenia.activity.SplashActivity;
import com.weldenia.beans.AddressBean;
import com.weldenia.database.DatabaseHelper;
import com.weldenia.db.AddressDbHelper;
import com.weldenia.server.LocalServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the local server, the app's start, waiting for the server's replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * JUnit builds a new instance for each test method, so each test gets a freshly started
	 * server, and whileFailing changes its endpoints for that test only.
	 */
	protected final LocalServer server = LocalServer.start();

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Saves a default address in that area and city, as the address screen does. */
	protected static void saveDefaultAddressIn(String area, String areaId, String city, String cityId, String stateId) {
		AddressBean bean = new AddressBean();
		bean.setAddress(area);
		bean.setAddressID(areaId);
		bean.setCity(city);
		bean.setCityID(cityId);
		bean.setStateID(stateId);
		bean.setLat("28.6129");
		bean.setLon("77.2293");
		AddressDbHelper db = new AddressDbHelper(app());
		// insertAddress gives the new row's id, which is passed as a string to make that same row
		// the default.
		db.changeDefaultWithAddressId(String.valueOf(db.insertAddress(bean)), bean);
	}

	/** Runs the main looper (and its delayed posts) until the condition holds; the server answers meanwhile. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is 15 s of wall-clock time, not looper time: only advance moves the
		// looper's clock on.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			// Each pass runs what is due on the main looper, then sleeps 20 ms so that AsyncTask
			// work and the server's threads can progress before the condition is read again.
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// One last idle after the condition holds runs what its cause posted, such as the screen
		// update that follows a reply.
		ShadowLooper.idleMainLooper();
	}

	/** Server calls of the app (its AsyncTasks) started and not yet ended, counted exactly: the pool's counts are estimates.
	 * Never reset: a call that an earlier test started still ends with its decrement. */
	private static final AtomicInteger CALLS = new AtomicInteger();

	/** The cart's database helper is a static singleton: each test starts it again on its own fresh database. */
	@Before
	public void freshCartDatabase() throws Exception {
		Field instance = DatabaseHelper.class.getDeclaredField("databaseHelperInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Before
	public void countServerCalls() {
		// Each task is counted when handed over, before it is queued, and uncounted in finally
		// after it runs, so a task that throws still brings the count back down; the serial
		// executor runs the app's calls one at a time.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			CALLS.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					CALLS.decrementAndGet();
				}
			});
		});
	}

	/** Waits until no server call of the app is running or queued, and runs what their replies posted. */
	protected static void waitForServerCalls() {
		// What the replies posted may start a further call (a list's next page): wait for that one too.
		do {
			// waitFor idles the looper once more after the count reaches zero; if that idle starts
			// another task the count is above zero again and the loop waits again.
			waitFor(() -> CALLS.get() == 0);
		} while (CALLS.get() != 0);
	}

	/** Lets the clock run on by the given time, running what was posted meanwhile. */
	/** Runs the steps while the server answers that endpoint with an error (HTTP 500), then restores it. */
	protected void whileFailing(String endpoint, Runnable steps) {
		// The real handler is kept and put back in finally, so an assertion failing inside the
		// steps still leaves the endpoint answering normally.
		LocalServer.Endpoint real = server.endpoint(endpoint);
		server.register(endpoint, request -> {
			throw new IllegalStateException("failing " + endpoint);
		});
		try {
			steps.run();
		} finally {
			server.register(endpoint, real);
		}
	}

	protected static void advance(long millis) {
		// idleFor moves the looper's clock forward and runs the posts that fall due within that
		// time, such as a 3000 ms splash delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The next activity that the app started, checked against the class expected. */
	protected static Intent nextStarted(Class<? extends Activity> expected) {
		// getNextStartedActivity takes the intent off the recorded queue, so a second call returns
		// the one after it; the null check fails the test before getComponent could throw.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts an activity as the system does for the intent, and runs it up to resumed. */
	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup runs create, start, post-create, resume and visible in turn.
		return controller.setup().get();
	}

	/** The app's start: SplashActivity, its 3 s delay, then HomeActivity as Splash asked for it. */
	protected static HomeActivity startApp() {
		return startFrom(new Intent(app(), SplashActivity.class)).get();
	}

	/** The start from that intent of Splash (a push's, say); Home stays in hand for the system's later steps. */
	protected static ActivityController<HomeActivity> startFrom(Intent splash) {
		launch(SplashActivity.class, splash);
		// Splash may start home only after its delay and the work that follows it, so the clock is
		// advanced first and then the loop peeks for a started intent without taking it.
		advance(3000);
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		// nextStarted checks that the started screen is home, and home is then built from that
		// same intent.
		return Robolectric.buildActivity(HomeActivity.class, nextStarted(HomeActivity.class)).setup();
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The visible texts of a view tree, top to bottom. */
	public static List<String> visibleTexts(View root) {
		List<View> views = new ArrayList<>();
		collect(root, views);
		// Sorts by the top edge on screen, then by the left edge: texts at y 100, x 200 and y 100,
		// x 0 come out x 0 first, and a text at y 50 comes before both.
		views.sort((a, b) -> {
			int[] pa = new int[2];
			int[] pb = new int[2];
			a.getLocationOnScreen(pa);
			b.getLocationOnScreen(pb);
			return pa[1] != pb[1] ? Integer.compare(pa[1], pb[1]) : Integer.compare(pa[0], pb[0]);
		});
		List<String> texts = new ArrayList<>();
		for (View v : views) {
			// The cast holds because collect gathers only TextViews, and these include subclasses
			// such as EditText and Button.
			texts.add(((TextView) v).getText().toString());
		}
		return texts;
	}

	private static void collect(View view, List<View> into) {
		// isShown is false when the view or any of its ancestors is hidden, so returning here
		// drops the whole subtree.
		if (!view.isShown()) {
			return;
		}
		// Empty TextViews are left out, yet any ViewGroup is still walked.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			into.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}
}
