/*
 * Delivers a push message through JPush and checks two things: the app's receiver opens it in the
 * message detail screen, and the account red dot comes on. All messages already on the server are
 * first marked read, so the dot is off before the push. Its coming on is then due only to the new
 * message.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.StandInServer;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed message: the app's receiver shows it and the account's red dot comes on. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	@Test
	public void aPushedMessageShowsAndLightsTheRedDot() throws Exception {
		UserInfo user = SignedInUser.create("0");
		for (Store.Message m : StandInServer.startForApp().store().messages(user.getGaiNumber())) {
			// Marks each existing message read through the app's own network call, using the
			// user's token.
			NetTransPort.newInstance(RuntimeEnvironment.getApplication()).SetSmsRead(user.getGaiNumber(), String.valueOf(m.id), user.getToken());
		}
		// push runs again after a login (LoginActivity resumes it; a logout elsewhere stopped it)
		JPushInterface.resumePush(RuntimeEnvironment.getApplication());
		AppDriver app = new AppDriver();
		SignedInUser.openHome(app);
		// The push alias must be the one PreferenceUtils.creatAlias builds for this app.
		assertEquals(PreferenceUtils.creatAlias(RuntimeEnvironment.getApplication()), JPushInterface.getAlias());
		AccountActivityTest.openAccount(app);
		assertFalse(app.shows("account_rl_message_redcircle"));
		// Stored on the server before the push, so the screens that load messages find it.
		StandInServer.startForApp().store().sendMessage(user.getGaiNumber(), "Double points this weekend");
		JPushInterface.deliverMessage(RuntimeEnvironment.getApplication(), "Double points this weekend");
		// Runs the receiver's queued work so the detail screen starts.
		app.idle(0);
		assertTrue(app.current() instanceof MessageDetailActivity);
		assertTrue(app.texts(), app.texts().contains("[Double points this weekend]"));
		app.back();
		assertTrue(app.current() instanceof AccountActivity);
		// Back on the account screen, the unread new message lights the dot.
		assertEquals(View.VISIBLE, app.view("account_rl_message_redcircle").getVisibility());
	}
}
