/*
 * Covers the message list reached from the account screen: the number of rows, the new badge on
 * each unread message, marking one read by opening it, the account red dot while a message is
 * unread, pull-to-refresh and loading more at the bottom. Messages come from the server store's
 * list for the user, whose read flags are checked after each open. row() and badge() turn a
 * message index into the visible child view, skipping the list's header row.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.StandInServer;
import com.torbelor.gwtkey.data.bean.MessageItem;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.database.SQLiteDataController;
import com.torbelor.stubserver.Store;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages: the list with its new badges, reading one, the account's red dot, and a refresh. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	@Test
	public void readingAMessageMarksItReadAndTheRedDotFollows() throws Exception {
		UserInfo user = SignedInUser.create("0");
		List<Store.Message> sent = StandInServer.startForApp().store().messages(user.getGaiNumber());
		AppDriver app = new AppDriver();
		SignedInUser.openHome(app);
		AccountActivityTest.openAccount(app);
		app.click("account_rl_message");
		app.settle(500);
		ListView list = (ListView) app.view("message_view_listview");
		// The adapter holds two rows besides the messages, so a new user's two messages give a
		// count of 4 - 2 = 2.
		assertEquals(2, list.getAdapter().getCount() - 2);
		assertEquals(View.VISIBLE, badge(list, 0));
		assertEquals(View.VISIBLE, badge(list, 1));
		// the newest first
		app.click("message_tv_msg");
		assertTrue(app.current() instanceof MessageDetailActivity);
		assertTrue(app.texts(), app.texts().contains(sent.get(0).content));
		// Waits for the mark-read call to reach the server.
		app.settle(300);
		assertTrue(sent.get(0).read);
		assertFalse(sent.get(1).read);
		// The read message's id is also recorded in the local database.
		assertTrue(SQLiteDataController.isUserSmsExist(String.valueOf(sent.get(0).id)));
		app.back();
		app.idle(0);
		// Back on the list, only the opened row has lost its badge.
		assertEquals(View.GONE, badge(list, 0));
		assertEquals(View.VISIBLE, badge(list, 1));
		// one is still unread
		app.back();
		assertTrue(app.current() instanceof AccountActivity);
		// The red dot stays on while the second message is unread.
		assertEquals(View.VISIBLE, app.view("account_rl_message_redcircle").getVisibility());
		app.click("account_rl_message");
		app.settle(500);
		// The list is looked up again because the message screen was opened anew.
		list = (ListView) app.view("message_view_listview");
		// Clicks inside the second message's own row, since a click by id would hit the first row
		// again.
		row(list, 1).findViewById(com.torbelor.gwtkey.R.id.message_tv_msg).performClick();
		app.idle(0);
		assertTrue(app.texts(), app.texts().contains(sent.get(1).content));
		app.settle(300);
		assertTrue(sent.get(1).read);
		app.back();
		app.back();
		// With both messages read, the dot is gone.
		assertFalse(app.shows("account_rl_message_redcircle"));
	}

	@Test
	public void pullingDownShowsANewMessageOnTop() throws Exception {
		UserInfo user = SignedInUser.create("0");
		AppDriver app = new AppDriver();
		SignedInUser.openHome(app);
		AccountActivityTest.openAccount(app);
		app.click("account_rl_message");
		app.settle(500);
		// Sent after the list has loaded, so only a refresh can show it.
		StandInServer.startForApp().store().sendMessage(user.getGaiNumber(), "Your card is on its way");
		app.pullToRefresh("message_view_listview");
		ListView list = (ListView) app.view("message_view_listview");
		// The two messages a new user has, plus the new one.
		assertEquals(3, list.getAdapter().getCount() - 2);
		// The new message appears above the welcome message, so it is listed first.
		assertTrue(app.texts(), app.texts().indexOf("Your card is on its way") < app.texts().indexOf("Welcome"));
		assertEquals(View.VISIBLE, badge(list, 0));
	}

	@Test
	public void moreMessagesLoadAtTheBottom() throws Exception {
		UserInfo user = SignedInUser.create("0");
		// Ten offers plus a new user's two messages make twelve in all.
		for (int i = 1; i <= 10; i++) {
			StandInServer.startForApp().store().sendMessage(user.getGaiNumber(), "Offer " + i);
		}
		AppDriver app = new AppDriver();
		SignedInUser.openHome(app);
		AccountActivityTest.openAccount(app);
		app.click("account_rl_message");
		app.settle(500);
		ListView list = (ListView) app.view("message_view_listview");
		// The first page shows ten of the twelve.
		assertEquals(10, list.getAdapter().getCount() - 2);
		app.scrollToLoadMore("message_view_listview");
		assertEquals(12, list.getAdapter().getCount() - 2);
		// Position 0 is the header, so position 12 is the twelfth message, the last one, which is
		// the welcome message.
		assertTrue(((MessageItem) list.getAdapter().getItem(12)).getContent().startsWith("Welcome"));
	}

	/** The shown row of the i-th message (the list's first row is its pull header). */
	private static View row(ListView list, int i) {
		// getChildAt counts from the first visible row, so the scroll offset is subtracted; for
		// example, message 1 with no scrolling is child 2.
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	/**
	 * The row's new-message icon is VISIBLE while the message is unread and GONE once it is read.
	 */
	private static int badge(ListView list, int i) {
		return row(list, i).findViewById(com.torbelor.gwtkey.R.id.message_iv_new_msg).getVisibility();
	}
}
