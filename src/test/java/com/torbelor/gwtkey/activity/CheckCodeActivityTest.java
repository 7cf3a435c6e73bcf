/*
 * Checks the check-code screen opened from home. It shows the user's number and the code from the
 * server, and the refresh button is paused after too many clicks. The shown code is compared with
 * the server's code before and after a refresh, since either may be on screen when the test reads
 * it.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.StandInServer;
import com.torbelor.gwtkey.data.bean.UserInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The check code: fetched from the server for the user, and the button's click throttle. */
@RunWith(RobolectricTestRunner.class)
public class CheckCodeActivityTest {

	@Test
	public void showsTheUsersCurrentCode() throws Exception {
		UserInfo user = SignedInUser.create("0");
		AppDriver app = new AppDriver();
		SignedInUser.openHome(app);
		app.click("main_menulist_ll_code");
		assertTrue(app.current() instanceof CheckCodeActivity);
		assertEquals(user.getGaiNumber(), text(app, "checkcode_rl_tv_gwnumber"));
		String before = StandInServer.startForApp().store().checkCode(user.getGaiNumber());
		app.click("checkcode_ll_btn_find_code");
		app.settle(500);
		String after = StandInServer.startForApp().store().checkCode(user.getGaiNumber());
		// The refresh may or may not have landed, so the shown code must equal one of the two
		// server values.
		assertTrue(text(app, "checkcode_rl_tv_checkcode"),
				Arrays.asList(before, after).contains(text(app, "checkcode_rl_tv_checkcode")));
	}

	@Test
	public void moreThanFiveClicksInThreeSecondsPauseTheButton() throws Exception {
		UserInfo user = SignedInUser.create("0");
		AppDriver app = new AppDriver();
		SignedInUser.openHome(app);
		app.click("main_menulist_ll_code");
		// The first five clicks leave the button enabled. The sixth disables it.
		for (int i = 0; i < 5; i++) {
			app.click("checkcode_ll_btn_find_code");
			assertTrue(app.view("checkcode_ll_btn_find_code").isEnabled());
		}
		app.click("checkcode_ll_btn_find_code");
		assertFalse(app.view("checkcode_ll_btn_find_code").isEnabled());
		// The button is still disabled after 4.9 s and enabled again after 5.1 s, so the pause
		// lasts about five seconds.
		app.idle(4900);
		assertFalse(app.view("checkcode_ll_btn_find_code").isEnabled());
		app.idle(200);
		assertTrue(app.view("checkcode_ll_btn_find_code").isEnabled());
	}

	private static String text(AppDriver app, String id) {
		return ((TextView) app.view(id)).getText().toString();
	}
}
