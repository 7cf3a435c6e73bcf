/*
 * Checks the points screens against the seed's packages and records written straight into the
 * server store. Buying a package goes through the pay screen twice: a cancelled payment leaves the
 * order unpaid and the balance untouched, and a successful one credits the points with the gift.
 * The statement test adds a record dated last month to check moving between months. The rebate
 * test adds 11 records to force a second page.
 */
package com.torbelor.microbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.microbusiness.StockKeepingUnitActivity;
import com.torbelor.stubserver.OrderApi;
import com.torbelor.stubserver.Store;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The points screens: the official packages and buying one, the statement by month and the rebates, paged. */
@RunWith(RobolectricTestRunner.class)
public class PointsScreensTest {

	@Test
	public void officialPointsListTheSeedsPackagesAndOneIsChosen() throws Exception {
		SignedInUser me = SignedInUser.newAccount();
		AppDriver app = new AppDriver();
		app.startFromManifest("SkuOfficialPointsActivity");
		app.settle(300);
		// The user's number is shown at the top of the screen.
		assertTrue(app.texts(), app.texts().contains("[" + me.gwNumber + "]"));
		// Each package shows its points, with any gift after "+" and its price. Only the Silver
		// pack has the limited-time line.
		assertTrue(app.texts(), app.texts().contains("[Starter pack] [100 points] [¥10.00] [Silver pack] [500 points + 20] [¥48.00] "
				+ "[20 points more for a limited time] [Gold pack] [1000 points + 100] [¥90.00]"));
		assertFalse(app.texts(), app.texts().contains("[No packages now]"));
		SkuOfficialPointsActivity screen = (SkuOfficialPointsActivity) app.current();
		// The first package is selected before anything is tapped.
		assertEquals("Starter pack", screen.buyPointsItem.getName());
		app.click(app.text("Gold pack"));
		// Tapping a package selects it with a quantity of 1.
		assertEquals("Gold pack 1", screen.buyPointsItem.getName() + " " + screen.buyPointsItem.getNum());
	}

	@Test
	public void aPackageExchangedFromTheMineTabIsCreditedOnlyOncePaid() throws Exception {
		System.setProperty("location", "31.2300,121.4700");
		SignedInUser me = SignedInUser.newAccount();
		// The server-side account is held so its balance can be read after each payment attempt.
		Store.User account = me.server.store().user(me.gwNumber);
		BigDecimal start = account.balance;
		AppDriver app = new AppDriver();
		app.startFromManifest("StockKeepingUnitActivity");
		app.settle(500);
		app.click("sku_tab_mine");
		app.click("sku_mine_opoints_season_button_");
		app.settle(300);
		app.click(app.text("Silver pack"));
		app.click("take_out_points_exchange_points");
		app.settle(300);
		// The confirmation shows one Silver pack at ¥48.00 with 20 gift points and a total of
		// ¥48.00.
		assertTrue(app.texts(), app.texts().contains("[Silver pack] [Price ¥] [48.00] [Quantity] [1] [Gift points] [20] [Total ¥] [48.00]"));
		app.click("pay_btn_pay");
		app.settle(800);
		assertTrue(app.texts(), app.texts().endsWith("| dialog: [Payment cancelled] [OK]"));
		app.click("dialog_submit_btn_confirm");
		SkuExchangePointsActivity screen = (SkuExchangePointsActivity) app.current();
		// After the cancelled payment the order exists but stays in state "0", and the balance has
		// not moved.
		assertEquals("0", new OrderApi(me.server.store()).order(screen.payOrderInfo.getOrderNum()).state);
		assertEquals(start, account.balance);
		PayActivity.setNextResultSuccess(true);
		app.click("pay_btn_pay");
		app.settle(800);
		assertTrue(app.texts(), app.texts().endsWith("| dialog: [Payment succeeded, the points are yours] [OK]"));
		// Paying credits 500 points plus the 20 gift, so the balance rises by exactly 520.
		assertEquals(start.add(new BigDecimal("520")), account.balance);
		app.click("dialog_submit_btn_confirm");
		app.settle(500);
		assertTrue(app.current() instanceof StockKeepingUnitActivity);
		assertTrue(app.texts(), app.texts().contains("[" + me.gwNumber + "]"));
	}

	@Test
	public void statementMovesByMonthAndStopsAtTheCurrentOne() throws Exception {
		SignedInUser me = SignedInUser.newAccount();
		Store store = me.server.store();
		store.addRecord(me.gwNumber, false, 2, "Corner Cafe", new BigDecimal("12.50"));
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		store.addRecord(me.gwNumber, true, 1, "Birthday gift", new BigDecimal("5")).time = lastMonth.getTimeInMillis();
		AppDriver app = new AppDriver();
		app.startFromManifest("SkuPointsDetailsActivity");
		app.settle(300);
		assertTrue(app.texts(), app.texts().contains("[Corner Cafe]"));
		assertTrue(app.texts(), app.texts().contains("[-12.50]"));
		// The statement opens on the current month. nextMonth leaves it there, so the single
		// prevMonth that follows lands on last month.
		app.click("nextMonth");
		app.click("prevMonth");
		app.settle(300);
		// Calendar.MONTH counts from 0, so adding 1 gives the month number the screen shows.
		assertTrue(app.texts(), app.texts().contains("[" + (lastMonth.get(Calendar.MONTH) + 1) + "] [Month] [Birthday gift]"));
		// The record added with false shows as -12.50 and the one added with true as +5.00.
		assertTrue(app.texts(), app.texts().contains("[+5.00]"));
		// Moving forward from last month brings back the current month's record.
		app.click("nextMonth");
		app.settle(300);
		assertTrue(app.texts(), app.texts().contains("[Corner Cafe]"));
	}

	@Test
	public void rebatesComeAPageAtATime() throws Exception {
		SignedInUser me = SignedInUser.newAccount();
		// Record i is for ¥i×20, so Store 11 is ¥220.00.
		for (int i = 1; i <= 11; i++) {
			me.server.store().addRecord(me.gwNumber, false, 2, "Store " + i, new BigDecimal(i * 20));
		}
		AppDriver app = new AppDriver();
		app.startFromManifest("SkuReturnPointActivity");
		app.settle(300);
		assertTrue(app.texts(), app.texts().contains("[Store 11] "));
		// Store 11 earns 11.00 on ¥220.00 spent, which is 5%.
		assertTrue(app.texts(), app.texts().contains("[11.00] [Spent ¥220.00]"));
		// Store 1 is not on the first page, so the eleven records need a second one, which
		// scrolling loads.
		assertTrue(app.texts(), !app.texts().contains("[Store 1] "));
		app.scrollToLoadMore("srl_item");
		assertTrue(app.texts(), app.texts().contains("[Store 1] "));
	}
}
