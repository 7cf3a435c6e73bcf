/*
 * Checks the gesture lock. It covers setting a pattern with its length and mismatch rules,
 * unlocking after a relaunch or after the screen turns off, the limit on wrong unlocks, and
 * resetting the pattern with the login password. Patterns are strings of cell indices drawn by
 * LockPatternDrawer, and the saved pattern is read through the app's LockPatternUtils. SignIn
 * registers and logs in fresh users against the server started before each test.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.LockPatternDrawer;
import com.torbelor.gwtkey.MainActivity;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.SignIn;
import com.torbelor.gwtkey.StandInServer;
import com.torbelor.gwtkey.ToastText;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.LockPatternUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gesture lock: setting a pattern, unlocking, the limits, and the reset with the login password. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {
	private static final String PWD = "secret1";
	/**
	 * JUnit makes a new instance for each test, so each test gets its own driver.
	 */
	private final AppDriver app = new AppDriver();

	@Before
	public void server() throws Exception {
		StandInServer.startForApp();
	}

	@Test
	public void aPatternDrawnTwiceIsSavedAndOpensMain() throws Exception {
		SignIn.newUser(app, SignIn.freshPhone(), PWD);
		assertTrue(app.current() instanceof MainActivity);
		assertTrue(lock().checkPattern(LockPatternUtils.stringToPattern(SignIn.PATTERN)));
	}

	@Test
	public void aShortOrMismatchedPatternIsRefusedAndTheThirdMismatchStartsOver() throws Exception {
		toGestureSetup();
		// Three cells are too few: the error hint appears and the set button stays disabled.
		LockPatternDrawer.draw(app, "012");
		assertEquals(text(R.string.gesturepassword_tv_link_line_err_text), hint());
		assertFalse(app.view("gesturepwd_btn_set_pwd").isEnabled());

		// Four cells are accepted, and the button takes this as the first choice.
		LockPatternDrawer.draw(app, "0125");
		app.click("gesturepwd_btn_set_pwd");
		// Each of two mismatches shows the error and keeps the button disabled. The third resets
		// the hint.
		for (int i = 0; i < 2; i++) {
			LockPatternDrawer.draw(app, "0148");
			assertEquals(text(R.string.gesturepassword_reset_tv_link_line_err_text), hint());
			assertFalse(app.view("gesturepwd_btn_set_pwd").isEnabled());
		}
		LockPatternDrawer.draw(app, "0148");
		assertEquals(text(R.string.gesturepassword_reset_tv_hint), hint());
		// the first pattern is gone: the next one drawn is a new first choice
		LockPatternDrawer.draw(app, "0148");
		assertEquals(text(R.string.gesturepassword_tv_link_line_succeed_text), hint());
		// Nothing has been confirmed yet, so no pattern is saved.
		assertFalse(lock().savedPatternExists());
	}

	@Test
	public void comingBackToTheAppAsksForThePattern() throws Exception {
		SignIn.newUser(app, SignIn.freshPhone(), PWD);
		app.back();
		app.back();
		// Two Backs leave no activity open.
		assertNull(app.current());
		app.launch();
		// Runs 2.1 s of main-thread time so the launch reaches the unlock screen.
		assertTrue(app.idle(2100) instanceof GestureUnLockActivty);
		LockPatternDrawer.draw(app, SignIn.PATTERN);
		assertTrue(app.current() instanceof MainActivity);
	}

	@Test
	public void screenOffLocksTheApp() throws Exception {
		SignIn.newUser(app, SignIn.freshPhone(), PWD);
		screenOff();
		assertTrue(app.current() instanceof GestureUnLockActivty);
		// Forgot opens the reset screen, and Back from it returns to the unlock screen, not to
		// main.
		app.click("unlock_gesturepwd_tv_forget");
		assertTrue(app.current() instanceof GestureLockResetActivity);
		app.back();
		assertTrue(app.current() instanceof GestureUnLockActivty);
		LockPatternDrawer.draw(app, SignIn.PATTERN);
		assertTrue(app.current() instanceof MainActivity);
	}

	@Test
	public void threeWrongUnlocksClearThePatternAndGoToLogin() throws Exception {
		SignIn.newUser(app, SignIn.freshPhone(), PWD);
		screenOff();
		// The hint counts down the tries left, 2 and then 1. The third wrong pattern goes to
		// login.
		for (int left = 2; left > 0; left--) {
			LockPatternDrawer.draw(app, "3478");
			assertTrue(app.current() instanceof GestureUnLockActivty);
			assertEquals(text(R.string.unlock_gesturepassword_retry) + left + text(R.string.unlock_gesturepassword_retry2),
					((TextView) app.view("unlock_gesturepassword_tv_hint")).getText().toString());
		}
		LockPatternDrawer.draw(app, "3478");
		assertTrue(app.current() instanceof LoginActivity);
		// Login is then the only open activity, and the saved pattern is cleared.
		assertEquals(1, app.activities().size());
		assertFalse(lock().savedPatternExists());
	}

	@Test
	public void theLoginPasswordResetsThePattern() throws Exception {
		toGestureSetup();
		// the first setup takes a mismatch before the pattern is confirmed
		LockPatternDrawer.draw(app, "0125");
		app.click("gesturepwd_btn_set_pwd");
		LockPatternDrawer.draw(app, "0148");
		LockPatternDrawer.draw(app, "0125");
		app.click("gesturepwd_btn_set_pwd");
		assertTrue(app.current() instanceof MainActivity);

		app.click("main_menulist_ll_account");
		SignIn.awaitReply(app);
		app.click("account_rl_gesturelock");
		assertTrue(app.current() instanceof GestureLockResetActivity);
		// A wrong login password shows the server's refusal and stays on the reset screen.
		app.type("account_rl_gesturelock_et_pwd", "wrong1");
		app.click("account_rl_gesturelock_btn_reset");
		SignIn.awaitReply(app);
		assertEquals("Wrong password", ToastText.latest());
		assertTrue(app.current() instanceof GestureLockResetActivity);

		app.type("account_rl_gesturelock_et_pwd", PWD);
		app.click("account_rl_gesturelock_btn_reset");
		SignIn.awaitReply(app);
		// After the right password, confirming the dialog leaves only a new gesture setup open,
		// with no saved pattern.
		app.click("dialog_submit_btn_confirm");
		assertTrue(app.current() instanceof GestureLockActivity);
		assertEquals(1, app.activities().size());
		assertFalse(lock().savedPatternExists());

		// the new setup again allows two mismatches before it starts over
		LockPatternDrawer.draw(app, "3678");
		app.click("gesturepwd_btn_set_pwd");
		for (int i = 0; i < 2; i++) {
			LockPatternDrawer.draw(app, "0148");
			assertEquals(text(R.string.gesturepassword_reset_tv_link_line_err_text), hint());
		}
		LockPatternDrawer.draw(app, "3678");
		app.click("gesturepwd_btn_set_pwd");
		assertTrue(app.current() instanceof MainActivity);
		assertTrue(lock().checkPattern(LockPatternUtils.stringToPattern("3678")));
	}

	/** Registers a new user and logs in from the success screen, up to the gesture setup. */
	private void toGestureSetup() throws Exception {
		SignIn.register(app, SignIn.freshPhone(), PWD);
		app.click("register_succ_btn_login");
		assertTrue(app.waitFor(GestureLockActivity.class, 5000) instanceof GestureLockActivity);
	}

	/**
	 * The screen-off broadcast runs when the looper idles, which brings up the unlock screen.
	 */
	private void screenOff() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.idle(0);
	}

	private String hint() {
		return ((TextView) app.view("gesturepassword_tv_hint")).getText().toString();
	}

	private static String text(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	/**
	 * Reads the lock state held by the application object.
	 */
	private static LockPatternUtils lock() {
		return GwtKeyApp.getInstance().getLockPatternUtils();
	}
}
