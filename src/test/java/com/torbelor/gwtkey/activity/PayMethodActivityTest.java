/*
 * Picks a pay method on its screen and checks that the choice is kept. The choice is written to
 * the local user_method table under the user's GW number, both DES-encrypted, and the radio
 * buttons show it the next time the screen opens. radio() reads which drawable resource a button's
 * background was created from.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.StandInServer;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.database.SQLiteDataController;
import com.torbelor.gwtkey.uitl.DesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay method: the choice is kept for the user in user_method and shown when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class PayMethodActivityTest {

	@Test
	public void theChosenMethodIsKeptForTheUser() throws Exception {
		UserInfo user = SignedInUser.create("0");
		AppDriver app = new AppDriver();
		SignedInUser.openHome(app);
		AccountActivityTest.openAccount(app);
		app.click("account_rl_paymethod");
		assertTrue(app.current() instanceof PayMethodActivity);
		// For a new user, the upay radio is on when the screen first opens.
		assertEquals(R.drawable.btn_radio_on, radio(app, "paymethod_ib_select_upay"));
		app.click("paymethod_rl_allinpay");
		app.back();
		assertTrue(app.current() instanceof AccountActivity);
		// The row is found by the encrypted GW number, and its value decrypts to 2 after allinpay
		// was chosen.
		assertEquals("2", DesUtil.decryptDES(SQLiteDataController.findUserMethod(DesUtil.encryptDES(user.getGaiNumber(), "20140506")),
				"20140506"));
		app.click("account_rl_paymethod");
		assertEquals(R.drawable.btn_radio_on, radio(app, "paymethod_ib_select_allinpay"));
		// Choosing allinpay also switched upay off, so only one radio is on.
		assertEquals(R.drawable.btn_radio_off, radio(app, "paymethod_ib_select_upay"));
	}

	private static int radio(AppDriver app, String id) {
		// Robolectric's drawable shadow records the resource id a drawable was created from, which
		// tells btn_radio_on from btn_radio_off.
		return shadowOf(app.view(id).getBackground()).getCreatedFromResId();
	}
}
