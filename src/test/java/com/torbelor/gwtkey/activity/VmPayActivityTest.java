/*
 * Tests the vending-machine pay screen by scanning a code built from fixed head and tail pieces
 * with an amount between them. It then checks the screen text and the balance held in the server's
 * store.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.QrCodes;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.SignedInUser;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paying a vending machine (VmPayActivity) from the code on its screen. */
@RunWith(RobolectricTestRunner.class)
public class VmPayActivityTest {
	/**
	 * The amount goes between HEAD and TAIL. HEAD ends with a comma and TAIL starts with one, so
	 * joining them directly leaves the amount field empty.
	 */
	private static final String HEAD = "original,vm,3,pay,ZG1002,Fresh Market,";
	private static final String TAIL = ",1,RMB,G7,Water,1,VM0001,2026-01-01 10:00:00,D9";

	@Test
	public void payingAVendingMachineByPointsLowersTheBalance() throws Exception {
		SignedInUser user = SignedInUser.newAccount().withPayPassword("123456");
		AppDriver app = user.openMain();
		QrCodes.scan(app, QrCodes.of(HEAD + "3.50" + TAIL));
		assertTrue(app.texts(), app.texts().contains("[Fresh Market] [Discount] [10折] [Amount to pay] [¥:3.50]"));
		PayScreen.payByPoints(app, "123456");
		// A new account starts at 100.00 in the other pay tests, and paying 3.50 by points leaves
		// 96.50.
		assertEquals(new BigDecimal("96.50"), user.server.store().user(user.gwNumber).balance);
	}

	@Test
	public void aCodeWithoutAnAmountIsRefused() throws Exception {
		AppDriver app = SignedInUser.newAccount().openMain();
		// No amount between the pieces gives an empty amount field, which the screen refuses with
		// the load-failure string.
		QrCodes.scan(app, QrCodes.of(HEAD + TAIL));
		assertTrue(app.texts(), app.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.zgpay_load_fail)));
	}
}
