/*
 * Checks adding from one vendor's shop. The vendor's items load page by page, and a refresh
 * reloads them without adding rows. A tapped row opens its detail with the item's id and shipping,
 * picking a quantity puts it in the cart, and leaving the shop returns OK.
 */
package com.weldenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;
import com.weldenia.database.CartDao;
import com.weldenia.fragment.AddMoreFragment;

import org.junit.Test;

import static com.weldenia.fragment.ShopListTest.saveDefaultAddress;
import static com.weldenia.fragment.ShopListTest.text;
import static com.weldenia.fragment.ShopListTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop job P15: adding more from one vendor (AddMoreActivity, AddMoreFragment, AddMoreDetailActivity). */
public class AddMoreTest extends AppTestBase {

	@Test
	public void addMoreListsTheVendorsItemsPageByPageAndAddsOneWithItsQuantity() {
		saveDefaultAddress();
		AddMoreActivity more = launch(AddMoreActivity.class, new Intent(app(), AddMoreActivity.class)
				.putExtra("vendor_id", "1").putExtra("vendor_name", "Fresh Mart"));
		assertTrue(visibleTexts(more.getWindow().getDecorView()).contains("Fresh Mart's Shop"));
		ListView list = (ListView) more.findViewById(R.id.fragment_addmore_product_list_listview);
		// Fresh Mart's 24 items, in pages of 10; a refresh starts again from the first page.
		waitForRows(list, 24);
		((AddMoreFragment) more.getFragmentManager().findFragmentByTag("add_more_fragment")).onRefresh();
		waitForRows(list, 24);
		// The count is read again a second later, so a late page arriving after the refresh would
		// show up as more than 24 rows.
		advance(1000);
		assertEquals(24, list.getCount());

		// Position 4 is the fifth row, whose item id is 5.
		list.performItemClick(list.getChildAt(4), 4, 4);
		Intent intent = nextStarted(AddMoreDetailActivity.class);
		assertEquals("5", intent.getStringExtra("item_id"));
		assertEquals("20", intent.getStringExtra("shippingAmount"));
		AddMoreDetailActivity detail = launch(AddMoreDetailActivity.class, intent);
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.product_name).equals("Maida 1kg"));
		ProductTest.pickQuantity(detail.findViewById(R.id.product_detail_add_to_cart), 4);
		assertEquals(app().getString(R.string.product_added), latestToast());
		// The cart database holds the quantity picked, as a string.
		assertEquals("4", new CartDao(app()).getItemQuantity("5"));
		assertTrue(detail.isFinishing());

		more.onBackPressed();
		// Going back from the shop sets RESULT_OK for its caller.
		assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
	}
}
