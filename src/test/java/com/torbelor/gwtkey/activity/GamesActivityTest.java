/*
 * Checks the game centre, started straight from the manifest for a new account. It lists the games
 * with a banner and records the user's game data. A download ends in the Install state, and after
 * reopening the screen the state is still Install and a click opens the installer on the
 * downloaded file.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.database.SQLiteDataController;
import com.torbelor.gwtkey.uitl.DesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game centre: the seed's games under the banner, the day's plays, and a game's download. */
@RunWith(RobolectricTestRunner.class)
public class GamesActivityTest {

	@Test
	public void listsTheGamesAndADownloadEndsInTheInstallerAndStaysDone() throws Exception {
		SignedInUser user = SignedInUser.newAccount();
		AppDriver app = new AppDriver();
		app.startFromManifest("GamesActivity");
		app.settle(500);
		assertTrue(app.texts(), app.texts().contains("[Block Puzzle] [Fit the blocks, clear the rows] [Download] "
				+ "[Star Runner] [Run, jump and collect stars] [Download]"));
		assertEquals(View.VISIBLE, app.view("game_banner").getVisibility());
		// A game record is stored under the user's number, DES-encrypted with the app's key.
		assertNotNull(SQLiteDataController.findUserGameRecord(DesUtil.encryptDES(user.gwNumber, "20140506")));
		// the newest game comes first
		app.click("game_item_btn_state");
		// Waits up to 50 rounds of 50 ms for the first game's button to change to Install.
		for (int i = 0; i < 50 && !app.texts().contains("[Install]"); i++) {
			app.settle(50);
		}
		app.back();
		// Reopening the screen must keep the finished download's Install state.
		app.startFromManifest("GamesActivity");
		app.settle(500);
		Button first = (Button) app.view("game_item_btn_state");
		assertEquals("Install", first.getText().toString());
		app.click("game_item_btn_state");
		AppLoadActivityTest.assertInstallerOpensTheDownload(app, "http://api.wallet.example/apk/blockpuzzle.apk");
	}
}
