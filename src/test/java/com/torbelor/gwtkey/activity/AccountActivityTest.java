/*
 * Checks that the account screen shows the signed-in user's number, phone, balance and a greeting
 * for the hour, and that the avatar is saved once and reused. Each test creates a user, opens the
 * home screen through an AppDriver, then opens the account with openAccount. openAccount waits
 * until the server's reply has filled the username, so the other tests and files that reach the
 * account through it can read the screen at once.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.StandInServer;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.config.Config;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account screen: the user's data from the server, the avatar kept on the device, and its rows. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

	@Test
	public void showsTheAccountFromTheServerAndKeepsTheAvatar() throws Exception {
		UserInfo user = SignedInUser.create("1234.5");
		AppDriver app = new AppDriver();
		SignedInUser.openHome(app);
		Activity account = openAccount(app);
		assertEquals(user.getGaiNumber(), text(app, "account_tv_username"));
		assertEquals(user.getMobile(), text(app, "account_user_tv_phone_number"));
		// The balance created as "1234.5" is shown with a grouping comma, after the label text.
		assertEquals(account.getString(R.string.account_rl_tv_money) + "1,234.5", text(app, "account_tv_money"));
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Picks the greeting from the current hour: 6–11 is morning, 12–13 is noon, 14–18 is
		// afternoon, and every other hour is night. For example, hour 13 gives nooning and hour 5
		// gives night.
		int greeting = hour >= 6 && hour < 12 ? R.string.account_rl_tv_morning : hour >= 12 && hour < 14
				? R.string.account_rl_tv_nooning : hour >= 14 && hour < 19 ? R.string.account_rl_tv_afternoon
				: R.string.account_rl_tv_night;
		assertEquals(account.getString(greeting), text(app, "account_user_tv_timing"));
		// the avatar is fetched into the avatar folder, shown from there, and kept
		File avatar = new File(Config.getAvatarPath(), user.getGaiNumber() + ".png");
		// Polls for up to 50 rounds of 50 ms until the fetched avatar file has bytes.
		for (int i = 0; i < 50 && avatar.length() == 0; i++) {
			app.settle(50);
		}
		assertTrue(avatar.length() > 0);
		// Sets a known modification time. If reopening the account wrote the file again, the check
		// at the end would see a different time.
		assertTrue(avatar.setLastModified(1000));
		app.back();
		openAccount(app);
		app.settle(300);
		// The second open must show the avatar as a bitmap read from the kept file.
		assertTrue(((ImageView) app.view("account_user_iv_header")).getDrawable() instanceof BitmapDrawable);
		assertEquals(1000, avatar.lastModified());
	}

	@Test
	public void unreadMessagesLightTheRedDot() throws Exception {
		UserInfo user = SignedInUser.create("0");
		AppDriver app = new AppDriver();
		SignedInUser.openHome(app);
		openAccount(app);
		assertEquals(View.VISIBLE, app.view("account_rl_message_redcircle").getVisibility());
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		UserInfo user = SignedInUser.create("0");
		AppDriver app = new AppDriver();
		SignedInUser.openHome(app);
		Activity account = openAccount(app);
		String[][] rows = { { "account_rl_card", MyCardActivity.class.getName() },
				{ "account_rl_message", MessageActivity.class.getName() },
				{ "account_rl_appload", AppLoadActivity.class.getName() },
				{ "account_rl_user", QrcodeActivity.class.getName() },
				{ "account_rl_bind", BindActivity.class.getName() },
				{ "account_rl_paymethod", PayMethodActivity.class.getName() } };
		// Each row is clicked in turn. The matching screen must open, and Back must return to this
		// same account activity.
		for (String[] row : rows) {
			app.click(row[0]);
			// The row id serves as the failure message, so a failure names the row that opened the
			// wrong screen.
			assertEquals(row[0], row[1], app.current().getClass().getName());
			app.settle(100);
			app.back();
			// Compares by identity, so a new account activity created on Back would fail here.
			assertTrue(app.current() == account);
		}
	}

	/** Opens the account from the home screen's title bar and waits for the user's data. */
	static Activity openAccount(AppDriver app) {
		app.click("main_menulist_ll_account");
		Activity account = app.current();
		assertTrue(account instanceof AccountActivity);
		// Waits up to 50 rounds of 50 ms for the server's reply to fill the username. The extra
		// settle after it gives the rest of the reply time to land.
		for (int i = 0; i < 50 && ((TextView) app.view("account_tv_username")).getText().length() == 0; i++) {
			app.settle(50);
		}
		app.settle(100);
		return account;
	}

	private static String text(AppDriver app, String id) {
		return ((TextView) app.view(id)).getText().toString();
	}
}
