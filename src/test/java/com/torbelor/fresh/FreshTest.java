package com.torbelor.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torbelor.fresh.activity.FmGoodsDetailsActivity;
import com.torbelor.fresh.activity.FmPositionActivity;
import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.database.AddressDao;
import com.torbelor.microbusiness.activity.SkuStoreDetailsActivity;
import com.torbelor.microbusiness.data.bean.SkuGoodsItem;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;

import com.torbelor.stubserver.ShopData;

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

	private SignedInUser user;

	private AppDriver openFresh() throws Exception {
		System.setProperty("location", "31.2300,121.4700");
		user = SignedInUser.newAccount();
		AppDriver app = new AppDriver();
		app.startFromManifest("FreshMachineActivity");
		app.settle(800);
		return app;
	}

	@Test
	public void theMachinesTabListsTheMachinesNearAndFindsThemByGoods() throws Exception {
		AppDriver app = openFresh();
		assertTrue(app.texts(), app.texts().startsWith("[120 Renmin Avenue] [Fresh Box Machine] [516m]"));
		assertTrue(app.texts(), !app.texts().contains("Corner Mart"));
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
		assertEquals("3", GwtKeyApp.getInstance().getAppRole());
		assertTrue(app.texts(), app.texts().contains("[Apple Cup]"));
	}

	@Test
	public void thePositionPickedByNameIsTheTabsAndIsKeptForTheUser() throws Exception {
		AppDriver app = openFresh();
		app.click("iv_text");
		assertTrue(app.current() instanceof FmPositionActivity);
		app.type("iv_edit_text", "lujiazui");
		app.settle(500);
		app.click(app.text("Lujiazui Tower"));
		app.settle(800);
		assertTrue(app.texts(), app.texts().startsWith("[Lujiazui Tower] [Fresh Box Machine] [2.5km]"));
		assertEquals("Lujiazui Tower", AddressDao.getAddress(user.gwNumber).getAddress());
	}

	@Test
	public void theMineTabShowsTheUsersNumberPhoneAndBalance() throws Exception {
		AppDriver app = openFresh();
		app.click("fm_tab_mine");
		app.settle(800);
		assertTrue(app.texts(), app.texts().contains("[" + user.gwNumber + "] [" + user.phone + "]"));
		assertTrue(app.texts(), app.texts().contains("[Balance] [100]"));
	}

	@Test
	public void aGoodsItemShowsAsTheMachineHasIt() throws Exception {
		user = SignedInUser.newAccount();
		SkuStoreItem machine = new SkuStoreItem();
		machine.setId("12");
		machine.setType("3");
		machine.setName("Fresh Box Machine");
		SkuGoodsItem cup = new SkuGoodsItem();
		cup.setId("1201");
		AppDriver app = new AppDriver();
		app.start(new Intent(RuntimeEnvironment.getApplication(), FmGoodsDetailsActivity.class)
				.putExtra("SkuStoreItem", machine).putExtra("SkuGoodsItem", cup));
		app.settle(500);
		assertTrue(app.texts(), app.texts().startsWith("[Fresh Box Machine] [Apple Cup] [¥6.00] [Stock : 8] [Cut apples, chilled."));
	}

	@Test
	public void theOrdersTabShowsTheUsersOrdersAtTheMachinesOnly() throws Exception {
		AppDriver app = openFresh();
		order("12", "F1001");
		order("1", "S1002");
		app.click("fm_tab_order");
		app.settle(800);
		assertTrue(app.texts(), app.texts().contains("[Fresh Box Machine] [F1001"));
		assertTrue(app.texts(), !app.texts().contains("S1002"));
	}

	private void order(String storeId, String code) {
		ShopData.Order o = new ShopData.Order();
		o.code = code;
		o.gw = user.gwNumber;
		o.storeId = storeId;
		o.state = "1";
		o.total = new BigDecimal("6.00");
		o.time = System.currentTimeMillis();
		user.server.store().shop.orders.add(o);
	}
}
