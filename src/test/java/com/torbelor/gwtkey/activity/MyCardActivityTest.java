/*
 * Adds a bank card through the Umpay quick-pay sign, with Umpay's next result forced to success,
 * and checks the listed card row. It then unbinds the card behind the login password. A wrong
 * password leaves the server's one card in place, and the right one empties the list and removes
 * the row.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbelor.gwtkey.ToastText;
import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.SignedInUser;
import com.umpay.quickpay.UmpayQuickPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My bank cards (MyCardActivity from the account screen): add one through Umpay's sign, unbind it. */
@RunWith(RobolectricTestRunner.class)
public class MyCardActivityTest {

	@Test
	public void aCardAddedThroughUmpayIsListedAndUnboundWithTheLoginPassword() throws Exception {
		SignedInUser user = SignedInUser.newAccount();
		AppDriver app = user.openMain();
		app.click("main_menulist_ll_account");
		app.click("account_rl_card");
		app.settle(300);
		// Must be set before the add click, so the Umpay sign that follows reports success.
		UmpayQuickPay.setNextResultSuccess(true);
		app.click("mycard_rl_card");
		app.settle(500);
		// The row shows the bank name, the masked number ending 6688 and the card type.
		assertTrue(app.texts(), app.texts().contains("[工商银行] [**** **** **** 6688] [Debit card]"));

		app.click("main_menulist_ll_mycard");
		app.click("mycard_item_im_add_card");
		app.type("dialog_edit_content", "wrong");
		app.click("dialog_edit_confrim");
		app.settle(300);
		// A wrong login password is refused with the server's reason, and the card stays on the
		// server.
		assertEquals("Wrong password", ToastText.latest());
		assertEquals(1, user.server.store().cards(user.gwNumber).size());

		// The same view id opens the password dialog again, now with the real login password.
		app.click("mycard_item_im_add_card");
		app.type("dialog_edit_content", user.password);
		app.click("dialog_edit_confrim");
		app.settle(500);
		assertEquals(0, user.server.store().cards(user.gwNumber).size());
		assertTrue(app.texts(), !app.texts().contains("6688"));
	}
}
