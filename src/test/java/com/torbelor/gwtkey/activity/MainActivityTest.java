/*
 * Exercises the home screen opened through SignedInUser.openHome for a freshly created user. Each
 * tile must open its screen, and finishing that screen must return to the same home instance. The
 * tests also check the version label, the back-twice exit and the re-login dialog shown when the
 * account was logged in elsewhere.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.orange.game2048.Game2048Activity;
import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.MainActivity;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.StandInServer;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.Zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home hub: its tiles, the version, the double-back exit and the token check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void tilesOpenTheirScreensAndTheVersionShows() throws Exception {
		UserInfo user = SignedInUser.create("0");
		AppDriver app = new AppDriver();
		Activity home = SignedInUser.openHome(app);
		// Strips any leading non-digits from the label, so only the version number, 1.0, is
		// compared.
		assertEquals("1.0", ((TextView) app.view("gwtkey_tv_version_name")).getText().toString()
				.replaceAll("^\\D*", ""));
		// Each pair is a tile's view id and the class name of the activity its click must start.
		String[][] tiles = { { "main_menulist_ll_account", AccountActivity.class.getName() },
				{ "main_menulist_ll_qr", CaptureActivity.class.getName() },
				{ "main_menulist_ll_code", CheckCodeActivity.class.getName() },
				{ "main_menulist_ll_game", Game2048Activity.class.getName() },
				{ "main_menulist_ll_detail", ShopDetailActivity.class.getName() } };
		for (String[] tile : tiles) {
			app.click(tile[0]);
			// Waits 200 ms so the started activity has become current.
			app.settle(200);
			assertEquals(tile[0], tile[1], app.current().getClass().getName());
			// Finishing the child and idling brings the identical home instance back, so the next
			// tile's click lands on home.
			app.current().finish();
			app.idle(0);
			assertTrue(app.current() == home);
		}
	}

	@Test
	public void backTwiceExits() throws Exception {
		UserInfo user = SignedInUser.create("0");
		AppDriver app = new AppDriver();
		Activity home = SignedInUser.openHome(app);
		// The first back only shows the exit toast; home keeps running until the second.
		app.back();
		assertFalse(home.isFinishing());
		assertEquals(home.getString(com.torbelor.gwtkey.R.string.main_backpressed_exit_app),
				org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		app.back();
		assertTrue(home.isFinishing());
	}

	@Test
	public void aTokenUsedElsewhereAsksToLogInAgain() throws Exception {
		UserInfo user = SignedInUser.create("0");
		// Logs the account in elsewhere before home opens, which makes home's token check end in
		// the re-login dialog.
		SignedInUser.loginElsewhere(user.getGaiNumber());
		AppDriver app = new AppDriver();
		SignedInUser.openHome(app);
		// Gives the token check 500 ms to answer before the dialog text is looked for.
		app.settle(500);
		assertTrue(app.texts(), app.texts().contains(
				app.current().getString(com.torbelor.gwtkey.R.string.dilog_submie_relonin_content)));
		app.click("dialog_submit_btn_confirm");
		assertTrue(app.current() instanceof LoginActivity);
	}
}
