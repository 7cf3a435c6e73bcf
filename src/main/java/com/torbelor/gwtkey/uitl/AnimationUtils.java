package com.torbelor.gwtkey.uitl;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.torbelor.gwtkey.R;

/**
 * Animations shared by the screens: the transition pair for closing an activity (for
 * overridePendingTransition), the sideways shake of an error hint and the spin of a loading icon.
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

	/**
	 * @return a new animation that spins a loading icon until it is cleared
	 */
	public static Animation getLoadingAnim() {
		RotateAnimation animation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}
}
