package com.torbelor.gwtkey;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a gesture pattern with a finger on the screen's LockPatternView (id gesturepwd_lockpatternview,
 * on the set and the unlock screens). Cells are given as digits row * 3 + column, in drawing order,
 * as LockPatternUtils.patternToString writes them: "0125" is the top row left to right, then down.
 */
public final class LockPatternDrawer {

	private LockPatternDrawer() {
	}

	public static void draw(AppDriver app, String cells) {
		View v = app.view("gesturepwd_lockpatternview");
		if (v.getWidth() == 0) {
			throw new IllegalStateException("the pattern view is not laid out");
		}
		long t = SystemClock.uptimeMillis();
		int n = cells.length();
		for (int i = 0; i < n; i++) {
			int cell = cells.charAt(i) - '0';
			float x = v.getPaddingLeft() + (cell % 3 + 0.5f) * (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
			float y = v.getPaddingTop() + (cell / 3 + 0.5f) * (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y, 0));
			if (i == n - 1) {
				v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20 + 10, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		app.idle(0);
	}
}
