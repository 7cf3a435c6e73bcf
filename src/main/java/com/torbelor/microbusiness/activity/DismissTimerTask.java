package com.torbelor.microbusiness.activity;

import java.util.TimerTask;

/**
 * Runs once the place search has had time to show (half a second): its search field takes the
 * keyboard (UiHandler message 4).
 */
class DismissTimerTask extends TimerTask {
	private final SkuPositionActivity activity;

	DismissTimerTask(SkuPositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(4);
	}
}
