package com.torbelor.microbusiness.activity;

import java.util.TimerTask;

/**
 * Runs once the keyboard has come up for the notes: SubmitHandler (message 3) scrolls the page to
 * its end.
 */
class CountdownTask extends TimerTask {
	private final SkuStoreSubmitActivity activity;

	CountdownTask(SkuStoreSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(3);
	}
}
