/*
 * Checks where the launcher sends a person after its start delay. On a fresh install it goes to
 * the guide, whose enter button leads to login, and on the next start it goes straight to login.
 * With the version, login flag and a lock pattern already saved, it goes to main with the unlock
 * screen on top. The second test writes the preferences that route depends on, so their keys, file
 * name and DES key must match what the app reads.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.MainActivity;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.LockPatternView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher's routing and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	@Test
	public void firstRunShowsTheGuideAndItsEnterLeadsToLogin() {
		AppDriver app = new AppDriver();
		assertTrue(app.launch() instanceof LauncherActivity);
		// Idles 2100 ms, past the launcher's delay, so the next screen has started.
		assertTrue(app.idle(2100) instanceof GuideActivity);
		app.click("guide_iv_pager_fourth_enter");
		assertTrue(app.current() instanceof LoginActivity);
		// the guide is not shown again
		AppDriver again = new AppDriver();
		again.launch();
		assertTrue(again.idle(2100) instanceof LoginActivity);
	}

	@Test
	public void returningUserWithASavedPatternGoesToMain() throws Exception {
		Application ctx = RuntimeEnvironment.getApplication();
		String versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		int versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		// The version code and name are stored DES-encrypted with the same key the tests use for
		// all GwkeyPref strings; with them and isLogin set, the launcher goes on to main rather
		// than the guide.
		PreferenceUtils.setPrefString(ctx, "GwkeyPref", "versionCode", DesUtil.encryptDES(String.valueOf(versionCode), "20140506"));
		PreferenceUtils.setPrefString(ctx, "GwkeyPref", "versionName", DesUtil.encryptDES(versionName, "20140506"));
		PreferenceUtils.setPrefBoolean(ctx, "GwkeyPref", "isLogin", true);
		// Saves a four-cell pattern: across the top row, then one down; with it saved, main asks
		// for the pattern before showing itself.
		GwtKeyApp.getInstance().getLockPatternUtils().saveLockPattern(Arrays.asList(LockPatternView.Cell.of(0, 0),
				LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2)));
		AppDriver app = new AppDriver();
		app.launch();
		app.idle(2100);
		// main opens, and asks for the pattern first
		assertTrue(app.current() instanceof GestureUnLockActivty);
		// The unlock screen sits above main, which is the first activity in the stack.
		assertEquals(MainActivity.class, app.activities().get(0).getClass());
	}
}
