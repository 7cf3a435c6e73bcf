package com.torbelor.gwtkey.uitl;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.torbelor.gwtkey.R;

/**
 * Animations shared by the screens: the transition pair for closing an activity (for
 * overridePendingTransition) and the sideways shake of an error hint.
 */
public class AnimationUtils {

	/**
	 * @return the enter animation of the screen shown again when one is closed
	 */
	public static int getCloseEnterAnimRes(Context context) {
		return R.anim.activity_base_close_enter;
	}

	/**
	 * @return the exit animation of the screen being closed
	 */
	public static int getCloseExitAnimRes(Context context) {
		return R.anim.activity_base_close_exit;
	}

	/**
	 * @return a new animation that shakes a view left and right a few times
	 */
	public static Animation getShakeAnim() {
		Animation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setInterpolator(new CycleInterpolator(5));
		shake.setDuration(500);
		return shake;
	}
}
