/*
 * Opens the shop's mine tab for a new account that has one ¥20 record. The test checks the
 * greeting, the user's number and phone, and the rebate shown. It then clicks each row in turn,
 * checks which activity opened by its simple class name, and goes back before the next row.
 */
package com.torbelor.microbusiness.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.SignedInUser;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop's mine tab: the user's data and points, and a screen of its own behind each row. */
@RunWith(RobolectricTestRunner.class)
public class SkuMineFragmentTest {

	@Test
	public void showsTheUserAndEachRowOpensItsScreen() throws Exception {
		System.setProperty("location", "31.2300,121.4700");
		SignedInUser me = SignedInUser.newAccount();
		me.server.store().addRecord(me.gwNumber, false, 2, "Corner Cafe", new BigDecimal("20"));
		AppDriver app = new AppDriver();
		app.startFromManifest("StockKeepingUnitActivity");
		app.settle(500);
		app.click("sku_tab_mine");
		app.settle(500);
		// The greeting is one of four, depending on the time of day, so any of them passes.
		assertTrue(app.texts(), app.texts().matches(".*\\[Good (morning|noon|afternoon|evening)\\].*"));
		assertTrue(app.texts(), app.texts().contains("[" + me.gwNumber + "]"));
		assertTrue(app.texts(), app.texts().contains("[" + me.phone + "]"));
		// One record of ¥20 gives back 5%, which is 1.00.
		assertTrue(app.texts(), app.texts().contains("[1.00]")); // 5% of 20 given back
		// Each pair is a row's view id and the simple name of the activity it must open.
		String[][] rows = { { "sku_mine_mycode_layout", "QrcodeActivity" }, { "sku_mine_address_layout", "AddressManageActivty" },
				{ "sku_mine_authenticate_layout", "SkuAuthenticateActivity" }, { "sku_mine_opoints_season_button_", "SkuOfficialPointsActivity" },
				{ "sku_mine_return_point_layout", "SkuReturnPointActivity" }, { "sku_mine_balance_layout", "SkuPointsDetailsActivity" } };
		for (String[] row : rows) {
			app.click(row[0]);
			app.settle(300);
			// The row's id is the failure message, so a failing check names the row that opened
			// the wrong screen.
			assertEquals(row[0], row[1], app.current().getClass().getSimpleName());
			app.back();
			app.settle(300);
		}
	}
}
