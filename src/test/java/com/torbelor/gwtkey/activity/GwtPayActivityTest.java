/*
 * Drives the GWT QR pay flow under Robolectric. A code built by QrCodes carries a timestamp from
 * time(). Scanning it opens the pay screen, and then either a points payment lowers the balance
 * held in the server store, or a code older than a day is refused before any pay dialog opens.
 * Both tests rely on time() placing that timestamp relative to the real clock.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbelor.gwtkey.ToastText;
import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.QrCodes;
import com.torbelor.gwtkey.SignedInUser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paying a shop (GwtPayActivity) from its scanned code, which is valid for a day. */
@RunWith(RobolectricTestRunner.class)
public class GwtPayActivityTest {

	@Test
	public void payingAShopForGoodsByPointsLowersTheBalance() throws Exception {
		SignedInUser user = SignedInUser.newAccount().withPayPassword("123456");
		AppDriver app = user.openMain();
		// The tenth comma-separated field is the code's creation time; time(0) stamps it now, so
		// it falls inside the one-day limit.
		QrCodes.scan(app, QrCodes.of("original,gwt,3,shop,ZG1002,Fresh Market,30.00,0.9,RMB," + time(0) + ",1,,S1,2"));
		// The screen shows 30.00 as the original price and the 0.9 field as the discount 9.0折.
		assertTrue(app.texts(), app.texts().contains("[Fresh Market] [Original price] [¥:30.00] [Discount] [9.0折]"));
		PayScreen.payByPoints(app, "123456");
		// A new account's 100.00 (the balance PhoneRechargeActivityTest relies on), less the 30.00
		// price, leaves 70.00.
		assertEquals(new BigDecimal("70.00"), user.server.store().user(user.gwNumber).balance);
	}

	@Test
	public void aCodeOlderThanADayIsRefused() throws Exception {
		AppDriver app = SignedInUser.newAccount().openMain();
		// Stamped 25 hours back, one hour past the day the code is valid for.
		QrCodes.scan(app, QrCodes.of("original,gwt,3,pay,ZG1002,Fresh Market,30.00,0.9,RMB," + time(25) + ",1,SN1"));
		app.click("zgpay_ll_btn_jifen_pay");
		assertEquals("二维码已失效", ToastText.latest());
		// No dialog opens, so no password can be entered and nothing is paid.
		assertFalse(app.texts(), app.texts().contains("dialog:"));
	}

	private static String time(int hoursAgo) {
		// The hours are multiplied as a long; for example 25 hours takes 90,000,000 ms off the
		// current time before formatting.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L));
	}
}
