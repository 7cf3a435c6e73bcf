/*
 * Tops up a phone through PhoneRechargeActivity, started from its manifest entry, paying 10 in
 * points behind the pay password. One test types the number. One enters a wrong password and
 * checks that the balance is unchanged. One picks the number from the Contacts provider,
 * registered under the contacts authority. pay() is the shared tap sequence: first amount, points
 * box, pay button, password, confirm.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.ToastText;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Phone top-up: a typed number or a contact's, paid with points behind the pay password. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRechargeActivityTest {

	@Test
	public void topsUpATypedNumberWithPoints() throws Exception {
		SignedInUser user = SignedInUser.newAccount().withPayPassword("123456");
		AppDriver app = open();
		app.type("phone_recharge_number_edit", "13700001111");
		pay(app, "123456");
		// A new account's 100.00, less the 10 top-up, gives 90.00.
		assertEquals(new BigDecimal("90.00"), user.server.store().user(user.gwNumber).balance);
		// The toast names the number that was topped up.
		assertTrue(ToastText.latest(), ToastText.latest().contains("13700001111 succeeded"));
		// The screen's points balance is refreshed to match the server.
		assertTrue(app.texts(), app.texts().contains("[Points balance: 90]"));
	}

	@Test
	public void aWrongPayPasswordShowsTheServersReason() throws Exception {
		SignedInUser user = SignedInUser.newAccount().withPayPassword("123456");
		AppDriver app = open();
		// Any password other than the 123456 set above is refused.
		pay(app, "654321");
		assertEquals("Wrong pay password", ToastText.latest());
		// The failed payment leaves the 100.00 balance as it was.
		assertEquals(new BigDecimal("100.00"), user.server.store().user(user.gwNumber).balance);
	}

	@Test
	public void topsUpAContactsNumber() throws Exception {
		SignedInUser user = SignedInUser.newAccount().withPayPassword("123456");
		// Registers Contacts under ContactsContract.AUTHORITY, so the app's query for the picked
		// contact is answered by it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		AppDriver app = open();
		app.click("phone_recharge_contacts_layout");
		// The contacts click starts a pick intent outside the app, which the test answers itself.
		assertEquals(Intent.ACTION_PICK, app.outside().get(0).getAction());
		// Delivers contact 7's URI as a successful pick result, as a contacts app would return it.
		shadowOf(app.current()).callOnActivityResult(0, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		app.back();
		assertTrue(app.texts(), app.texts().contains("[13812345678] [Contacts] [Mum]"));
		pay(app, "123456");
		assertEquals(new BigDecimal("90.00"), user.server.store().user(user.gwNumber).balance);
		List<String[]> done = user.server.store().topups();
		// The last top-up recorded on the server went to the contact's number.
		assertEquals("13812345678", done.get(done.size() - 1)[0]);
	}

	private static AppDriver open() throws Exception {
		AppDriver app = new AppDriver();
		app.startFromManifest("PhoneRechargeActivity");
		// Lets the screen's start-up work finish before the first tap.
		app.settle(500);
		return app;
	}

	/** Chooses the first amount (10), ticks points and pays with this pay password. */
	private static void pay(AppDriver app, String payPwd) {
		app.click("recharge_item_tv_amount");
		app.click("pay_cb_points");
		app.click("pay_btn_pay");
		app.type("dialog_edit_content", payPwd);
		app.click("dialog_edit_confrim");
		app.settle(500);
	}

	/** The device's contacts: Mum (contact 7) with one number. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Returns one row with id, name and number columns for every query; the URI,
			// projection, selection and sort are not looked at.
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER });
			c.addRow(new Object[] { "7", "Mum", "13812345678" });
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true tells the framework the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
