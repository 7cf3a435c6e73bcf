/*
 * Drives the shop as a new user would and asserts on what appears on screen, so the expected
 * strings also record the seed data's stores, prices and stock. Each test starts with a fresh
 * account and the "location" property, then moves through the app with AppDriver clicks, typing
 * and settle pauses. The assertions read the screen's text through app.texts(). Passing
 * app.texts() as the failure message prints the whole screen when a check fails. The helpers share
 * one assumption about the layout: a goods name sits two levels below its row, which holds that
 * row's plus and minus buttons.
 */
package com.torbelor.microbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.ToastText;
import com.torbelor.gwtkey.database.AddressDao;
import com.torbelor.microbusiness.activity.SkuGoodsDetailsActivity;
import com.torbelor.microbusiness.activity.SkuShopListActivity;
import com.torbelor.microbusiness.activity.SkuStoreDetailsActivity;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shop opened from its manifest entry by a new user at People's Square (the seed's stores are
 * around it): stores nearest first, positions, categories, search, a store's page and the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * Set by openShop and read later to look up this account's saved address, so a test must call
	 * openShop before reading it.
	 */
	private SignedInUser user;

	private AppDriver openShop() throws Exception {
		// LocationClient reads this JVM property as "lat,lng", so it has to be set before the shop
		// starts asking for a position.
		System.setProperty("location", "31.2300,121.4700");
		user = SignedInUser.newAccount();
		AppDriver app = new AppDriver();
		app.startFromManifest("StockKeepingUnitActivity");
		// The store list and the located address arrive asynchronously, so the pause comes before
		// any test reads the screen.
		app.settle(800);
		return app;
	}

	/**
	 * Opens the store whose name is on screen and waits up to 2000 ms for its details activity. It
	 * returns the same driver so calls can be chained, as in openStore(openShop(), ...).
	 */
	private static AppDriver openStore(AppDriver app, String name) {
		app.click(app.text(name));
		app.waitFor(SkuStoreDetailsActivity.class, 2000);
		app.settle(500);
		return app;
	}

	@Test
	public void theNearestStoresComeFirstAndAPlaceFoundByNameMovesThem() throws Exception {
		AppDriver app = openShop();
		// The list is headed by the located address, and the stores follow in order of distance:
		// Corner Mart at 146m comes before Morning Bakery at 441m.
		assertTrue(app.texts(), app.texts().startsWith("[120 Renmin Avenue]"));
		assertTrue(app.texts().indexOf("[Corner Mart] [146m]") < app.texts().indexOf("[Morning Bakery] [441m]"));
		// turned, the shop shows its tab once
		app.recreate();
		app.settle(800);
		// Rebuilding the activity must not add a second copy of the tab fragment; more than one
		// fragment here would mean the tab is added again on each re-creation.
		assertEquals(1, ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments().size());
		// Opens the position picker and searches places by name, then picks one from the
		// suggestions.
		app.click("ui2_text");
		app.click("rl_position");
		app.type("ac_searchinput", "lujiazui");
		app.settle(500);
		app.click(app.text("Lujiazui Tower"));
		app.settle(800);
		assertTrue(app.texts(), app.texts().startsWith("[Lujiazui Tower]"));
		// After the move the order is worked out again from the new place: River Mart, 38m from
		// Lujiazui Tower, now comes before Corner Mart.
		assertTrue(app.texts().indexOf("[River Mart] [38m]") < app.texts().indexOf("[Corner Mart]"));
		// The picked place is saved under the user's number, which is what makes the next check
		// work.
		assertEquals("Lujiazui Tower", AddressDao.getAddress(user.gwNumber).getAddress());
		// the shop opens at the place picked last
		app.back();
		// Starting the shop again opens it at the saved place instead of the located one.
		app.startFromManifest("StockKeepingUnitActivity");
		app.settle(800);
		assertTrue(app.texts(), app.texts().startsWith("[Lujiazui Tower]"));
	}

	@Test
	public void aCategoryAndASearchNarrowTheStoresAndTheSearchKeepsItsKeyword() throws Exception {
		AppDriver app = openShop();
		app.click(app.text("Convenience"));
		app.settle(500);
		// A category opens its own list screen, which holds only the stores in that category.
		assertTrue(app.current() instanceof SkuShopListActivity);
		assertTrue(app.texts(), app.texts().contains("[Corner Mart]") && app.texts().contains("[River Mart]"));
		assertFalse(app.texts().contains("[Sunny Fruit]"));
		app.back();
		app.click(app.text("More"));
		// More shows the remaining categories, such as Laundry and Pets, but Repairs is not among
		// them.
		assertTrue(app.texts(), app.texts().contains("[Laundry] [Pets]") && !app.texts().contains("Repairs"));
		app.click(app.text("Pets"));
		app.settle(500);
		assertTrue(app.texts(), app.texts().contains("[Paw Corner]") && !app.texts().contains("[Corner Mart]"));
		app.back();
		app.back();
		// The search box filters stores by what they sell: "apple" finds both fruit stores and
		// leaves out Corner Mart.
		app.click("ui2_btnlayout_account");
		app.type("ui2_edittext", "apple");
		app.settle(500);
		assertTrue(app.texts(), app.texts().contains("[Sunny Fruit]") && app.texts().contains("[Bund Fruit Stand]"));
		assertFalse(app.texts().contains("[Corner Mart]"));
		openStore(app, "Sunny Fruit");
		app.back();
		app.back();
		// Opening the search again after visiting a result shows the earlier keyword with the
		// option to clear the history.
		app.click("ui2_btnlayout_account");
		assertTrue(app.texts(), app.texts().contains("[apple] [Clear the search history]"));
	}

	@Test
	public void aStoreShowsItsGoodsByShelfItsOffersAndItsInfo() throws Exception {
		AppDriver app = openStore(openShop(), "Corner Mart");
		// The store opens on its first shelf, Drinks, with that shelf's goods listed.
		assertTrue(app.texts(), app.texts().contains("[Drinks] [Snacks] [Daily] [Spring Water 550ml]"));
		app.click(app.text("Snacks"));
		assertTrue(app.texts(), app.texts().contains("[Potato Chips]") && !app.texts().contains("[Green Tea]"));
		// The points tab lists the store's card offers; the store info tab shows its hours and
		// phone.
		app.click("rb_sku_details_points");
		assertTrue(app.texts(), app.texts().contains("[Gold card] [1000 points for ¥90.00]"));
		app.click("rb_sku_details_storeinfo");
		assertTrue(app.texts(), app.texts().contains("[Hours] [07:00-23:00] [Phone] [021-63210001]"));
		app.back();
		// a store without a phone shows the shop's
		openStore(app, "Fresh Box Machine");
		// Fresh Box Machine has no phone of its own, so the shop's number is shown instead.
		app.click("rb_sku_details_storeinfo");
		assertTrue(app.texts(), app.texts().contains("[Phone] [400-800-1234]"));
	}

	@Test
	public void twoGoodsGoIntoTheCartWhichKeepsThemThroughTheGoodsPage() throws Exception {
		AppDriver app = openStore(openShop(), "Corner Mart");
		plus(app, "Spring Water 550ml");
		plus(app, "Spring Water 550ml");
		plus(app, "Green Tea");
		// Two bottles of water and one Green Tea make 3 items. With Green Tea at ¥4.50, the total
		// of ¥8.50 means each bottle of water costs ¥2.00. The Drinks shelf shows the count of 3
		// from it.
		assertTrue(app.texts(), app.texts().contains("[Drinks] [3]") && app.texts().contains("[3 in the cart ¥8.50]"));
		app.click(app.text("Green Tea"));
		assertTrue(app.current() instanceof SkuGoodsDetailsActivity);
		app.click("take_out_goods_details_plus");
		// The goods page starts from the cart's quantity, 1, so one plus shows 2.
		assertTrue(app.texts(), app.texts().contains("[Green Tea] [¥4.50] [Stock : 30] [2]"));
		app.back();
		app.settle(300);
		// Back in the store, the change made on the goods page shows up: 4 items and ¥8.50 + ¥4.50
		// = ¥13.00.
		assertTrue(app.texts(), app.texts().contains("[Drinks] [4]") && app.texts().contains("[4 in the cart ¥13.00]"));
	}

	@Test
	public void theCartTakesNoMoreThanTheStockAndLeavingWithGoodsAsksFirst() throws Exception {
		AppDriver app = openStore(openShop(), "Corner Mart");
		app.click(app.text("Snacks"));
		// Four taps against a stock of three: the fourth is refused with a toast, and the cart
		// stays at 3 bars for ¥15.00, or ¥5.00 each.
		for (int i = 0; i < 4; i++) {
			plus(app, "Chocolate Bar");
		}
		assertEquals("Not enough in stock", ToastText.latest());
		assertTrue(app.texts(), app.texts().contains("[3 in the cart ¥15.00]"));
		// The row is kept so that its minus button can be clicked again and its visibility checked
		// once the count reaches zero.
		View row = row(app, "Chocolate Bar");
		for (int i = 0; i < 3; i++) {
			app.click(row.findViewById(R.id.sku_goods_item_minus));
		}
		assertTrue(app.texts(), app.texts().contains("[0 in the cart ¥0.00]"));
		// With none in the cart, the minus button is hidden.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.sku_goods_item_minus).getVisibility());
		plus(app, "Chocolate Bar");
		app.back();
		// Leaving with goods in the cart asks first. Cancel keeps the store open, and confirm
		// returns to the shop activity.
		assertTrue(app.texts(), app.texts().contains("| dialog: [Leave the store? Your cart will be emptied.]"));
		app.click("dialog_submit_btn_cancel");
		assertTrue(app.current() instanceof SkuStoreDetailsActivity);
		app.back();
		app.click("dialog_submit_btn_confirm");
		assertTrue(app.current() instanceof StockKeepingUnitActivity);
	}

	@Test
	public void distancesRiseDownTheListInMetresBelowAKilometre() throws Exception {
		AppDriver app = openShop();
		// Only the rows the ListView has laid out are checked, since getChildCount counts its
		// children and not the adapter's items.
		ListView list = (ListView) app.view("store_list");
		double last = 0;
		int metres = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView d = (TextView) list.getChildAt(i).findViewById(R.id.sku_shop_item_distance);
			if (d != null) {
				String text = d.getText().toString();
				// Turns the shown distance into metres. For example, "1.2km" gives 1200 and "441m"
				// gives 441.
				double m = text.endsWith("km") ? Double.parseDouble(text.replace("km", "")) * 1000
						: Double.parseDouble(text.replace("m", ""));
				// Distances must never fall down the list, and the "km" form must appear exactly
				// when the value is 1000 metres or more.
				assertTrue(text, m >= last && text.endsWith("km") == (m >= 1000));
				metres += m < 1000 ? 1 : 0;
				last = m;
			}
		}
		// At least one row is under a kilometre and the last checked row is at least one, so both
		// forms were seen.
		assertTrue(metres > 0 && last >= 1000);
	}

	@Test
	public void moreStoresLoadAPageAtATimeUntilTheLast() throws Exception {
		AppDriver app = openShop();
		app.click("footer_shop_list_more");
		app.settle(500);
		ListView list = (ListView) app.view("lv_shopitem");
		// The full list shows the first 10 stores; subtracting the footer views leaves only the
		// store rows.
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		// Drags up to 10 times, stopping as soon as the count moves past the first page of 10.
		for (int i = 0; i < 10 && list.getAdapter().getCount() - list.getFooterViewsCount() == 10; i++) {
			app.drag("srl_item", -0.8f);
			app.settle(300);
		}
		// The second page brings the list to 12 stores, and one more drag adds none, so 12 is the
		// end.
		assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());
		app.drag("srl_item", -0.8f);
		app.settle(500);
		assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());
		// The twelfth and last store is River Mart.
		assertEquals("River Mart", ((SkuStoreItem) list.getAdapter().getItem(11)).getName());
	}

	/**
	 * Goes up two parents from the goods name to its row; a change in the item layout's depth
	 * would break this.
	 */
	private static View row(AppDriver app, String goods) {
		return (View) app.text(goods).getParent().getParent();
	}

	/**
	 * Adds one of the goods through its row's plus button.
	 */
	private static void plus(AppDriver app, String goods) {
		app.click(row(app, goods).findViewById(R.id.sku_goods_item_plus));
	}
}
