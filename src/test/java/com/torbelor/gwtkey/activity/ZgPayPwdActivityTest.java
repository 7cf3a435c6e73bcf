/*
 * Opens the pay-password form from the merchant pay screen's link and submits a login password, a
 * new pay password and its repeat. It then checks the message shown and the pay password the
 * server store holds. openForm must run first to reach the form. fill types all three fields
 * before pressing enter and settles 300 ms for the reply.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torbelor.gwtkey.ToastText;
import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.QrCodes;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.SignedInUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Setting the pay password (ZgPayPwdActivity) from a pay screen's link. */
@RunWith(RobolectricTestRunner.class)
public class ZgPayPwdActivityTest {
	private final Application ctx = RuntimeEnvironment.getApplication();

	@Test
	public void settingThePayPasswordFromThePayScreen() throws Exception {
		SignedInUser user = SignedInUser.newAccount();
		AppDriver app = openForm(user);
		fill(app, user.password, "123456", "123456");
		// On success a dialog appears; confirming it returns to the pay screen that opened the
		// form.
		assertTrue(app.texts(), app.texts().contains(ctx.getString(R.string.toast_zgpaypwd_set_succeed)));
		app.click("dialog_submit_btn_confirm");
		assertTrue(app.current() instanceof ZgPayActivity);
		assertEquals("123456", user.server.store().user(user.gwNumber).payPwd);
	}

	@Test
	public void shortOrUnequalPasswordsAndAWrongLoginPasswordAreRefused() throws Exception {
		SignedInUser user = SignedInUser.newAccount();
		AppDriver app = openForm(user);
		// Five digits breaks the length rule, and 123456 against 123457 breaks the match rule;
		// both messages come from string resources.
		fill(app, user.password, "12345", "12345");
		assertEquals(ctx.getString(R.string.toast_zgpaypwd_set_pwd_length), ToastText.latest());
		fill(app, user.password, "123456", "123457");
		assertEquals(ctx.getString(R.string.toast_zgpaypwd_set_pwd_fail), ToastText.latest());
		// Only the wrong login password gets a literal message rather than a resource string.
		fill(app, "wrong", "123456", "123456");
		assertEquals("Wrong login password", ToastText.latest());
		// After all three refusals, no pay password has been stored.
		assertNull(user.server.store().user(user.gwNumber).payPwd);
	}

	private static AppDriver openForm(SignedInUser user) throws Exception {
		AppDriver app = user.openMain();
		QrCodes.scan(app, QrCodes.of("original,gwsk,3,pay,GW10000001,ZG1001,Corner Cafe,12.50,0.95,RMB"));
		app.click("zgpay_ll_tv_paypwd");
		return app;
	}

	private static void fill(AppDriver app, String loginPwd, String payPwd, String again) {
		app.type("zgpaypwd_fl_et_login_pwd", loginPwd);
		app.type("zgpaypwd_fl_et_pay_pwd", payPwd);
		app.type("zgpaypwd_fl_et_pay_pwd_comfirm", again);
		app.click("zgpaypwd_fl_btn_enter");
		app.settle(300);
	}
}
