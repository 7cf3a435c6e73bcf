/*
 * Opens the records screen from the home menu and checks the online tab's paging against purchases
 * written directly into the server store. buy adds records numbered in order, so the highest
 * number is the newest. open waits for the first page to load. items unwraps the list's header
 * adapter to count and read the loaded rows. The toasts are compared against resource strings
 * rather than fixed text.
 */
package com.torbelor.gwtkey.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.ToastText;
import com.torbelor.gwtkey.StandInServer;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.activity.LoginActivity;
import com.torbelor.gwtkey.activity.ShopDetailActivity;
import com.torbelor.gwtkey.data.bean.OnlineItem;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The records list's paging, on the online tab that the records screen opens with (the other tabs
 * page the same way): first page, load more, pull to refresh, an empty list, and an expired login.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineFragmentTest {

	@Test
	public void firstPageThenMoreAtTheBottomThenNoMore() throws Exception {
		UserInfo user = SignedInUser.create("0");
		buy(user, 1, 12);
		AppDriver app = open(user);
		// Twelve records with a first page of ten: the page holds Shop 12 down to Shop 3, newest
		// first.
		assertEquals(10, items(app).getCount());
		assertEquals("Shop 12", ((OnlineItem) items(app).getItem(0)).getStore_name());
		app.scrollToLoadMore("fragment_view_refresh");
		assertEquals(12, items(app).getCount());
		assertEquals("Shop 1", ((OnlineItem) items(app).getItem(11)).getStore_name());
		// The toast puts the number of newly loaded rows between two resource strings: 12 shown
		// minus 10 before gives 2.
		assertEquals(app.current().getString(R.string.checkcode_refresh_listview_check_complete) + 2
				+ app.current().getString(R.string.checkcode_refresh_listview_check_entries), ToastText.latest());
		// A second load-more finds nothing more, keeps twelve rows and shows the no-more text.
		app.scrollToLoadMore("fragment_view_refresh");
		assertEquals(12, items(app).getCount());
		assertEquals(app.current().getString(R.string.fragmengt_view_loading_text_no_find), ToastText.latest());
	}

	@Test
	public void pullingDownAddsTheNewRecordsOnTop() throws Exception {
		UserInfo user = SignedInUser.create("0");
		buy(user, 1, 3);
		AppDriver app = open(user);
		assertEquals(3, items(app).getCount());
		buy(user, 4, 5);
		// Pulling down after buying Shop 4 and 5 puts those two above the three rows already
		// shown.
		app.pullToRefresh("fragment_view_refresh");
		assertEquals(5, items(app).getCount());
		assertEquals("Shop 5", ((OnlineItem) items(app).getItem(0)).getStore_name());
		assertEquals("Shop 3", ((OnlineItem) items(app).getItem(2)).getStore_name());
		assertEquals(app.current().getString(R.string.checkcode_refresh_listview_check_complete) + 2
				+ app.current().getString(R.string.checkcode_refresh_listview_check_entries), ToastText.latest());
		// With nothing new, a second pull keeps five rows and shows the request-error toast.
		app.pullToRefresh("fragment_view_refresh");
		assertEquals(5, items(app).getCount());
		assertEquals(app.current().getString(R.string.toast_fragment_request_err), ToastText.latest());
	}

	@Test
	public void moreNewRecordsThanAPageShowTheNewestPageOnTop() throws Exception {
		UserInfo user = SignedInUser.create("0");
		buy(user, 1, 2);
		AppDriver app = open(user);
		buy(user, 3, 14);
		// Twelve new records exceed one page, so only the newest ten (Shop 14 to Shop 5) go above
		// the two old rows. That gives 12 rows with Shop 2 at index 10, and Shop 3 and 4 never
		// appear.
		app.pullToRefresh("fragment_view_refresh");
		assertEquals(12, items(app).getCount());
		assertEquals("Shop 14", ((OnlineItem) items(app).getItem(0)).getStore_name());
		assertEquals("Shop 2", ((OnlineItem) items(app).getItem(10)).getStore_name());
	}

	@Test
	public void anEmptyListSaysSoAndATapLoadsAgain() throws Exception {
		UserInfo user = SignedInUser.create("0");
		AppDriver app = open(user);
		Activity records = app.current();
		// The empty-list text joins two resource strings with the platform line separator.
		assertEquals(records.getString(R.string.fragmengt_view_loading_text_no) + System.lineSeparator()
				+ records.getString(R.string.fragmengt_view_loading_refresh),
				((TextView) app.view("fragment_view_tv_load")).getText().toString());
		buy(user, 1, 1);
		// Tapping the load view fetches again; the purchase made meanwhile appears and the list is
		// shown.
		app.click("fragment_view_load");
		app.settle(500);
		assertEquals(1, items(app).getCount());
		assertTrue(app.view("fragment_view_refresh").isShown());
	}

	@Test
	public void aLoginUsedElsewhereLeadsBackToLogin() throws Exception {
		UserInfo user = SignedInUser.create("0");
		AppDriver app = new AppDriver();
		SignedInUser.openHome(app);
		// The login is used elsewhere only after home has opened, so the refusal comes on the
		// records request.
		SignedInUser.loginElsewhere(user.getGaiNumber());
		app.click("main_menulist_ll_detail");
		app.settle(500);
		assertTrue(app.texts(), app.texts().contains(app.current().getString(R.string.dilog_submie_relonin_content)));
		app.click("dialog_submit_btn_confirm");
		assertTrue(app.current() instanceof LoginActivity);
	}

	/** Purchases "Shop from" .. "Shop to" in a partner shop, in that order. */
	private static void buy(UserInfo user, int from, int to) throws Exception {
		for (int i = from; i <= to; i++) {
			// The amount equals i, so Shop 3 costs 3; records are added in order, so a later i
			// means a newer record.
			StandInServer.startForApp().store().addRecord(user.getGaiNumber(), false, 1, "Shop " + i, new BigDecimal(i));
		}
	}

	private static AppDriver open(UserInfo user) throws Exception {
		AppDriver app = new AppDriver();
		SignedInUser.openHome(app);
		app.click("main_menulist_ll_detail");
		assertTrue(app.current() instanceof ShopDetailActivity);
		app.settle(500);
		return app;
	}

	private static ListAdapter items(AppDriver app) {
		// The list carries extra header or footer views, so its adapter is a
		// HeaderViewListAdapter; the wrapped adapter counts only the records.
		return ((HeaderViewListAdapter) ((ListView) app.view("fragment_view_refresh")).getAdapter()).getWrappedAdapter();
	}

}
