/*
 * Scans a QR code drawn for another account and checks that RecommendActivity opens. It must show
 * that account's default nickname, its account number and a 64-pixel avatar, and the server must
 * record that account as the scanning user's referrer. Scanning one's own code instead shows the
 * server's refusal.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.QrCodes;
import com.torbelor.gwtkey.SignedInUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scanning a user's own QR code (the one QrcodeActivity shows) makes that user the referrer. */
@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

	@Test
	public void scanningAnotherUsersCodeShowsTheReferrer() throws Exception {
		SignedInUser friend = SignedInUser.newAccount();
		// The friend's code is rendered as a bitmap, as their phone would show it.
		Bitmap friendsPhone = QrCodes.userCode(friend.gwNumber);
		SignedInUser me = SignedInUser.newAccount();
		AppDriver app = me.openMain();
		assertTrue(QrCodes.scan(app, friendsPhone) instanceof RecommendActivity);
		// The default nickname is User plus the phone's last four digits; for example, a phone
		// ending 5678 gives User5678.
		String nickname = "User" + friend.phone.substring(friend.phone.length() - 4);
		assertTrue(app.texts(), app.texts().contains("[Nickname] [" + nickname + "] [Account] [" + friend.gwNumber + "]"));
		ImageView avatar = (ImageView) app.view("recommend_rl_iv_user_avatar");
		// The avatar bitmap is 64 pixels wide.
		assertEquals(64, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
		// The referrer is saved on the scanning user's record, not on the friend's.
		assertEquals(friend.gwNumber, me.server.store().user(me.gwNumber).referrer);
	}

	@Test
	public void scanningOnesOwnCodeShowsTheServersReason() throws Exception {
		SignedInUser me = SignedInUser.newAccount();
		AppDriver app = me.openMain();
		QrCodes.scan(app, QrCodes.userCode(me.gwNumber));
		assertTrue(app.texts(), app.texts().contains("You cannot recommend yourself"));
	}
}
