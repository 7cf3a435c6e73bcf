package com.torbelor.microbusiness.activity;

import java.util.concurrent.ScheduledExecutorService;

/**
 * One tick a second of the 60 seconds before the code can be asked for again; the last tick (0)
 * stops the scheduler that runs it.
 */
class AuthCountdownTask implements Runnable {
	private final SkuAuthenticateActivity activity;
	private final ScheduledExecutorService scheduler;
	private int seconds = 60;

	AuthCountdownTask(SkuAuthenticateActivity activity) {
		this.activity = activity;
		this.scheduler = activity.scheduler;
	}

	@Override
	public void run() {
		activity.handler.obtainMessage(2, seconds, 0).sendToTarget();
		if (seconds-- == 0) {
			scheduler.shutdown();
		}
	}
}
