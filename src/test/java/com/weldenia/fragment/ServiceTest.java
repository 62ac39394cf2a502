/*
 * Robolectric tests of the Service tab. They cover the type grid under its two header tiles, and a
 * type's vendor list with paging by pull-up, search, sort and a retry after a failed request. They
 * also cover a vendor's detail screen, photos and review. Each test starts the app and saves a
 * default address whose city decides which vendors the server returns. It then clicks through the
 * home activity, reading the fragment that currently fills the right frame. whileFailing makes one
 * named server call fail for the duration of its block, so the retry views can be checked and then
 * used once calls succeed again.
 */
package com.weldenia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.widget.GridView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrolix.StaggeredGridCustom.StaggeredGridView;
import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;
import com.weldenia.activity.FullScreenImageActivity;
import com.weldenia.activity.HomeActivity;
import com.weldenia.activity.HomeMenuTest;
import com.weldenia.activity.ServiceVendorDetailActivity;
import com.weldenia.activity.WriteReviewActivity;
import com.weldenia.beans.getservicevendor.GetServiceVendorsBeanResult;
import com.weldenia.server.OrderTestData;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Service tab: service types, the vendors of a type (paging, search, sort) and a vendor's details. */
public class ServiceTest extends AppTestBase {

	/**
	 * Set by openServiceTab; current() and the other helpers read from it, so every test opens the
	 * tab first.
	 */
	private HomeActivity home;

	/** Starts the app, saves a default address in that city as the address screen does, opens the Service tab. */
	private GridView openServiceTab(String area, String areaId, String city, String cityId, String stateId) {
		home = startApp();
		// Saved after start but before the tab is opened, so the Service tab's requests use this
		// city.
		saveDefaultAddressIn(area, areaId, city, cityId, stateId);
		home.findViewById(R.id.home_bottom_serviceText).performClick();
		// The fragment swap runs asynchronously; the view exists only after the transaction has
		// run.
		waitFor(() -> current() instanceof ServiceFragment && current().getView() != null);
		// The pull-to-refresh wrapper holds the real GridView, reached through getRefreshableView.
		GridView grid = (GridView) ((com.handmark.pulltorefresh.library.PullToRefreshGridView) current().getView()
				.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		// The header view is attached once the types have loaded, so waiting for it waits for the
		// first reply.
		waitFor(() -> grid.getHeaderView() != null);
		return grid;
	}

	private GridView openServiceTab() {
		return openServiceTab("Connaught Place", "1001", "New Delhi", "101", "10");
	}

	private Fragment current() {
		return home.getFragmentManager().findFragmentById(R.id.home_activity_right_framelayout);
	}

	/** Waits for the vendor list of the type just opened and returns its grid. */
	private StaggeredGridView vendorGrid() {
		// A set adapter means the first page of vendors for the type just opened has arrived.
		waitFor(() -> current() instanceof ServiceVendorListFragment && current().getView() != null
				&& ((StaggeredGridView) pullView().getRefreshableView()).getAdapter() != null);
		return (StaggeredGridView) pullView().getRefreshableView();
	}

	private com.handmark.pulltorefresh.library.PullToRefreshBase<?> pullView() {
		return (com.handmark.pulltorefresh.library.PullToRefreshBase<?>) current().getView()
				.findViewById(R.id.pull_refresh_staggrd_grid);
	}

	/**
	 * Reads only the laid-out children, so this is the cells currently drawn, not the whole
	 * adapter.
	 */
	private static List<String> names(StaggeredGridView grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(text(grid.getChildAt(i), R.id.gridview_selected_service_list_cell_product_name));
		}
		return names;
	}

	/** The names in the grid's cells after the header. */
	private static List<String> cells(GridView grid) {
		List<String> names = new ArrayList<>();
		// Positions 0 and 1 belong to the header row, so cells start at 2. With five types, the
		// count is 5 and three names come back.
		for (int i = 2; i < grid.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position, so
			// off-screen cells are read too.
			names.add(text(grid.getAdapter().getView(i, null, grid), R.id.fragment_service_grid_row_text));
		}
		return names;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A finger drag upwards over a list that is at its end. */
	static void pullUp(View pull, View list) {
		// Scrolling by 1 << 20 pixels pushes the list past any content to its end, which a pull-up
		// needs in order to trigger.
		list.scrollTo(0, 1 << 20);
		long t = SystemClock.uptimeMillis();
		// Each pair is an action and a y value: down at 300, then move and up at 100, a 200-pixel
		// upward drag at x 50.
		for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
	}

	/** Runs the action and waits for the request it sends (with its progress dialog) to be answered. */
	private static List<String> afterReload(StaggeredGridView grid, Runnable action) {
		action.run();
		// Relies on the action showing its progress dialog before returning; the wait ends when
		// the reply hides that dialog.
		Dialog progress = latestDialog();
		waitFor(() -> !progress.isShowing());
		return names(grid);
	}

	private Dialog openFilter() {
		home.mCustomActionbar.mFilterImage.performClick();
		return latestDialog();
	}

	@Test
	public void serviceTabShowsTwoTilesAndAGridAndAPullReloadsIt() {
		GridView grid = openServiceTab();
		// The header view wrapper's view field is the inflated row holding both tiles.
		View header = grid.getHeaderView().view;
		assertEquals("Doctors", text(header, R.id.fragment_service_header_feature_text_one));
		assertEquals("Plumbers", text(header, R.id.fragment_service_header_feature_text_two));
		// The two header cells, then the other three types, drawn under the header.
		assertEquals(Arrays.asList("Electricians", "Tutors", "Pet Care"), cells(grid));
		// Advancing the clock lets layout run, so heights and positions below are real.
		advance(100);
		View headerRow = grid.getChildAt(0);
		// Child 2 is the first type cell; it must start at or below the header row rather than
		// under it.
		assertTrue(headerRow.getHeight() > 0 && grid.getChildAt(2).getTop() >= headerRow.getBottom());
		// A pull from the end loads the types again, without doubling them.
		pullUp((View) grid.getParent(), grid);
		Dialog progress = latestDialog();
		waitFor(() -> !progress.isShowing());
		// Still three names after the reload, so the reply replaced the list instead of being
		// appended.
		assertEquals(Arrays.asList("Electricians", "Tutors", "Pet Care"), cells(grid));
		// A grid cell opens the vendors of its type (past the header cells).
		grid.performItemClick(null, 3, 3);
		StaggeredGridView vendors = vendorGrid();
		assertEquals("Tutors", visibleTexts(home.mCustomActionbar.mCustomView).get(0));
		assertEquals(Arrays.asList("Maths Made Easy"), names(vendors));
	}

	@Test
	public void aPullOfTheTypesThatFailsOffersARetry() {
		GridView grid = openServiceTab();
		// Only the pull fails; the retry click below runs after whileFailing has returned, so it
		// succeeds.
		whileFailing("GetServicesType", () -> {
			pullUp((View) grid.getParent(), grid);
			waitForServerCalls();
		});
		ViewGroup retry = (ViewGroup) current().getView().findViewById(R.id.container);
		assertTrue(retry.isShown());
		retry.getChildAt(0).performClick();
		waitForServerCalls();
		assertEquals(Arrays.asList("Electricians", "Tutors", "Pet Care"), cells(grid));
	}

	@Test
	public void aPageOfVendorsThatFailsOffersARetryOfThatPage() {
		openServiceTab();
		// The first header tile opens its type's vendor list.
		current().getView().findViewById(R.id.fragment_service_header_feature_text_one_layout).performClick();
		StaggeredGridView grid = vendorGrid();
		whileFailing("GetServiceVendors", () -> {
			pullUp(pullView(), grid);
			waitForServerCalls();
		});
		ViewGroup retry = (ViewGroup) current().getView().findViewById(R.id.container);
		assertTrue(retry.isShown());
		// The first page holds six vendors, so positions 6 and 7 can only have come from the
		// retried second page.
		assertEquals(Arrays.asList("Hauz Khas Physio", "Rohini Heart Clinic"),
				afterReload(grid, () -> retry.getChildAt(0).performClick()).subList(6, 8));
	}

	@Test
	public void theVendorsOfATypeShowAgainOnBackFromTheMenusShopList() {
		openServiceTab();
		current().getView().findViewById(R.id.fragment_service_header_feature_text_one_layout).performClick();
		vendorGrid();
		// Replaces the vendor list with a menu shop list, so back must rebuild the vendor list.
		HomeMenuTest.openDalAndPulses(home);
		waitFor(() -> current() instanceof ShopFragmentGrof);
		home.onBackPressed();
		waitForServerCalls();
		// After going back, the restored list shows its first page of six again.
		assertEquals(6, names(vendorGrid()).size());
	}

	@Test
	public void aVendorsDetailsThatFailToLoadOfferARetry() {
		openServiceTab();
		current().getView().findViewById(R.id.fragment_service_header_feature_text_one_layout).performClick();
		StaggeredGridView grid = vendorGrid();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent intent = nextStarted(ServiceVendorDetailActivity.class);
		// A one-element array lets the lambda hand out the activity it launches.
		ServiceVendorDetailActivity[] detail = new ServiceVendorDetailActivity[1];
		whileFailing("GetServiceVendorDetail", () -> {
			detail[0] = launch(ServiceVendorDetailActivity.class, intent);
			// The info tab fragment exists before its request is sent, so wait for it before
			// waiting on the server.
			waitFor(() -> detail[0].getFragmentSparseArray().get(0) != null);
			waitForServerCalls();
		});
		View info = detail[0].getFragmentSparseArray().get(0).getView();
		// The progress bar id comes from the picker library's R; it must be hidden once the failed
		// load ends.
		assertFalse(info.findViewById(com.luminous.pick.R.id.progressBar).isShown());
		ViewGroup retry = (ViewGroup) info.findViewById(R.id.container);
		assertTrue(retry.isShown());
		retry.getChildAt(0).performClick();
		// The detail parent turns visible only when the retried request has succeeded.
		waitFor(() -> info.findViewById(R.id.service_detail_parent).getVisibility() == View.VISIBLE);
	}

	@Test
	public void vendorsComeNearestFirstAPageAtATimeAndACellOpensTheVendor() {
		openServiceTab();
		current().getView().findViewById(R.id.fragment_service_header_feature_text_one_layout).performClick();
		StaggeredGridView grid = vendorGrid();
		assertEquals(Arrays.asList("Dr. Anil Mehta Clinic", "Sharma Child Clinic", "Lajpat Skin Centre",
				"Civil Lines Eye Care", "Karol Bagh Dental Care", "Mayur Vihar Family Clinic"), names(grid));
		View first = grid.getChildAt(0);
		assertEquals("₹ 500", text(first, R.id.gridview_selected_service_list_cell_product_amount));
		assertEquals("Rating 4.5", text(first, R.id.service_vendor_rating));
		// The first cell is the tall one.
		int cell = R.id.gridview_selected_service_list_layout;
		// The heights come from the layout params the adapter set, not from measured sizes.
		assertTrue(first.findViewById(cell).getLayoutParams().height
				> grid.getChildAt(1).findViewById(cell).getLayoutParams().height);
		// Pulls from the end add the next page, and nothing past the last one.
		assertEquals(Arrays.asList("Hauz Khas Physio", "Rohini Heart Clinic"),
				afterReload(grid, () -> pullUp(pullView(), grid)).subList(6, 8));
		// A pull past the last page adds nothing, so the count stays at the two pages' eight.
		assertEquals(8, afterReload(grid, () -> pullUp(pullView(), grid)).size());
		// A cell opens that vendor's details.
		grid.performItemClick(grid.getChildAt(7), 7, 7);
		// The vendor travels to the detail screen as a serializable bean; cell 7 is the eighth
		// vendor, on the second page.
		GetServiceVendorsBeanResult vendor = (GetServiceVendorsBeanResult) nextStarted(ServiceVendorDetailActivity.class)
				.getSerializableExtra("vendor_detail");
		assertEquals("7008", vendor.getVendorId());
	}

	@Test
	public void searchAndTheSortRowsOfTheFilterDialogReorderTheVendors() {
		openServiceTab();
		current().getView().findViewById(R.id.fragment_service_header_feature_text_one_layout).performClick();
		StaggeredGridView grid = vendorGrid();
		// The inline search matches names and specialities.
		home.mCustomActionbar.mSearchImage.performClick();
		EditText search = (EditText) current().getView().findViewById(R.id.search_field);
		search.setText("dent");
		// The search goes out on the keyboard's search action, and the grid shows the server's
		// reply.
		assertEquals(Arrays.asList("Karol Bagh Dental Care"),
				afterReload(grid, () -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)));
		// The sort rows are the type's service filter criteria; Apply takes the dialog's (empty) search.
		Dialog dialog = openFilter();
		RadioGroup rows = (RadioGroup) dialog.findViewById(R.id.filter_radio_group);
		// The labels follow the type's service filter criteria, in their order.
		assertEquals(Arrays.asList("Rating", "Name", "Fees: low to high"), visibleTexts(rows));
		String[][] expected = {
				{"Sharma Child Clinic", "Rohini Heart Clinic", "Dr. Anil Mehta Clinic"},
				{"Civil Lines Eye Care", "Dr. Anil Mehta Clinic", "Hauz Khas Physio"},
				{"Karol Bagh Dental Care", "Mayur Vihar Family Clinic", "Sharma Child Clinic"}};
		for (int i = 0; i < 3; i++) {
			Dialog d = openFilter();
			rows.getChildAt(i).performClick();
			List<String> sorted = afterReload(grid, () -> d.findViewById(R.id.home_filter_apply).performClick());
			// Applying a sort reloads from the first page, so each result holds six vendors.
			assertEquals(6, sorted.size());
			assertEquals(Arrays.asList(expected[i]), sorted.subList(0, 3));
		}
		// The next page keeps the sort key: the two dearest last.
		assertEquals(Arrays.asList("Lajpat Skin Centre", "Rohini Heart Clinic"),
				afterReload(grid, () -> pullUp(pullView(), grid)).subList(6, 8));
		// Reset drops the sort key; the next Apply lists them nearest first again.
		Dialog d = openFilter();
		d.findViewById(R.id.home_filter_reset).performClick();
		// -1 is RadioGroup's id for no checked button.
		assertEquals(-1, rows.getCheckedRadioButtonId());
		assertEquals("Dr. Anil Mehta Clinic",
				afterReload(grid, () -> d.findViewById(R.id.home_filter_apply).performClick()).get(0));
	}

	@Test
	public void aVendorsDetailsShowItsRowsPhotosAndFacilitiesAndAPostedReviewReloadsItsTab() {
		openServiceTab();
		current().getView().findViewById(R.id.fragment_service_header_feature_text_one_layout).performClick();
		StaggeredGridView grid = vendorGrid();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ServiceVendorDetailActivity detail = launch(ServiceVendorDetailActivity.class,
				nextStarted(ServiceVendorDetailActivity.class));
		View info = detail.findViewById(R.id.service_detail_parent);
		waitFor(() -> info.getVisibility() == View.VISIBLE);
		List<String> texts = visibleTexts(info);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Dr. Anil Mehta Clinic", "Fees", "₹ 500",
				"Speciality", "General Physician", "Available Timing", "Mon-Sat 10:00-14:00", "Location", "Connaught Place",
				"Rating", "4.5", "Family doctor with twenty years of practice.", "9810000001",
				"12 Barakhamba Road, Connaught Place, New Delhi",
				"Experience", "20 years", "Home visits", "Languages", "Hindi", "English", "Payment", "Cash", "Card")));
		// "Hindi,,English": the empty piece is a hidden row.
		assertEquals(1, Collections.frequency(texts, "Hindi"));
		// A photo opens the full-screen viewer at that photo.
		ViewGroup photos = (ViewGroup) detail.findViewById(R.id.vendor_detail_photos_container);
		assertEquals(2, photos.getChildCount());
		// Tapping the second of the two photos must pass index 1 and the whole list.
		photos.getChildAt(1).findViewById(R.id.review_img).performClick();
		Intent full = nextStarted(FullScreenImageActivity.class);
		assertEquals(1, full.getIntExtra("position_extra", -1));
		assertEquals(2, full.getStringArrayListExtra("image_extra").size());
		// Write a review as a signed-in user; back on the screen, the Review(s) tab is shown and reloaded.
		detail.findViewById(R.id.vendor_detail_write_a_review).performClick();
		ShadowActivity.IntentForResult request;
		// Takes started-for-result intents off the queue until the review screen's one; other
		// screens may have been started first.
		do {
			request = shadowOf(detail).getNextStartedActivityForResult();
		} while (!request.intent.getComponent().getClassName().equals(WriteReviewActivity.class.getName()));
		assertEquals("7001", request.intent.getStringExtra("vendor_id"));
		// Switches the stored user before the review screen launches, so it posts as a signed-in
		// user.
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putString("user_id_social_media", OrderTestData.user("Vani")).apply();
		WriteReviewActivity write = launch(WriteReviewActivity.class, request.intent);
		// Lets the rating bar be laid out, so the touch below can use its width.
		advance(10);
		View stars = write.findViewById(R.id.coloredRatingBar1);
		// A down and up at 70% of the bar's width set the stars by touch.
		stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.7f, 5, 0));
		stars.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, stars.getWidth() * 0.7f, 5, 0));
		((EditText) write.findViewById(R.id.rating_details_txtview)).setText("Kind and on time.");
		write.findViewById(R.id.UploadButton).performClick();
		waitFor(write::isFinishing);
		// Hands the review screen's RESULT_OK back to the detail activity, which switches to the
		// review tab and reloads it.
		shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(write).getResultIntent());
		assertEquals(1, detail.mPager.getCurrentItem());
		View reviews = detail.getFragmentSparseArray().get(1).getView();
		waitFor(() -> visibleTexts(reviews).contains("Kind and on time."));
	}


	@Test
	public void aVendorsEmptyRowsAndSectionsAreHidden() {
		openServiceTab();
		current().getView().findViewById(R.id.fragment_service_header_feature_text_one_layout).performClick();
		StaggeredGridView grid = vendorGrid();
		// Mayur Vihar Family Clinic: no speciality, timing, area, description, photos or facilities.
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		ServiceVendorDetailActivity detail = launch(ServiceVendorDetailActivity.class,
				nextStarted(ServiceVendorDetailActivity.class));
		waitFor(() -> detail.findViewById(R.id.service_detail_parent).getVisibility() == View.VISIBLE);
		for (int id : new int[]{R.id.service_detail_speciality, R.id.service_detail_timing, R.id.service_detail_location,
				R.id.selected_service_description_parent, R.id.vendor_detail_photos_main_container,
				R.id.vendor_detail_facilities_parent}) {
			assertEquals(View.GONE, detail.findViewById(id).getVisibility());
		}
		// The rating row stays visible even when the other rows are hidden.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.service_detail_rating).getVisibility());
	}

	@Test
	public void theFilterDialogsSearchRefusesAnEmptyWordAndSendsAWord() {
		openServiceTab();
		current().getView().findViewById(R.id.fragment_service_header_feature_text_one_layout).performClick();
		StaggeredGridView grid = vendorGrid();
		Dialog filter = openFilter();
		((EditText) filter.findViewById(R.id.filter_vendor_search)).setText("  ");
		filter.findViewById(R.id.filter_search_image).performClick();
		// The validation message is read from the latest dialog window's visible texts.
		assertTrue(visibleTexts(latestDialog().getWindow().getDecorView())
				.contains(app().getString(R.string.label_search_messagevalid)));
		// Half a second passes with no reload, so the grid keeps its six cells.
		advance(500);
		assertEquals(6, grid.getChildCount());
		Dialog again = openFilter();
		((EditText) again.findViewById(R.id.filter_vendor_search)).setText("physio");
		assertEquals(Arrays.asList("Hauz Khas Physio"),
				afterReload(grid, () -> again.findViewById(R.id.filter_search_image).performClick()));
	}

	@Test
	public void typesWithNoVendorsInTheCityShowComingSoonAndNoSortRows() {
		// Mumbai: one doctor, no plumbers.
		openServiceTab("Andheri", "2001", "Mumbai", "201", "20");
		current().getView().findViewById(R.id.fragment_service_header_feature_text_one_layout).performClick();
		assertEquals(Arrays.asList("Andheri Health Clinic"), names(vendorGrid()));
		home.onBackPressed();
		waitFor(() -> current() instanceof ServiceFragment && current().getView() != null);
		current().getView().findViewById(R.id.fragment_service_header_feature_text_two_layout).performClick();
		StaggeredGridView grid = vendorGrid();
		// An empty grid, with the container view shown in its place.
		assertEquals(0, grid.getChildCount());
		assertEquals(View.VISIBLE, current().getView().findViewById(R.id.container).getVisibility());
		// A search that matches nothing leaves the coming-soon view too.
		home.onBackPressed();
		waitFor(() -> current() instanceof ServiceFragment && current().getView() != null);
		GridView types = (GridView) ((com.handmark.pulltorefresh.library.PullToRefreshGridView) current().getView()
				.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		// The types grid is rebuilt after back; a count of 5 is the two header positions plus
		// three cells.
		waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5);
		// Position 4 is the third cell after the header.
		types.performItemClick(null, 4, 4);
		vendorGrid();
		assertEquals(View.VISIBLE, current().getView().findViewById(R.id.container).getVisibility());
		// Pet Care has no service filter criteria: no sort rows.
		assertEquals(View.GONE, openFilter().findViewById(R.id.sort_by_filter_parent).getVisibility());
	}
}
