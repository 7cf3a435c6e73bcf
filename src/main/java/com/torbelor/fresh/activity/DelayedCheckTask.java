package com.torbelor.fresh.activity;

import java.util.TimerTask;

/**
 * Runs half a second after the address screen opened: the order page scrolls to its notes
 * (StoreHandler message 3) for when it comes back.
 */
class DelayedCheckTask extends TimerTask {
	private final FmStoreSubmitActivity activity;

	DelayedCheckTask(FmStoreSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(3);
	}
}
