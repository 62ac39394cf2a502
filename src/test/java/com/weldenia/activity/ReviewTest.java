/*
 * Robolectric tests of vendor reviews across the vendor page's Review(s) tab, the write and edit
 * screens, and the full reviews screen. Reviews are seeded by posting straight to the server
 * through OrderTestData. The app is then driven from the home screen with openVendor, which leaves
 * the vendor page on its last pager tab. Helpers simulate input: pull drags the pull-to-refresh
 * list, touch taps a rating star, and pick runs a picker started for result and feeds its answer
 * back. Paging is judged by row counts, with five reviews on the first page in these tests.
 */
package com.weldenia.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.luminous.pick.CameraPickActivity;
import com.luminous.pick.CustomGalleryActivity;
import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;
import com.weldenia.fragment.ShopListTest;
import com.weldenia.server.OrderTestData;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.weldenia.activity.OrderHistoryTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviews: write (O4), the Review(s) tab (O5), the reviews screen (O6), edit and delete (O7), and their rules (ratings "4" or "4.0"). */
public class ReviewTest extends AppTestBase {

	/**
	 * Image bytes uploaded with reviews and compared after download. The same array serves as file
	 * content wherever a picture is needed.
	 */
	static final byte[] JPEG = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10, 'J', 'F', 'I', 'F', 0 };

	@Test
	public void loggedOutReviewerLogsInFirstAndTheReviewsTabThenShowsTheReview() {
		String gita = OrderTestData.user("Gita");
		VendorCategoryActivity vendor = openVendor(R.id.new_fragment_shop_imgGrosery, "Sabzi Bazaar");
		vendor.findViewById(R.id.rate_review_button).performClick();
		// Writing a review is started for result, so the vendor page can react when RESULT_OK
		// comes back. The request is kept so that result can be replayed at the end.
		ShadowActivity.IntentForResult request = startedForResult(vendor, WriteReviewActivity.class);
		WriteReviewActivity write = launch(WriteReviewActivity.class, request.intent);
		write.findViewById(R.id.UploadButton).performClick();
		// Harmless mistake: no stars picked.
		assertEquals("Please select rating.", OrderHistoryTest.shownMessage());
		// Touching the fourth star sets rating 4, which the server later reads back as 4.0.
		touch(write.findViewById(R.id.coloredRatingBar1), 4);
		// The add-photo control shows; the toolbar's back text and title stand apart.
		assertNotNull(((ImageView) write.findViewById(R.id.reviewimgup_Imgbtn)).getDrawable());
		TextView back = (TextView) write.findViewById(R.id.util_custom_bar_backbutton);
		int[] backAt = new int[2], titleAt = new int[2];
		back.getLocationInWindow(backAt);
		write.findViewById(R.id.util_custom_bar_title).getLocationInWindow(titleAt);
		// The back label's left edge, plus its left padding, plus the drawn width of its text,
		// must end before the title's left edge, so the two do not overlap.
		assertTrue(backAt[0] + back.getPaddingLeft() + back.getPaint().measureText("Back") < titleAt[0]);
		((EditText) write.findViewById(R.id.rating_details_txtview)).setText("Fresh greens, fair prices.");
		write.findViewById(R.id.reviewimgup_Imgbtn).performClick();
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dialog's choice start the camera picker before pick searches the started
		// requests.
		advance(10);
		pick(write, CameraPickActivity.class);
		write.findViewById(R.id.UploadButton).performClick();
		// Uploading while logged out starts login instead of posting. pref_class_name carries the
		// name of the asking screen, fixed here to WriteReviewActivity.
		Intent loginIntent = nextStarted(LoginSignupActivity.class);
		assertEquals("WriteReviewActivity", loginIntent.getStringExtra("pref_class_name"));
		LoginSignupActivity login = launch(LoginSignupActivity.class, loginIntent);
		((EditText) login.findViewById(R.id.activity_login_username_editText)).setText(OrderTestData.field(gita, "contactNo"));
		((EditText) login.findViewById(R.id.activity_login_password_editText)).setText(OrderTestData.field(gita, "password"));
		login.findViewById(R.id.activity_login_signup_login_textView).performClick();
		// After login, the pending review is posted and the write screen finishes itself. waitFor
		// polls until it does.
		waitFor(write::isFinishing);
		assertEquals("Thank you for your review.", latestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		JsonObject stored = OrderTestData.review(gita, "4");
		assertEquals("4.0", stored.get("rating").getAsString());
		// Replays the write screen's OK result to the vendor page; this is what makes the tab
		// reload and show the new row.
		shadowOf(vendor).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
		ListView list = reviewList(vendor);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row).toString(), texts(row).containsAll(Arrays.asList("Gita Test", "4.0", "Fresh greens, fair prices.")));
		// A single photo container child for the single picked picture.
		assertEquals(1, ((ViewGroup) row.findViewById(R.id.vendor_detail_photos_container)).getChildCount());
	}

	@Test
	public void reviewsTabPagesOnPullUpReloadsOnPullDownAndOpensPhotosFullScreen() throws Exception {
		// Reviews are posted oldest first and each name is inserted at index 0, so names ends
		// newest first, the order the tab must show. Even i posts rating 4 and odd i posts 2.0,
		// covering both accepted forms. Only i 0, the oldest, carries two photos.
		List<String> names = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			String name = "Reviewer" + (char) ('A' + i);
			names.add(0, name + " Test");
			JsonObject body = review(OrderTestData.user(name), "7", i % 2 == 0 ? "4" : "2.0", "Review " + i);
			assertTrue(OrderTestData.ok("PostReview", body, i == 0 ? new byte[][] { JPEG, JPEG } : new byte[0][]));
		}
		VendorCategoryActivity vendor = openVendor(R.id.new_fragment_shop_imgpharmecy, "Wellness Chemist");
		ListView list = reviewList(vendor);
		// The first page shows five of the seven reviews.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		// A pull up at the list's end asks for the next page, and the remaining two reviews bring
		// the count to seven.
		pull(vendor, false);
		waitFor(() -> list.getAdapter().getCount() == 7);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			shown.add(texts(list.getAdapter().getView(i, null, list)).get(0));
		}
		assertEquals(names, shown);
		pull(vendor, false);
		// The end is reached: the empty page's reply must land before the next pull is taken.
		waitForServerCalls();
		// A pull past the last page returns nothing, so the count must stay at seven with no
		// repeated rows.
		assertEquals(7, list.getAdapter().getCount());
		pull(vendor, true);
		// A pull down reloads from the first page, so the list drops back to five rows instead of
		// keeping seven.
		waitFor(() -> list.getAdapter().getCount() == 5);
		pull(vendor, false);
		waitFor(() -> list.getAdapter().getCount() == 7);
		// Position 6 is the oldest review, the one posted with two photos.
		View oldest = list.getAdapter().getView(6, null, list);
		ViewGroup photos = (ViewGroup) oldest.findViewById(R.id.vendor_detail_photos_container);
		assertEquals(2, photos.getChildCount());
		photos.getChildAt(1).findViewById(R.id.review_img).performClick();
		Intent full = nextStarted(FullScreenImageActivity.class);
		// Tapping the second photo opens the full-screen view at position 1, with both image
		// addresses passed in image_extra.
		assertEquals(1, full.getIntExtra("position_extra", -1));
		assertEquals(2, ((ArrayList<?>) full.getSerializableExtra("image_extra")).size());
		// The photo's address serves the uploaded bytes.
		try (InputStream in = new URL((String) ((ArrayList<?>) full.getSerializableExtra("image_extra")).get(1)).openStream()) {
			assertArrayEquals(JPEG, in.readAllBytes());
		}
	}

	@Test
	public void aPageOfReviewsThatFailsIsAskedForAgainByTheNextPull() throws Exception {
		// Six reviews, so a first page of five leaves exactly one for the second page.
		for (char c = 'A'; c <= 'F'; c++) {
			assertTrue(OrderTestData.ok("PostReview", review(OrderTestData.user("Pager" + c), "3", "4", "Page " + c), new byte[0][]));
		}
		VendorCategoryActivity vendor = openVendor(R.id.new_fragment_shop_imgGrosery, "Kirana Corner");
		ListView list = reviewList(vendor);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		// While GetVendorReviews fails, the pull for page two gets no rows. waitForServerCalls
		// makes the failed reply land before failures are switched off.
		whileFailing("GetVendorReviews", () -> {
			pull(vendor, false);
			waitForServerCalls();
		});
		// The next pull must ask for page two again rather than skip ahead. Row 5 is then the
		// oldest review, PagerA, posted first.
		pull(vendor, false);
		waitFor(() -> list.getAdapter().getCount() > 5);
		assertEquals("PagerA Test", texts(list.getAdapter().getView(5, null, list)).get(0));
	}

	@Test
	public void aReloadOfTheReviewsTabThatFailsLeavesNoStaleRows() throws Exception {
		assertTrue(OrderTestData.ok("PostReview", review(OrderTestData.user("Stale"), "3", "4", "Kept?"), new byte[0][]));
		VendorCategoryActivity vendor = openVendor(R.id.new_fragment_shop_imgGrosery, "Kirana Corner");
		ListView list = reviewList(vendor);
		// Waits for laid-out child rows, because the check below counts child views rather than
		// adapter items.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		whileFailing("GetVendorReviews", () -> {
			pull(vendor, true);
			waitForServerCalls();
		});
		advance(100);
		// After a failed reload, no child rows remain, so the earlier review is not left on
		// screen.
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void myReviewIsEditedWithKeptAndNewPhotosThenDeleted() throws Exception {
		String me = OrderTestData.user("Hari");
		// My review carries two images. The second image's id is kept, because once the editor
		// removes the first image, the kept one must move to index 0.
		OrderTestData.post("PostReview", review(me, "9", "4", "Good pans."), JPEG, JPEG);
		String kept = OrderTestData.review(me, "9").getAsJsonArray("images").get(1).getAsJsonObject().get("imageId").getAsString();
		OrderTestData.post("PostReview", review(OrderTestData.user("Indu"), "9", "3", "Slow delivery."));
		// openReviews logs in as me, so only my row may offer edit and delete.
		VendorReviewActivity reviews = openReviews(openVendor(R.id.new_fragment_shop_imgKitchen, "Utensil House"), me);
		ListView list = (ListView) reviews.findViewById(R.id.vendor_review_list);
		// The other user's review was posted later and sits at position 0, so mine is at position
		// 1.
		View mine = list.getAdapter().getView(1, null, list);
		View theirs = list.getAdapter().getView(0, null, list);
		assertTrue(texts(mine).containsAll(Arrays.asList("Hari Test", "Good pans.")));
		assertEquals(View.GONE, theirs.findViewById(R.id.review_edit).getVisibility());
		assertEquals(View.GONE, theirs.findViewById(R.id.review_delete).getVisibility());
		mine.findViewById(R.id.review_edit).performClick();
		EditReviewActivity edit = launch(EditReviewActivity.class, nextStarted(EditReviewActivity.class));
		EditText text = (EditText) edit.findViewById(R.id.rating_details_txtview);
		assertEquals("Good pans.", text.getText().toString());
		ViewGroup strip = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.review_image_hlistview)).getChildAt(0);
		assertEquals(2, strip.getChildCount());
		// Removes the first image. A new file is then written to the app's pictures folder so the
		// gallery picker has a picture to return.
		strip.getChildAt(0).findViewById(R.id.write_review_image_remove).performClick();
		File folder = app().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		folder.mkdirs();
		Files.write(new File(folder, "new.jpg").toPath(), JPEG);
		edit.findViewById(R.id.reviewimgup_Imgbtn).performClick();
		pick(edit, CustomGalleryActivity.class);
		// One image removed and one added keeps the strip at two.
		assertEquals(2, strip.getChildCount());
		// Touching the second star sets rating 2, which is stored as 2.0.
		touch(edit.findViewById(R.id.coloredRatingBar1), 2);
		text.setText("Good pans, but dear.");
		edit.findViewById(R.id.UploadButton).performClick();
		waitFor(edit::isFinishing);
		assertEquals("Your review has been updated.", latestToast());
		JsonObject stored = OrderTestData.review(me, "9");
		assertEquals("2.0", stored.get("rating").getAsString());
		assertEquals("Good pans, but dear.", stored.get("review").getAsString());
		assertEquals(2, stored.getAsJsonArray("images").size());
		// The image kept in the editor still has its server id, now at index 0.
		assertEquals(kept, stored.getAsJsonArray("images").get(0).getAsJsonObject().get("imageId").getAsString());
		// A rating outside 1-5 is refused; another user's delete cannot reach my review.
		assertFalse(OrderTestData.ok("PostReview", review(me, "9", "0", "None")));
		// A delete sent with another user's id for the same vendor must fail, and the rating read
		// back stays 2.0.
		assertFalse(OrderTestData.ok("DeleteReview", OrderTestData.json("userId", OrderTestData.user("Lalit"), "vendorId", "9")));
		assertEquals("2.0", OrderTestData.review(me, "9").get("rating").getAsString());
		mine.findViewById(R.id.review_delete).performClick();
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog deletes my review, and the list drops to the other user's single
		// review.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Your review has been deleted.", latestToast());
		assertNull(OrderTestData.review(me, "9"));
	}

	@Test
	public void reviewsScreenLoadsEachFurtherPageOnceAtTheListsEnd() throws Exception {
		// Seven reviews, so the first page holds five and the second page holds two.
		for (int i = 0; i < 7; i++) {
			assertTrue(OrderTestData.ok("PostReview", review(OrderTestData.user("Paged" + (char) ('A' + i)), "8", "4", "Review " + i)));
		}
		VendorReviewActivity reviews = openReviews(openVendor(R.id.new_fragment_shop_imgKitchen, "Kitchen King"),
				OrderTestData.user("Reader"));
		ListView list = (ListView) reviews.findViewById(R.id.vendor_review_list);
		// Scrolling to the last row should trigger exactly one further load. Waiting for all
		// server calls, then asserting seven, catches a page that was loaded twice.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getAdapter().getCount() >= 7);
		waitForServerCalls();
		assertEquals(7, list.getAdapter().getCount());
	}

	/**
	 * Builds a PostReview body. The rating is a string so tests can send 4, 2.0 and the refused 0
	 * as they are.
	 */
	static JsonObject review(String userId, String vendorId, String rating, String text) {
		return OrderTestData.json("userId", userId, "vendorId", vendorId, "rating", rating, "reviewText", text);
	}

	/** The reviews screen as the user reaches it, logged in: a tap on a row of the vendor page's Review(s) tab. */
	static VendorReviewActivity openReviews(VendorCategoryActivity vendor, String userId) {
		// Logs in by writing the preferences a phone login leaves: the user id and login type 3.
		// commit writes synchronously, so the screen sees them at once.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("user_id_social_media", userId)
				.putString("social_id_loginType", "3").commit();
		ListView tab = reviewList(vendor);
		waitFor(() -> tab.getAdapter() != null && tab.getAdapter().getCount() > 0);
		// A tap on the tab's first row opens the full reviews screen.
		tab.performItemClick(null, 0, 0);
		VendorReviewActivity screen = launch(VendorReviewActivity.class, nextStarted(VendorReviewActivity.class));
		ListView list = (ListView) screen.findViewById(R.id.vendor_review_list);
		waitFor(() -> list.getAdapter() != null);
		return screen;
	}

	/** From the start: the Shop tab's tile, the list's vendor row, the vendor's page on its Review(s) tab. */
	static VendorCategoryActivity openVendor(int tile, String vendorName) {
		// The shop list needs a saved default address, so one is stored before the app starts.
		ShopListTest.saveDefaultAddress();
		HomeActivity home = startApp();
		// The Shop tab is used only after startup has loaded the shop filter data it lists vendors
		// with.
		waitFor(() -> WeldeNiaApplication.getInstance().getShopFilterCriteria() != null);
		home.findViewById(R.id.home_bottom_shopText).performClick();
		advance(10);
		home.findViewById(tile).performClick();
		waitFor(() -> home.findViewById(R.id.fragment_whatshot_listview) != null
				&& ((ListView) home.findViewById(R.id.fragment_whatshot_listview)).getCount() > 0);
		ListView shops = (ListView) home.findViewById(R.id.fragment_whatshot_listview);
		// Scans every vendor row and clicks the one whose texts include the vendor's name.
		for (int i = 0; i < shops.getAdapter().getCount(); i++) {
			if (texts(shops.getAdapter().getView(i, null, shops)).contains(vendorName)) {
				shops.performItemClick(null, i, i);
			}
		}
		VendorCategoryActivity vendor = launch(VendorCategoryActivity.class, nextStarted(VendorCategoryActivity.class));
		// The pager's last page is the Review(s) tab.
		vendor.mPager.setCurrentItem(vendor.mPager.getAdapter().getCount() - 1);
		advance(10);
		return vendor;
	}

	private static ListView reviewList(Activity vendor) {
		return ((PullToRefreshListView) vendor.findViewById(R.id.vendor_review_list)).getRefreshableView();
	}

	/** A finger pulling the review list down from its top, or up at its end. */
	private static void pull(Activity vendor, boolean down) {
		PullToRefreshListView view = (PullToRefreshListView) vendor.findViewById(R.id.vendor_review_list);
		ListView list = view.getRefreshableView();
		// Scrolls to the top for a pull down, or to the last row for a pull up, so the gesture
		// starts where the list can refresh.
		list.setSelection(down ? 0 : list.getCount() - 1);
		advance(10);
		// At the horizontal centre, a pull down moves the finger from y 20 to y 300, and a pull up
		// from 300 to 20. Each pull is a down, move and up sequence 10 ms apart in event time.
		float x = view.getWidth() / 2f;
		float from = down ? 20 : 300;
		float to = down ? 300 : 20;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, from, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, to, 0));
	}

	/** A finger on the star of the rating bar. */
	static void touch(View bar, int star) {
		advance(10);
		// Aims at the middle of the chosen fifth of the bar. For a bar 500 wide, star 4 is at 500
		// / 5 × 3.5 = 350.
		float x = bar.getWidth() / 5f * (star - 0.5f);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 5, 0));
	}

	private static ShadowActivity.IntentForResult startedForResult(Activity screen, Class<? extends Activity> type) {
		// Drains the queue of for-result starts, dropping other activities' requests, and returns
		// the first whose component matches. Running out of requests fails the test.
		for (ShadowActivity.IntentForResult r; (r = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
			if (r.intent.getComponent().getClassName().equals(type.getName())) {
				return r;
			}
		}
		throw new AssertionError(type + " not started");
	}

	/** The picker stand-in runs for the screen's request and its answer goes back to the screen. */
	private static void pick(Activity screen, Class<? extends Activity> picker) {
		// The picker is launched with the screen's own request intent. Whatever result code and
		// intent it sets are delivered back as that request's answer.
		ShadowActivity.IntentForResult request = startedForResult(screen, picker);
		Activity device = launch(picker, request.intent);
		shadowOf(screen).receiveResult(request.intent, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
	}
}
