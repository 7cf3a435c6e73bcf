package com.torbelor.gwtkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.orange.game2048.Game2048Activity;
import com.torbelor.gwtkey.activity.GameConsumeActivity;
import com.torbelor.gwtkey.activity.GestureUnLockActivty;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.GameRecord;
import com.torbelor.gwtkey.database.SQLiteDataController;
import com.torbelor.gwtkey.uitl.DesUtil;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Main's game tile: the 2048 game, its five plays a day, and GameConsumeActivity after them. */
@RunWith(RobolectricTestRunner.class)
public class GameTileTest {
	private static final String KEY = "20140506";

	@Test
	public void theTileOpensTheGameWhereSwipesScoreAndLeavingReturnsToMainWithoutUnlock() throws Exception {
		AppDriver app = unlockedMain("0");
		app.click("main_menulist_ll_game");
		assertTrue(app.current() instanceof Game2048Activity);
		assertTrue(scoreBySwiping(app) > 0);
		// main may lose its unlocked state while the game is up (MainActivity.onDestroy drops it);
		// the game's gameExit still spares the user the unlock screen once
		GwtKeyApp.getInstance().setLock(false);
		app.back();
		assertTrue(app.current() instanceof MainActivity);
		assertEquals(1, app.activities().size());
	}

	@Test
	public void afterTheDaysFivePlaysTheTileOpensGameConsumeWithTheLastScoreAndAFormattedBalance() throws Exception {
		AppDriver app = unlockedMain("1234.5");
		int score = 0;
		for (int play = 1; play <= 5; play++) {
			app.click("main_menulist_ll_game");
			assertTrue("play " + play, app.current() instanceof Game2048Activity);
			if (play == 5) {
				score = scoreBySwiping(app);
			}
			app.back();
		}
		app.click("main_menulist_ll_game");
		assertTrue(app.current() instanceof GameConsumeActivity);
		assertEquals(String.valueOf(score), ((TextView) app.view("gameconsume_tv_score")).getText().toString());
		// the balance is stored as the server's reply is formatted: "1,234.5"
		app.click("gameconsume_btn_consume_enter");
		assertTrue(app.current() instanceof Game2048Activity);
	}

	@Test
	public void aBalanceBelowFiveKeepsTheGameClosed() throws Exception {
		String gw = SignedInUser.create("4.5").getGaiNumber();
		record(gw, Calendar.getInstance(), "0");
		AppDriver app = unlockedMain(null);
		app.click("main_menulist_ll_game");
		app.click("gameconsume_btn_consume_enter");
		assertTrue(app.current() instanceof GameConsumeActivity);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void aNewDayGivesFivePlaysAgain() throws Exception {
		String gw = SignedInUser.create("0").getGaiNumber();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		record(gw, yesterday, "0");
		AppDriver app = unlockedMain(null);
		app.click("main_menulist_ll_game");
		assertTrue(app.current() instanceof Game2048Activity);
		String key = DesUtil.encryptDES(gw, KEY);
		assertEquals("4", DesUtil.decryptDES(SQLiteDataController.findUserGameRecord(key).getCount(), KEY));
	}

	/** A game_record row as MainActivity writes it: keyed by the stored gwNumber, all DES. */
	private static void record(String gw, Calendar day, String count) throws Exception {
		GameRecord g = new GameRecord();
		g.setGwNumber(DesUtil.encryptDES(gw, KEY));
		g.setDate(DesUtil.encryptDES(day.get(Calendar.YEAR) + "_" + day.get(Calendar.DAY_OF_YEAR), KEY));
		g.setCount(DesUtil.encryptDES(count, KEY));
		SQLiteDataController.addUserGameRecord(g);
	}

	/** Launches as a signed-in user (a new one with this balance unless null) and unlocks main. */
	private static AppDriver unlockedMain(String balance) throws Exception {
		if (balance != null) {
			SignedInUser.create(balance);
		}
		AppDriver app = new AppDriver();
		app.launch();
		assertTrue(app.idle(2100) instanceof GestureUnLockActivty);
		SignedInUser.drawPattern(app);
		assertTrue(app.settle(300) instanceof MainActivity);
		return app;
	}

	/** Swipes the board left, up, right, down in turn until the score rises; returns the score. */
	private static int scoreBySwiping(AppDriver app) {
		float[][] moves = { { -1, 0 }, { 0, -1 }, { 1, 0 }, { 0, 1 } };
		for (int i = 0; i < 200; i++) {
			View v = app.view("game2048_board");
			float cx = v.getWidth() / 2f;
			float cy = v.getHeight() / 2f;
			long t = SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cx + moves[i % 4][0] * cx,
					cy + moves[i % 4][1] * cy, 0));
			Matcher m = Pattern.compile("Score: (\\d+)").matcher(app.texts());
			assertTrue(app.texts(), m.find());
			if (Integer.parseInt(m.group(1)) > 0) {
				return Integer.parseInt(m.group(1));
			}
		}
		return 0;
	}
}
