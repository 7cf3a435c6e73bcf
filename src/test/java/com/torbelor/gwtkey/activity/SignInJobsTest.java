/*
 * Runs the sign-in journeys against StandInServer's store: registering with the texted code,
 * logging in by GW number or by phone, wrong passwords and the picture code, and picking among
 * several accounts on one phone. It also covers resetting a forgotten password, logging out and
 * back in, and a session ended by a login elsewhere. Each test gets its own AppDriver and a store
 * taken in server() before it runs. pref() decrypts what the app saved in GwkeyPref, so the tests
 * check the signed-in user exactly as the app stored it.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.IncomingSms;
import com.torbelor.gwtkey.LockPatternDrawer;
import com.torbelor.gwtkey.MainActivity;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.SignIn;
import com.torbelor.gwtkey.StandInServer;
import com.torbelor.gwtkey.ToastText;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.receiver.SMSReceiver;
import com.torbelor.gwtkey.uitl.BitmapUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Register, log in, forgot password, log out and re-login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
	/**
	 * JUnit creates a new test instance for each test, so each test drives its own app.
	 */
	private final AppDriver app = new AppDriver();
	private final Application ctx = RuntimeEnvironment.getApplication();
	private Store server;

	@Before
	public void server() throws Exception {
		// Keeps the store to check accounts, passwords and tokens directly.
		server = StandInServer.startForApp().store();
	}

	@Test
	public void registerWithTheTextedCodeShowsTheNewGwNumberAndLogsIn() throws Exception {
		SignIn.toLogin(app);
		app.click("register_accountet_btn_enter");
		app.click("register_service_agreement");
		assertTrue(app.current() instanceof RegisterAgreementActivity);
		ShadowWebView page = shadowOf((android.webkit.WebView) app.view("register_agreement_ll_wv"));
		// The agreement page loads the ben.html asset; opening the asset proves the file is
		// packaged.
		assertEquals("file:///android_asset/ben.html", page.getLastLoadedUrl());
		ctx.getAssets().open("ben.html").close();
		// Two backs leave the agreement and then return to login before registering.
		app.back();
		app.back();

		String phone = SignIn.freshPhone();
		// register returns the GW number shown on success, which must match the server's record
		// for this phone.
		String gw = SignIn.register(app, phone, "secret1");
		assertEquals(server.usersByPhone(phone).get(0).gw, gw);
		// the text message filled the code in, and a new code can be asked for
		RegisterActivity register = (RegisterActivity) app.activities().get(1);
		// The text message filled a six-digit code into the code field.
		assertEquals(6, ((TextView) register.findViewById(R.id.register_fl_et_code)).getText().length());
		// The send-code button is enabled again, so a new code can be asked for.
		assertTrue(register.findViewById(R.id.register_ll_btn_send_code).isEnabled());
		app.click("register_succ_btn_login");
		// Waits up to 5000 ms for the pattern setup screen.
		assertTrue(app.waitFor(GestureLockActivity.class, 5000) instanceof GestureLockActivity);
		// the sign-up screens are closed, and no longer read text messages
		assertEquals(1, app.activities().size());
		// No registered receiver is an SMSReceiver any more.
		assertTrue(shadowOf(ctx).getRegisteredReceivers().stream().noneMatch(r -> r.getBroadcastReceiver() instanceof SMSReceiver));
		assertEquals(gw, pref("gwNumber"));
	}

	@Test
	public void logInWithTheGwNumberSavesTheUserAndAsksForAPattern() throws Exception {
		String phone = SignIn.freshPhone();
		String gw = SignIn.register(app, phone, "secret1");
		backToLogin();
		SignIn.logIn(app, gw, "secret1");
		assertTrue(app.waitFor(GestureLockActivity.class, 5000) instanceof GestureLockActivity);
		assertEquals(gw, pref("gwNumber"));
		assertEquals(phone, pref("phone"));
		// The saved token equals the one the server issued at login.
		assertEquals(server.user(gw).token, pref("token"));
		assertTrue(PreferenceUtils.getPrefBoolean(ctx, "GwkeyPref", "isLogin", false));
	}

	@Test
	public void wrongPasswordsShowTheServersReasonAndTheFourthTryNeedsThePictureCode() throws Exception {
		String gw = SignIn.register(app, SignIn.freshPhone(), "secret1");
		backToLogin();
		// Three wrong tries each show the server's reason and stay on login.
		for (int i = 0; i < 3; i++) {
			SignIn.logIn(app, gw, "wrong" + i);
			assertEquals("Wrong password", ToastText.latest());
			assertTrue(app.current() instanceof LoginActivity);
		}
		// The fourth try, even with the right password, first asks for the picture code.
		app.type("login_accountet_et_new_pwd", "secret1");
		app.click("login_accountet_btn_enter");
		assertTrue(app.view("dialog_checkcode_iv_code").isShown());
		app.type("dialog_checkcode_et_content", "????");
		app.click("dialog_checkcode_btn_confrim");
		// A wrong picture code is refused with the app's own error text and no login happens.
		assertEquals(ctx.getString(R.string.dilog_checkcode_tv_input_code_err), ToastText.latest());
		assertTrue(app.current() instanceof LoginActivity);

		app.click("login_accountet_btn_enter");
		// BitmapUtils holds the code it last drew, which the test types in.
		app.type("dialog_checkcode_et_content", BitmapUtils.getInstance().getCode());
		app.click("dialog_checkcode_btn_confrim");
		assertTrue(app.waitFor(GestureLockActivity.class, 5000) instanceof GestureLockActivity);
		// A successful login resets the error count to 0.
		assertEquals("0", pref("pwdCountErr"));
	}

	@Test
	public void aPhoneWithSeveralAccountsLetsThePersonPickOne() throws Exception {
		String phone = SignIn.freshPhone();
		SignIn.register(app, phone, "first1");
		backToLogin();
		String second = SignIn.register(app, phone, "second2");
		backToLogin();
		// Logging in by a phone with two accounts opens a list to pick from.
		SignIn.logIn(app, phone, "second2");
		pick(second);
		assertTrue(app.waitFor(GestureLockActivity.class, 5000) instanceof GestureLockActivity);
		assertEquals(second, pref("gwNumber"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheTextedCodeAndLogsStraightIn() throws Exception {
		String phone = SignIn.freshPhone();
		String first = SignIn.register(app, phone, "first1");
		backToLogin();
		SignIn.register(app, phone, "second2");
		backToLogin();
		// The phone has two accounts, so the reset also asks which one to change.
		app.click("resetpwd_accountet_btn_enter");
		assertTrue(app.current() instanceof ForgotPwdActivity);
		app.type("forgotpwd_fl_et_phone", phone);
		app.click("forgotpwd_ll_btn_send_code");
		SignIn.awaitReply(app);
		// Delivers the last code the server texted to this phone; the app fills the code field
		// from it.
		String code = IncomingSms.deliverLastCode(app, phone);
		assertEquals(code, text("forgotpwd_fl_et_code"));
		assertTrue(app.view("forgotpwd_ll_btn_send_code").isEnabled());
		app.type("forgotpwd_fl_et_pwd", "renewed3");
		app.type("forgotpwd_fl_et_pwd_again", "renewed3");
		app.click("forgotpwd_ll_btn_determine");
		SignIn.awaitReply(app);
		pick(first);
		SignIn.awaitReply(app);
		// Only the picked first account's password changed; the second keeps second2.
		assertEquals("renewed3", server.user(first).pwd);
		assertEquals("second2", server.usersByPhone(phone).get(1).pwd);
		// Confirming the success dialog logs straight in.
		app.click("dialog_submit_btn_confirm");
		assertTrue(app.waitFor(GestureLockActivity.class, 5000) instanceof GestureLockActivity);
		// Only the pattern screen remains in the stack.
		assertEquals(1, app.activities().size());
		assertEquals(first, pref("gwNumber"));
	}

	@Test
	public void logOutEndsTheSessionAndTheSameUserComesBackToItsPattern() throws Exception {
		String phone = SignIn.freshPhone();
		String gw = SignIn.newUser(app, phone, "secret1");
		// newUser must leave the app on main, where this account tile is.
		app.click("main_menulist_ll_account");
		SignIn.awaitReply(app);
		app.click("account_btn_loginout");
		app.click("dialog_submit_btn_confirm");
		assertTrue(app.waitFor(LoginActivity.class, 5000) instanceof LoginActivity);
		assertEquals(1, app.activities().size());
		assertFalse(app.texts().contains("dialog:"));
		// Logging out clears the token on the server.
		assertNull(server.user(gw).token);

		// back in with the phone number: the saved pattern stays and unlocks main
		SignIn.logIn(app, phone, "secret1");
		// The user's saved pattern remains, so login leads to the unlock screen, not to pattern
		// setup.
		assertTrue(app.waitFor(GestureUnLockActivty.class, 5000) instanceof GestureUnLockActivty);
		LockPatternDrawer.draw(app, SignIn.PATTERN);
		assertTrue(app.current() instanceof MainActivity);
		// The token saved after this login is the server's current one.
		assertEquals(server.user(gw).token, pref("token"));
	}

	@Test
	public void aSessionEndedElsewhereAsksToLogInAgain() throws Exception {
		String gw = SignIn.newUser(app, SignIn.freshPhone(), "secret1");
		// the same account logs in on another phone, which ends this one's session
		assertEquals("1", NetTransPort.newInstance(ctx).Login(gw, "secret1", "other-phone", "1").getResultCode());
		// Screen off makes the app ask for the pattern again; drawing it resumes main, which then
		// checks the session.
		ctx.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.idle(0);
		LockPatternDrawer.draw(app, SignIn.PATTERN);
		// main checks the session when it comes back
		SignIn.await(app, "dialog", () -> app.texts().contains("dialog:"));
		assertEquals(ctx.getString(R.string.dilog_submie_relonin_content), text("dialog_submit_tv_content"));
		app.click("dialog_submit_btn_confirm");
		assertTrue(app.current() instanceof LoginActivity);
		assertEquals(1, app.activities().size());
		// The default here is true, so this passes only if false was stored.
		assertFalse(PreferenceUtils.getPrefBoolean(ctx, "GwkeyPref", "isLogin", true));
	}

	/** From the registration success screen back to the login screen. */
	private void backToLogin() {
		app.back();
		app.back();
		assertTrue(app.current() instanceof LoginActivity);
	}

	/** Taps the GW number in the pick list that pops up. */
	private void pick(String gw) {
		// Robolectric's application shadow returns the last popup window shown.
		PopupWindow popup = shadowOf(ctx).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.dialog_view_listview);
		for (int i = 0; i < list.getCount(); i++) {
			// Each list item is a map whose gwNum entry holds the account number.
			if (gw.equals(((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("gwNum"))) {
				// Clicks the matching row, passing its position as both position and id.
				list.performItemClick(list.getChildAt(i), i, i);
				app.idle(0);
				return;
			}
		}
		// Fails the test when the number is not offered.
		throw new AssertionError(gw + " not in the list");
	}

	private String text(String idName) {
		return ((TextView) app.view(idName)).getText().toString();
	}

	private String pref(String key) throws Exception {
		// The GwkeyPref strings these tests read are DES-encrypted with this key, so the value is
		// decrypted before it is compared.
		return DesUtil.decryptDES(PreferenceUtils.getPrefString(ctx, "GwkeyPref", key, ""), "20140506");
	}
}
