package com.torbelor.gwtkey;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.torbelor.gwtkey.activity.GestureLockActivity;
import com.torbelor.gwtkey.activity.GuideActivity;
import com.torbelor.gwtkey.activity.LauncherActivity;
import com.torbelor.gwtkey.activity.LoginActivity;
import com.torbelor.gwtkey.activity.RegisterActivity;
import com.torbelor.gwtkey.activity.RegisterSucActivity;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/**
 * Signs a new user up through the app's own screens, against the stand-in server: from the launcher
 * to the login screen, registration with the SMS code the server sends (the app's SMS receiver
 * fills it in), login from the success screen and the gesture pattern drawn twice. Each step fails
 * with the screen it got stuck on.
 */
public final class SignIn {
	/** The pattern newUser sets: an L, top row then down the right column. */
	public static final String PATTERN = "01258";

	private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 1000000));

	private SignIn() {
	}

	/** A mobile number no account on the stand-in server uses yet. */
	public static String freshPhone() throws Exception {
		while (true) {
			String phone = String.format("137%08d", next.incrementAndGet() % 100000000);
			if (StandInServer.startForApp().store().usersByPhone(phone).isEmpty()
					&& StandInServer.startForApp().store().lastSmsCode(phone) == null) {
				return phone;
			}
		}
	}

	/**
	 * Launches the app, registers phone with pwd, logs in and sets {@link #PATTERN}; ends on the
	 * main screen. Returns the new GW number.
	 */
	public static String newUser(AppDriver app, String phone, String pwd) throws Exception {
		String gw = register(app, phone, pwd);
		app.click("register_succ_btn_login");
		expect(app.waitFor(GestureLockActivity.class, 5000), GestureLockActivity.class);
		setPattern(app, PATTERN);
		expect(app.current(), MainActivity.class);
		return gw;
	}

	/**
	 * Launches the app (unless it was just launched) and goes through the first-run guide, when
	 * shown, to the login screen.
	 */
	public static void toLogin(AppDriver app) {
		if (app.current() == null) {
			app.launch();
		}
		if (app.current() instanceof LauncherActivity) {
			app.idle(2100);
		}
		if (app.current() instanceof GuideActivity) {
			app.click("guide_iv_pager_fourth_enter");
		}
		expect(app.current(), LoginActivity.class);
	}

	/**
	 * From the launcher (or the login screen, when on it) registers phone with pwd; the SMS code
	 * comes in as a text message. Ends on the success screen and returns the GW number it shows.
	 */
	public static String register(AppDriver app, String phone, String pwd) throws Exception {
		toLogin(app);
		app.click("register_accountet_btn_enter");
		expect(app.current(), RegisterActivity.class);
		app.type("register_fl_et_tel_num", phone);
		app.click("register_ll_btn_send_code");
		await(app, "countdown", () -> app.shows("register_ll_tv_second_count"));
		IncomingSms.deliverLastCode(app, phone);
		app.type("register_fl_et_login_pwd", pwd);
		app.click("register_ll_btn_register");
		expect(app.waitFor(RegisterSucActivity.class, 5000), RegisterSucActivity.class);
		return ((TextView) app.view("register_succ_tv_account")).getText().toString();
	}

	/** Types the account and password on the login screen and taps Log In. */
	public static void logIn(AppDriver app, String account, String pwd) {
		expect(app.current(), LoginActivity.class);
		app.type("login_accountet_et_new_gwnumber", account);
		app.type("login_accountet_et_new_pwd", pwd);
		app.click("login_accountet_btn_enter");
		awaitReply(app);
	}

	/** On the gesture setup screen: draws the pattern, Continue, draws it again, Confirm. */
	public static void setPattern(AppDriver app, String pattern) {
		expect(app.current(), GestureLockActivity.class);
		LockPatternDrawer.draw(app, pattern);
		app.click("gesturepwd_btn_set_pwd");
		LockPatternDrawer.draw(app, pattern);
		app.click("gesturepwd_btn_set_pwd");
	}

	/**
	 * Waits up to 5 s, while the app works, until done holds; fails with the screen's texts when it
	 * does not.
	 */
	public static void await(AppDriver app, String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		app.settle(20);
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("no " + what + " on " + app.texts());
			}
			app.settle(50);
		}
	}

	/** Waits until the progress dialog the app shows while it waits for the server has closed. */
	public static void awaitReply(AppDriver app) {
		await(app, "reply", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d == null || !d.isShowing() || d.findViewById(R.id.dialog_alert_tv_text) == null;
		});
	}

	private static void expect(Activity a, Class<? extends Activity> cls) {
		if (!cls.isInstance(a)) {
			throw new IllegalStateException("expected " + cls.getSimpleName() + " but on "
					+ (a == null ? "nothing" : a.getClass().getSimpleName() + ": " + ToastText.latest()));
		}
	}
}
