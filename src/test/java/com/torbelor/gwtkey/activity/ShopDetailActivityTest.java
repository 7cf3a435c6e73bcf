/*
 * Seeds five records for one user and one for another, then opens the records screen from main.
 * Each tab must list only its own kind of record, with the amount shown to two decimals. Records
 * are told apart by an income flag and a type number, and the first tab is showing when the screen
 * opens. No tab may show the other user's record.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.StandInServer;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.stubserver.Store;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The records screen: each of its five tabs shows the user's own records from the server. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailActivityTest {

	@Test
	public void eachTabShowsTheUsersRecords() throws Exception {
		UserInfo other = SignedInUser.create("0");
		UserInfo user = SignedInUser.create("0");
		Store store = StandInServer.startForApp().store();
		// Non-income records of types 1, 2 and 3 belong to the first three tabs.
		store.addRecord(user.getGaiNumber(), false, 1, "Online Shop", new BigDecimal("12.5"));
		store.addRecord(user.getGaiNumber(), false, 2, "Corner Store", new BigDecimal("7"));
		store.addRecord(user.getGaiNumber(), false, 3, "Sea Hotel", new BigDecimal("300"));
		// Income records of types 1 and 2 belong to the last two tabs.
		store.addRecord(user.getGaiNumber(), true, 1, "Mall Rebate", new BigDecimal("1.25"));
		store.addRecord(user.getGaiNumber(), true, 2, "Shop Earnings", new BigDecimal("40"));
		// Belongs to the other user, so it must appear on no tab.
		store.addRecord(other.getGaiNumber(), false, 1, "Not Mine", new BigDecimal("1"));
		AppDriver app = new AppDriver();
		SignedInUser.openHome(app);
		app.click("main_menulist_ll_detail");
		app.settle(500);
		// The first tab shows the amount 12.5 as 12.50.
		assertTrue(app.texts(), app.texts().contains("[Online Shop]") && app.texts().contains("[¥:12.50]"));
		assertFalse(app.texts().contains("Not Mine"));
		// Each row holds a tab's view id and the name and amount that tab must show.
		String[][] tabs = { { "shopdetail_rl_colnum_btn_offline", "[Corner Store]", "[¥:7.00]" },
				{ "shopdetail_rl_colnum_btn_inflate", "[Sea Hotel]", "[¥:300.00]" },
				{ "shopdetail_rl_colnum_btn_gift", "[Mall Rebate]", "[¥:1.25]" },
				{ "shopdetail_rl_colnum_btn_earn", "[Shop Earnings]", "[¥:40.00]" } };
		for (String[] tab : tabs) {
			app.click(tab[0]);
			app.settle(500);
			assertTrue(tab[0] + ": " + app.texts(), app.texts().contains(tab[1]) && app.texts().contains(tab[2]));
			// The first tab's record must be gone after switching tabs.
			assertFalse(app.texts().contains("[Online Shop]"));
		}
	}
}
