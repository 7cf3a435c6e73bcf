/*
 * Checks binding a new phone from the account screen. A code is sent by SMS to the new number, and
 * a wrong code is refused and leaves the server's phone unchanged. The right code changes the
 * phone on the server and in the encrypted preference, then returns to the account. The code is
 * read from the server's store, since no real SMS is sent.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.ToastText;
import com.torbelor.gwtkey.StandInServer;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Binding a new phone: the SMS code sent to it, a wrong code refused, the right one binds it. */
@RunWith(RobolectricTestRunner.class)
public class BindActivityTest {

	@Test
	public void aNewPhoneIsBoundWithTheCodeSentToIt() throws Exception {
		UserInfo user = SignedInUser.create("0");
		AppDriver app = new AppDriver();
		SignedInUser.openHome(app);
		AccountActivityTest.openAccount(app);
		app.click("account_rl_bind");
		Activity bind = app.current();
		assertTrue(bind instanceof BindActivity);
		// Builds another number of the same length from the current mobile, starting with 139.
		String phone = "139" + user.getMobile().substring(3);
		app.type("account_rl_bind_et_phone", phone);
		app.click("account_rl_bind_btn_send_code");
		app.settle(500);
		String code = StandInServer.startForApp().store().lastSmsCode(phone);
		// Types whichever of 000000 and 111111 differs from the sent code, so this entry is always
		// wrong.
		app.type("account_rl_bind_et_check_code", code.equals("000000") ? "111111" : "000000");
		app.click("account_rl_bind_btn_enter");
		// Entering a code shows a confirm dialog, and the request goes out only after it is
		// confirmed.
		app.click("dialog_submit_btn_confirm");
		app.settle(500);
		assertEquals("Wrong verification code", ToastText.latest());
		// After the refused code, the server still holds the old phone.
		assertEquals(user.getMobile(), StandInServer.startForApp().store().user(user.getGaiNumber()).phone);
		app.type("account_rl_bind_et_check_code", code);
		app.click("account_rl_bind_btn_enter");
		app.click("dialog_submit_btn_confirm");
		app.settle(500);
		assertEquals(phone, StandInServer.startForApp().store().user(user.getGaiNumber()).phone);
		// The app stores the phone DES-encrypted in the GwkeyPref preferences. Decrypting it with
		// the app's key must give the new number.
		assertEquals(phone, DesUtil.decryptDES(PreferenceUtils.getPrefString(bind, "GwkeyPref", "phone", ""), "20140506"));
		// Confirming the success dialog finishes the bind screen and goes back to the account.
		app.click("dialog_submit_btn_confirm");
		assertTrue(bind.isFinishing());
		assertTrue(app.current() instanceof AccountActivity);
	}
}
