/*
 * Walks through authentication against the server. A non-mainland phone number is refused for the
 * code, then a code is requested for a fresh mainland number. A wrong code is refused, and the
 * code the server recorded for that number goes through. The result screen shows each field
 * masked.
 */
package com.torbelor.microbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.SignIn;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.ToastText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Authentication: the server's reasons for a phone and a code it refuses, then the masked data. */
@RunWith(RobolectricTestRunner.class)
public class SkuAuthenticateActivityTest {

	@Test
	public void authenticatesWithTheCodeTheServerSent() throws Exception {
		SignedInUser me = SignedInUser.newAccount();
		AppDriver app = new AppDriver();
		app.startFromManifest("SkuAuthenticateActivity");
		app.settle(300);
		app.type("account_name_edit", "Li Lei");
		app.type("id_number_edit", "11010519491231002X");
		app.type("bank_name_edit", "ICBC");
		app.type("bank_card_edit", "6222020200112233445");
		String phone = SignIn.freshPhone();
		// The first number is refused with the server's reason. Only the second gets a code, so
		// lastSmsCode later reads the code sent to it.
		for (String p : new String[] { "85212345678", phone }) {
			app.type("account_phone_edit", p);
			app.click("account_get_verify_code");
			app.click("dialog_submit_btn_confirm"); // no SMS permission: the code is typed in
			app.settle(300);
			if (!p.equals(phone)) {
				assertEquals("The card's phone must be a mainland China mobile number", ToastText.latest());
			}
		}
		// An all-zero code is refused, and the error dialog must be dismissed before trying again.
		app.type("account_verify_code_edit", "000000");
		app.click("account_authentication_submit");
		app.settle(300);
		assertTrue(app.texts(), app.texts().endsWith("dialog: [Wrong verification code] [OK]"));
		app.click("dialog_submit_btn_confirm");
		app.type("account_verify_code_edit", me.server.store().lastSmsCode(phone));
		app.click("account_authentication_submit");
		app.settle(300);
		// Masking keeps only the tail of each field. "Li Lei", 6 characters, keeps 1 behind 5
		// stars; the 18-character ID number and the 19-digit card keep their last 4; the 11-digit
		// phone keeps its last 4 behind 7 stars.
		assertTrue(app.texts(), app.texts().contains("[Real name] [*****i] [ID number] [**************002X] [Bank] [ICBC] "
				+ "[Bank card] [***************3445] [Card's phone] [*******" + phone.substring(7) + "] [Status] [Authenticated]"));
	}
}
