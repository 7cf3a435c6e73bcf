/*
 * Drives the fresh-machine shop end to end with AppDriver for a newly made account at a fixed
 * location. Most tests open FreshMachineActivity through openFresh and then work through the tabs,
 * store and goods screens, the order form and payment. They check the shown texts, the user's kept
 * address and the balance the server records. The last test skips the shop and opens the order
 * form directly with store data fetched over NetTransPort.
 */
package com.torbelor.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torbelor.fresh.activity.FmGoodsDetailsActivity;
import com.torbelor.fresh.activity.FmPositionActivity;
import com.torbelor.fresh.activity.FmPayActivity;
import com.torbelor.fresh.activity.FmStoreSubmitActivity;
import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.ToastText;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.database.AddressDao;
import com.torbelor.microbusiness.activity.SkuStoreDetailsActivity;
import com.torbelor.microbusiness.data.bean.SkuGoodsInfo;
import com.torbelor.microbusiness.data.bean.SkuGoodsItem;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The fresh-food machines' shop (stores of type "3") of a new user at People's Square.
 */
@RunWith(RobolectricTestRunner.class)
public class FreshTest {

	/**
	 * Set by openFresh, or directly in the last test, so each test reads its own account's number,
	 * phone and server data.
	 */
	private SignedInUser user;

	private AppDriver openFresh() throws Exception {
		// Set before the screen is started, so it is in place when the screen first loads.
		System.setProperty("location", "31.2300,121.4700");
		user = SignedInUser.newAccount();
		AppDriver app = new AppDriver();
		app.startFromManifest("FreshMachineActivity");
		// settle lets the server's replies and the UI work they post run for 800 ms before
		// anything is checked.
		app.settle(800);
		return app;
	}

	@Test
	public void theMachinesTabListsTheMachinesNearAndFindsThemByGoods() throws Exception {
		AppDriver app = openFresh();
		// startsWith requires the nearest machine to be the first row, with its address and
		// distance.
		assertTrue(app.texts(), app.texts().startsWith("[120 Renmin Avenue] [Fresh Box Machine] [516m]"));
		// turned, the machines show their tab once
		app.recreate();
		app.settle(800);
		// A count above one would mean the restored fragment was kept and another one added on
		// top.
		assertEquals(1, ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments().size());
		assertTrue(app.texts(), !app.texts().contains("Corner Mart"));
		// The same view is clicked before and after typing each word. After the soap search the
		// machine row is gone; after the melon search it shows again and can be opened.
		app.click("iv_account_ll");
		app.type("iv_edit_text", "soap");
		app.click("iv_account_ll");
		app.settle(500);
		assertTrue(app.texts(), !app.texts().contains("Fresh Box Machine"));
		app.click("iv_account_ll");
		app.type("iv_edit_text", "melon");
		app.click("iv_account_ll");
		app.settle(500);
		app.click(app.text("Fresh Box Machine"));
		app.waitFor(SkuStoreDetailsActivity.class, 2000);
		app.settle(500);
		// The role is read only after the store screen has opened and settled.
		assertEquals("3", GwtKeyApp.getInstance().getAppRole());
		assertTrue(app.texts(), app.texts().contains("[Apple Cup]"));
	}

	@Test
	public void thePositionPickedByNameIsTheTabsAndIsKeptForTheUser() throws Exception {
		AppDriver app = openFresh();
		app.click("iv_text");
		assertTrue(app.current() instanceof FmPositionActivity);
		// Typing the name filters the places; the matching result row is then clicked by its text.
		app.type("iv_edit_text", "lujiazui");
		app.settle(500);
		app.click(app.text("Lujiazui Tower"));
		app.settle(800);
		// The first row now carries the picked place, with the machine and its distance from
		// there.
		assertTrue(app.texts(), app.texts().startsWith("[Lujiazui Tower] [Fresh Box Machine] [2.5km]"));
		// The pick is kept in the address database under the account number, not only on the
		// screen.
		assertEquals("Lujiazui Tower", AddressDao.getAddress(user.gwNumber).getAddress());
	}

	@Test
	public void theMineTabShowsTheUsersNumberPhoneAndBalance() throws Exception {
		AppDriver app = openFresh();
		app.click("fm_tab_mine");
		app.settle(800);
		// The number and phone must be adjacent texts, in that order.
		assertTrue(app.texts(), app.texts().contains("[" + user.gwNumber + "] [" + user.phone + "]"));
		assertTrue(app.texts(), app.texts().contains("[Balance] [100]"));
	}

	@Test
	public void aMachinesGoodsRowOpensTheItemAsTheMachineHasIt() throws Exception {
		AppDriver app = openFresh();
		app.click(app.text("Fresh Box Machine"));
		app.waitFor(SkuStoreDetailsActivity.class, 2000);
		app.settle(500);
		// Clicking a goods name in the machine's list opens its details screen.
		app.click(app.text("Apple Cup"));
		assertTrue(app.current() instanceof FmGoodsDetailsActivity);
		app.settle(500);
		assertTrue(app.texts(), app.texts().startsWith("[Fresh Box Machine] [Apple Cup] [¥6.00] [Stock : 8] [Cut apples, chilled."));
	}

	@Test
	public void aMachineOrderIsPaidByPointsAndShowsInTheOrdersTab() throws Exception {
		AppDriver app = openFresh();
		// The pay password must be set before the pay dialog asks for it.
		user.withPayPassword("123456");
		app.click(app.text("Fresh Box Machine"));
		app.waitFor(SkuStoreDetailsActivity.class, 2000);
		app.settle(500);
		// The plus button is looked up in the row two parents above the name text, adding one
		// Apple Cup.
		app.click(((View) app.text("Apple Cup").getParent().getParent()).findViewById(R.id.sku_goods_item_plus));
		app.click("sku_store_details_items_submit_button");
		assertTrue(app.current() instanceof FmStoreSubmitActivity);
		app.click("rl_time");
		ListView times = (ListView) app.view("delivery_time_list");
		// The time is picked by its position in the list's adapter, since the row view itself is
		// not needed for the item click.
		times.performItemClick(null, ((ArrayAdapter<String>) times.getAdapter()).getPosition("12:00"), 0);
		app.click("submit_button");
		app.waitFor(FmPayActivity.class, 2000);
		app.settle(500);
		// UnionPay's screen closed with no answer leaves the order to pay
		shadowOf(app.current()).callOnActivityResult(10, Activity.RESULT_CANCELED, null);
		app.click("pay_cb_points");
		app.click("pay_btn_pay");
		app.type("dialog_edit_content", "123456");
		app.click("dialog_edit_confrim");
		app.settle(1500);
		assertTrue(app.texts(), app.texts().contains("[Payment succeeded]"));
		// One Apple Cup at 6.00 taken from the 100 balance leaves 94.00. BigDecimal equality also
		// compares scale, so the expected value must be written with two decimals.
		assertEquals(new BigDecimal("94.00"), user.server.store().user(user.gwNumber).balance);
		app.click("dialog_submit_btn_confirm");
		app.waitFor(FreshMachineActivity.class, 2000);
		app.settle(800);
		// Back on the shop, the order row must show both the machine and its paid price.
		assertTrue(app.texts(), app.texts().contains("[Fresh Box Machine]") && app.texts().contains("[¥6.00] [Paid]"));
	}

	@Test
	public void aDeliveryWithAnAddressButNoTimeIsRefusedForTheTime() throws Exception {
		// No openFresh here: the account is made directly and the order form is opened from an
		// intent.
		user = SignedInUser.newAccount();
		NetTransPort net = NetTransPort.newInstance(RuntimeEnvironment.getApplication());
		// Saves a default delivery address on the server, so the address list has a row to pick
		// later.
		net.saveAddress(user.token, "{\"real_name\":\"Li Lei\",\"mobile\":\"13800001234\",\"province_id\":\"2\","
				+ "\"city_id\":\"3\",\"district_id\":\"4\",\"street\":\"12 Fuzhou Road\",\"default\":\"1\"}", true);
		SkuStoreItem corner = (SkuStoreItem) net.getSkuStoreDetail("1", "", "").getResultData();
		corner.setGoodsInfos(((SkuStoreItem) net.getSkuGoods(user.token, "1", "1").getResultData()).getGoodsInfos());
		((SkuGoodsItem) ((SkuGoodsInfo) corner.getGoodsInfos().get(0)).getGoodsItems().get(0)).setAmount("10");
		AppDriver app = new AppDriver();
		app.start(new Intent(RuntimeEnvironment.getApplication(), FmStoreSubmitActivity.class).putExtra("storeItem", corner));
		app.settle(300);
		app.click("ui2_btn_right");
		// With no address chosen, submit is refused for the address first.
		app.click("submit_button");
		assertEquals("Add a delivery address first", ToastText.latest());
		app.click("rl_consume_info");
		app.settle(500);
		// Picking the saved address returns to the form, so the next refusal can only be for the
		// missing time.
		app.click(app.text("Li Lei"));
		app.click("submit_button");
		assertEquals("Choose a time first", ToastText.latest());
	}
}
