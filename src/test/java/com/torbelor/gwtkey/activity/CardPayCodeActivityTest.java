/*
 * Checks paying a merchant by scanning its code and choosing a bound bank card. toCodeStep binds a
 * card on the server, scans the merchant code, picks the card and stops at the step where the SMS
 * code is entered. The tests then enter the code sent (or a wrong one) with the pay password and
 * check the result screen. On success they also check the consumption record the server stored.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.QrCodes;
import com.torbelor.gwtkey.SignedInUser;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paying a scanned merchant by a bound bank card: the card list, the SMS code step, the result. */
@RunWith(RobolectricTestRunner.class)
public class CardPayCodeActivityTest {
	/**
	 * Text encoded in the scanned QR code. The tests expect the merchant name Corner Cafe and the
	 * amount 12.50 from it.
	 */
	private static final String CORNER_CAFE = "original,gwsk,3,pay,GW10000001,ZG1001,Corner Cafe,12.50,0.95,RMB";

	@Test
	public void payingByABoundCardGoesThroughTheSmsCodeToTheResult() throws Exception {
		SignedInUser user = SignedInUser.newAccount().withPayPassword("123456");
		AppDriver app = toCodeStep(user);
		// The chosen card is shown by its last four digits and its type.
		assertTrue(app.texts(), app.texts().contains("[Card ending in 4321] [Debit card]"));
		assertTrue(app.texts(), app.texts().contains("[Amount] [12.50]"));
		app.click("paycode_ll_btn_send_code");
		app.settle(300);
		// Uses the code the server recorded as sent to the user's phone.
		app.type("paycode_fl_et_code", user.server.store().lastSmsCode(user.phone));
		app.type("paycode_fl_et_pay_pwd", "123456");
		app.click("paycode_btn_pay");
		assertTrue(app.waitFor(CardPayResultActivity.class, 2000) instanceof CardPayResultActivity);
		assertTrue(app.texts(), app.texts().contains("[Payment successful] [Amount] [12.50] [Card] [**** **** **** 4321]"));
		// The first record returned for the user's consumptions must hold the paid 12.50.
		assertEquals(new BigDecimal("12.50"),
				user.server.store().records(user.server.store().consumptions(), user.gwNumber, 2).get(0).money);
	}

	@Test
	public void aWrongSmsCodeShowsTheServersReasonOnTheResult() throws Exception {
		SignedInUser user = SignedInUser.newAccount().withPayPassword("123456");
		AppDriver app = toCodeStep(user);
		app.click("paycode_ll_btn_send_code");
		app.settle(300);
		// Types whichever of 000000 and 111111 differs from the sent code, so the server rejects
		// it.
		app.type("paycode_fl_et_code", "000000".equals(user.server.store().lastSmsCode(user.phone)) ? "111111" : "000000");
		app.type("paycode_fl_et_pay_pwd", "123456");
		app.click("paycode_btn_pay");
		app.waitFor(CardPayResultActivity.class, 2000);
		// The result screen shows the server's rejection text instead of a success.
		assertTrue(app.texts(), app.texts().contains("Wrong verification code"));
	}

	/** Scans the merchant's code with a card bound, picks the card. */
	private static AppDriver toCodeStep(SignedInUser user) throws Exception {
		// The card, ending in 4321 and tied to the user's phone, is bound before the main screen
		// opens, so it appears in the card list.
		user.server.store().bindCard(user.gwNumber, "ICBC", "4321", user.phone, "1");
		AppDriver app = user.openMain();
		QrCodes.scan(app, QrCodes.of(CORNER_CAFE));
		// Choosing this pay option and then bank card opens the card list. Clicking the card's
		// name moves on to the code step.
		app.click("zgpay_ll_btn_jifen_pay");
		app.click("dialog_select_tv_bankcard");
		app.waitFor(MyCardActivity.class, 2000);
		app.settle(200);
		app.click("mycard_item_tv_card_name");
		app.waitFor(CardPayCodeActivity.class, 2000);
		return app;
	}
}
