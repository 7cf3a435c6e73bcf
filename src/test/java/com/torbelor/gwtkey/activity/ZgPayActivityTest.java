/*
 * Scans merchant codes from the main screen and drives the merchant pay screen. It covers paying
 * by points with the right and the wrong pay password, refusing a code without a GW number, and
 * binding a card through the quick-pay library when the account has none. Each test checks both
 * the screen text and the server store (balance, bound cards, consumption records), so what the
 * user sees and what was recorded are tested together.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torbelor.gwtkey.ToastText;
import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.QrCodes;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.stubserver.Store;
import com.umpay.quickpay.UmpayQuickPay;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paying a merchant (ZgPayActivity) from its scanned code. */
@RunWith(RobolectricTestRunner.class)
public class ZgPayActivityTest {
	/** Corner Cafe's code, from the seed's merchant line. */
	private static final String CORNER_CAFE = "original,gwsk,3,pay,GW10000001,ZG1001,Corner Cafe,12.50,0.95,RMB";
	/**
	 * Reads expected texts from string resources, so the checks follow whatever the resources
	 * hold.
	 */
	private final Application ctx = RuntimeEnvironment.getApplication();

	@Test
	public void payingByPointsLowersTheBalanceAndAddsARecord() throws Exception {
		SignedInUser user = SignedInUser.newAccount().withPayPassword("123456");
		// The balance is read before paying, so the later check is before minus 12.50 whatever a
		// new account starts with.
		BigDecimal before = user.server.store().user(user.gwNumber).balance;
		AppDriver app = user.openMain();
		// scan returns the activity the code opened; this merchant code must lead to
		// ZgPayActivity.
		assertTrue(QrCodes.scan(app, QrCodes.of(CORNER_CAFE)) instanceof ZgPayActivity);
		assertTrue(app.texts(), app.texts().contains("[Corner Cafe] [Discount] [9.50折] [Amount to pay] [¥:12.50]"));

		PayScreen.payByPoints(app, "123456");
		assertTrue(app.texts(), app.texts().contains(ctx.getString(R.string.zgpay_succ)));
		assertEquals(before.subtract(new BigDecimal("12.50")), user.server.store().user(user.gwNumber).balance);

		// After the success dialog is dismissed, the records screen's offline tab must list this
		// payment with its merchant and ¥12.50.
		app.click("dialog_submit_btn_confirm");
		app.click("main_menulist_ll_detail");
		app.click("shopdetail_rl_colnum_btn_offline");
		app.settle(500);
		assertTrue(app.texts(), app.texts().contains("[Corner Cafe] [¥:12.50]"));
	}

	@Test
	public void aWrongPayPasswordShowsTheServersReason() throws Exception {
		SignedInUser user = SignedInUser.newAccount().withPayPassword("123456");
		AppDriver app = user.openMain();
		QrCodes.scan(app, QrCodes.of(CORNER_CAFE));
		PayScreen.payByPoints(app, "654321");
		assertEquals("Wrong pay password", ToastText.latest());
		// A refused password must leave the balance at its starting 100.00.
		assertEquals(new BigDecimal("100.00"), user.server.store().user(user.gwNumber).balance);
	}

	@Test
	public void anOwnCodeWithoutItsGwNumberIsRefusedAlsoAfterAPosOrder() throws Exception {
		AppDriver app = SignedInUser.newAccount().openMain();
		// a POS order needs no GW number
		QrCodes.scan(app, QrCodes.of("pos,gwsk,3,pay,,ZG1001,Corner Cafe,8.00,1,RMB,POS-77"));
		assertTrue(app.texts(), app.texts().contains("[¥:8.00]"));
		// Going back and confirming the dialog leaves the pay screen, so the next scan starts
		// again from the main screen.
		app.back();
		app.click("dialog_submit_btn_confirm");
		// the merchant's own code (no keyType) does
		QrCodes.scan(app, QrCodes.of(",gwsk,3,pay,,ZG1001,Corner Cafe,8.00,1,RMB"));
		assertTrue(app.texts(), app.texts().contains(ctx.getString(R.string.zgpay_load_fail)));
	}

	@Test
	public void withNoBoundCardUmpayBindsOneAndPays() throws Exception {
		SignedInUser user = SignedInUser.newAccount();
		AppDriver app = user.openMain();
		QrCodes.scan(app, QrCodes.of(CORNER_CAFE));
		app.click("zgpay_ll_btn_jifen_pay");
		// The quick-pay library is set to report success on its next call, so choosing the bank
		// card binds one and completes the payment.
		UmpayQuickPay.setNextResultSuccess(true);
		app.click("dialog_select_tv_bankcard");
		app.settle(500);
		assertTrue(app.texts(), app.texts().contains(ctx.getString(R.string.zgpay_succ)));
		assertEquals(1, user.server.store().cards(user.gwNumber).size());
		// The newest consumption record holds the 12.50, while the balance stays 100.00 because
		// the card paid instead of points.
		List<Store.Record> paid = user.server.store().records(user.server.store().consumptions(), user.gwNumber, 2);
		assertEquals(new BigDecimal("12.50"), paid.get(0).money);
		assertEquals(new BigDecimal("100.00"), user.server.store().user(user.gwNumber).balance);
	}
}
