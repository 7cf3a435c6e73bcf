package com.torbelor.gwtkey.uitl;

import android.widget.Chronometer;

/**
 * Tick listener of Anticlockwise: each tick takes one second off the remaining time and shows
 * it; at zero the countdown stops and the OnTimeCompleteListener, if set, is called.
 */
class TickListener implements Chronometer.OnChronometerTickListener {
	private final Anticlockwise anticlockwise;

	TickListener(Anticlockwise anticlockwise) {
		this.anticlockwise = anticlockwise;
	}

	@Override
	public void onChronometerTick(Chronometer chronometer) {
		if (anticlockwise.remainingTime > 0) {
			anticlockwise.remainingTime--;
		}
		anticlockwise.updateText();
		if (anticlockwise.remainingTime == 0) {
			anticlockwise.stop();
			if (anticlockwise.timeCompleteListener != null) {
				anticlockwise.timeCompleteListener.onTimeComplete();
			}
		}
	}
}
